/*
 * Lists the past orders of one product for one customer, both taken from the extras of the hosting
 * activity's intent. The "origem" extra decides where the product code comes from: the "produto"
 * extra when creating from products, the "pedidoItem" extra when editing from orders. The history
 * is loaded and bound to the list inside onCreateView, so the tab shows it as soon as its view
 * exists.
 */
package app.client.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.database.ProductOrderHistoryDao;
import app.model.Customer;
import app.model.OrderProduct;
import app.model.Product;

import beltatia.psmvendas.R;
import app.model.OrderItem;
import beltatia.psmvendas.tools.LvwAdapterProdutoCliente;

/**
 * Fragment da tela de Pedido do Cliente
 *
 * Aba "Histórico"
 */
public class PedidoHistoricoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Infla o View (cria o objeto de acordo com o layout)
        View pedidoCalcTabHistoricos = inflater.inflate(
                R.layout.layout_tab_pedido_calculo_historicos, container, false);
        Intent iProdutosListagem = getActivity().getIntent();
        // The intent must carry "origem" and "cliente", since both are dereferenced below.
        String origem = iProdutosListagem.getStringExtra("origem");
        Customer cliente = (Customer) iProdutosListagem
                .getSerializableExtra("cliente");

        // Stays 0 when origem is neither "produtos" nor "pedidos", and the history is then queried
        // with product code 0.
        int codigoProduto = 0;
        //Se o pedido está sendo criado a partir de "Produtos"
        if (origem.equals("produtos"))
        {
            Product produto = (Product) iProdutosListagem.getSerializableExtra("produto");
            codigoProduto = produto.getCodigo();
        }
        //Se o pedido está sendo editado a partir de "Pedidos"
        else if (origem.equals("pedidos")) {
            OrderProduct pedidoItem = (OrderProduct) iProdutosListagem.getSerializableExtra("pedidoItem");
            codigoProduto = pedidoItem.getProductCode();
        }
        ProductOrderHistoryDao dbRelatorioPedido = new ProductOrderHistoryDao(getActivity());
        List<OrderItem> relatorioPedidos = dbRelatorioPedido.loadOrderHistory(codigoProduto, cliente.getCodigo());
        LvwAdapterProdutoCliente listAdapter = new LvwAdapterProdutoCliente(getActivity(), relatorioPedidos);
        ListView lvwHistoricos = pedidoCalcTabHistoricos.findViewById(R.id.lvwHistoricos_PedidoCalcTabHistoricos);
        lvwHistoricos.setAdapter(listAdapter);
        // The empty view shows when the query returns no rows.
        lvwHistoricos.setEmptyView(pedidoCalcTabHistoricos.findViewById(R.id.txtListViewEmpty));

        return pedidoCalcTabHistoricos;
    }
}
