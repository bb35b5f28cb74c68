/*
 * Feeds a ListView with ERP order summaries, one row per OrderSummary in the given list. The
 * constructor reads two sales rules once from the context, the system type and the logged seller
 * type. getView uses them on every row to decide whether the points lines and the seller line
 * appear. Rows are recycled: a new row is inflated only when the list passes none, and its
 * ViewHolder rides in the view tag so later calls skip the view lookups.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.OrderSummary;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterPedidoErp extends BaseAdapter {

    /**
     * Kept by reference, not copied, so getCount and getView always read its current contents.
     */
    private List<OrderSummary> pedidos;
    private LayoutInflater inflater;
    /**
     * System type from RegrasVendas.getTipoSistema. Only 0 shows the client and seller points and
     * allows the seller line.
     */
    private int tipoPontos;
    /**
     * True for any logged seller type other than exactly "V".
     */
    private boolean mostrarVendedor;

    public LvwAdapterPedidoErp(Context context, List<OrderSummary> pedidos) {
        this.pedidos = pedidos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tipoPontos = RegrasVendas.getTipoSistema(context);
        // Both rules are read once here, so the adapter does not follow a later change of the
        // logged seller.
        mostrarVendedor = !RegrasVendas.getTipoVendedorLogado(context).equals("V");
    }

    @Override
    public int getCount() {
        return pedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return pedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        OrderSummary p = pedidos.get(position);

        ViewHolder holder;

        // A recycled row already carries its holder in the tag set below, so no view lookup is
        // needed.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without attaching the row twice.
            view = inflater.inflate(R.layout.layout_row_pedido, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        holder.txtCodigoNome.setText(p.getClientCode() + " - " + p.getClientName());
        
        //para ficar sem o check.
        holder.txtCodigoNome.setCheckMarkDrawable(null);  
        
        holder.txtPedido.setText(String.valueOf(p.getOrderCode()));
        holder.txtData.setText(p.getDate());

        holder.txtValor.setText("R$ " + FormatUtils.formatMoney(p.getTotalValue(), ""));
        holder.txtStatus.setText("Origem: " + FormatUtils.originCode(p.getOrigin(), view.getContext()));
        holder.txtNfe.setText("Nfe: " + p.getInvoiceNumber());

		// semControleFlex is a static flag read for every row; the flex text below is still set
		// even when the line is hidden.
		if (RegrasVendas.semControleFlex) {
			holder.txtSaldoFlex.setVisibility(View.GONE);
		}
		
        holder.txtSaldoFlex.setText("Flex: R$ " + FormatUtils.formatMoney(p.getFlexBalance(), ""));

        // Visibility is set in both branches, so a reused row never keeps the state of the row it
        // showed before.
        if (tipoPontos == 0) {
            holder.txtPontosCli.setVisibility(View.VISIBLE);
            holder.txtPontosVend.setVisibility(View.VISIBLE);
            holder.txtPontosCli.setText("PontosC: " + FormatUtils.formatMoney(p.getClientPoints(), DeviceInfo.getCurrencyPattern(3)));
            holder.txtPontosVend.setText("PontosV: " + FormatUtils.formatMoney(p.getSellerPoints(), DeviceInfo.getCurrencyPattern(3)));
        } else {
            holder.txtPontosCli.setVisibility(View.GONE);
            holder.txtPontosVend.setVisibility(View.GONE);
        }

        // Verifica se deve exibir codigo do vendedor

        if (tipoPontos == 0 && mostrarVendedor) {
            // Example: with tipoPontos 0 and any seller type but "V", the line reads "Vend.: "
            // followed by code, " - " and name.
            holder.txtVendedor.setVisibility(View.VISIBLE);
            holder.txtVendedor.setText("Vend.: " + p.getSellerCode() 
                  + " - " + p.getSellerName());
        } else {
            holder.txtVendedor.setVisibility(View.GONE);
        }
        
        // The billed-order block is hidden on every row; nothing in this adapter shows it.
        holder.llyPedidoFaturado.setVisibility(View.GONE);  
        
        return view;
    }

    // Implementação utilizando ButterKnife

    static class ViewHolder {

        /**
         * Filled by the matching ViewBinding class through ButterKnife.bind; each id must exist in
         * layout_row_pedido.
         */
        @BindView(R.id.txtCodigoNome_RowPedido) CheckedTextView txtCodigoNome;
        @BindView(R.id.txtPedido_RowPedido)     TextView txtPedido;
        @BindView(R.id.txtData_RowPedido)       TextView txtData;
        @BindView(R.id.txtValor_RowPedido)      TextView txtValor;
        @BindView(R.id.txtStatus_RowPedido)     TextView txtStatus;
        @BindView(R.id.txtNfe_RowPedido)        TextView txtNfe;
        @BindView(R.id.txtPontosCli_RowPedido)  TextView txtPontosCli;
        @BindView(R.id.txtPontosVend_RowPedido) TextView txtPontosVend;
        @BindView(R.id.txtSaldoFlex_RowPedido)  TextView txtSaldoFlex;
        @BindView(R.id.txtVendedor_RowPedido)   TextView txtVendedor;
        @BindView(R.id.llyPedidoFaturadoRowPedido) LinearLayout llyPedidoFaturado;


        public ViewHolder(View view) {
            // ButterKnife.bind finds the binding class by this class's name, so the holder must
            // stay this nested class with non-private fields.
            ButterKnife.bind(this, view);
        }
    }
}
