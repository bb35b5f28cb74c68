/*
 * Lists the items of one ERP order as read-only. The order code comes from the activity's intent,
 * and the items whose PEDIDO column matches it are queried and bound to a ListView. Item count,
 * summed quantity and summed value are written into three labels. A long press only shows the
 * product name, and the add-product and import-kit buttons are disabled.
 */
package app.client.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.model.OrderItem2;
import app.database.PedidoItemErpTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterProdutoPedidoErp;
import beltatia.psmvendas.utils.FormatUtils;

public class PedidoProdutosFragment extends Fragment {
	/**
	 * Assigned in onCreateView. atualizarTotais reads these items and the three labels, so it may
	 * run only after all of them are set.
	 */
	List<OrderItem2> itens;
	
	LvwAdapterProdutoPedidoErp adapter;
	
	TextView txtQuantidadeItens;
	TextView txtQuantidade;
	TextView txtValorItens;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		final int codigoPedido = getActivity().getIntent().getIntExtra("codigoPedido", -1);

		View pedidoTabProdutos = inflater.inflate(R.layout.layout_tab_pedido_produtos, container, false);
		
		final ListView lvwProdutos 		= (ListView) pedidoTabProdutos.findViewById(R.id.lvwProdutosPedidoTabProdutos);

		Button btnNovoProduto = (Button) pedidoTabProdutos.findViewById(R.id.btnNovoProdutoPedidoTabProdutos);
		
		txtQuantidadeItens = (TextView) pedidoTabProdutos.findViewById(R.id.txtQuantidadeItensPedidoTabProdutos);
		txtQuantidade = (TextView) pedidoTabProdutos.findViewById(R.id.txtQuantidadePedidoTabProdutos);
		txtValorItens = (TextView) pedidoTabProdutos.findViewById(R.id.txtValorItensPedidoTabProdutos);

		Button btnImportarKit = (Button) pedidoTabProdutos.findViewById(R.id.btnNImportarKitPedidoTabProdutos);
		
		PedidoItemErpTable dbPedidoItem = new PedidoItemErpTable(getActivity());
		
		itens =
			dbPedidoItem.queryItensErp("PEDIDO = " + String.valueOf(codigoPedido));
		adapter =
			new LvwAdapterProdutoPedidoErp(getActivity(), itens);		
		
		lvwProdutos.setAdapter(adapter);

	    lvwProdutos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is taken from the list's adapter at the pressed position. Returning
				// true consumes the long press, so no ordinary click follows it.
				final OrderItem2 pedidoItem = 
						(OrderItem2) lvwProdutos.getAdapter().getItem(position);
				
				Toast.makeText(getActivity(), pedidoItem.getProductName(), 
							   Toast.LENGTH_LONG).show();
				
				return true;
			}
	    	
	    });
		
	    atualizarTotais();
	    
	    btnNovoProduto.setEnabled(false);
	    btnImportarKit.setEnabled(false);
		
		return pedidoTabProdutos;
	}
	
	/**
	 * Count is the list size, while quantity and value are sums over every item; e.g. items with
	 * quantities 3 and 2 and values 30.00 and 10.00 show 2, 5 and 40.00. With an empty list, all
	 * three labels show zero.
	 */
	private void atualizarTotais() {
		double quantidade = 0;
		double valor = 0;
		
		// The count is held as a double so it can go through the same formatQuantity call as the
		// summed quantity.
		double quantidadeItens = itens.size();
		
		for(OrderItem2 item : itens) {
			quantidade += item.getQuantity();
			valor += item.getTotalValue();
		}
		
		txtQuantidadeItens.setText(
				FormatUtils.formatQuantity(quantidadeItens, ""));
		txtQuantidade.setText(
				FormatUtils.formatQuantity(quantidade, ""));
		txtValorItens.setText(
				FormatUtils.formatMoney(valor, ""));
	}

}
