/*
 * Shows each OrderProduct of an order as a row with a controlled-product label, code, name,
 * reference and extra info, quantity, unit price, line total and an optional margin percentage.
 * Whether margins show is read once in the constructor from the MOSTRAR_MC_PROD setting. getView
 * reuses rows through a ViewHolder kept in the tag and sets every field on each call, so a
 * recycled row keeps nothing from its earlier item.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.OrderProduct;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterProdutoPedido extends BaseAdapter {

    private List<OrderProduct> itens;
    private LayoutInflater inflater;
    /**
     * True only when MOSTRAR_MC_PROD reads exactly "S", and fixed for the adapter's lifetime.
     */
    private boolean mostrarMc = false;

    public LvwAdapterProdutoPedido(Context appContext, List<OrderProduct> pedidoItens) {
        this.itens = pedidoItens;
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mostrarMc = RegrasVendas.getConfigValor("MOSTRAR_MC_PROD", "1 = 1", appContext).equals("S");
    }

    @Override
    public int getCount() {
        return this.itens.size();
    }

    @Override
    public Object getItem(int i) {
        return this.itens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        OrderProduct prod = this.itens.get(i);
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Passing the parent with attachToRoot false lets the row root's layout parameters
            // apply, while ListView attaches the returned row itself.
            convertView = inflater.inflate(R.layout.layout_row_produto_pedido, viewGroup, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The null check must come first because equals would throw on a null flag; null or any
        // value other than "S" hides the label.
        if (prod.getControlledProduct()!=null && prod.getControlledProduct().equals("S")) {
            holder.txtControlado.setVisibility(View.VISIBLE);
        } else {
            holder.txtControlado.setVisibility(View.GONE);
        }

        String referencia = "";
        // A blank reference adds nothing; otherwise the untrimmed reference follows a dash.
        if (!prod.getReference().trim().equals("")) {
            referencia = " - " + prod.getReference();
        }

        // For example, code 12, name Soro, reference R1 and extra info Cx read as "12 - Soro - R1
        // Cx".
        holder.txtCodigoNome.setText(String.valueOf(prod.getProductCode()) + " - " + prod.getProductName() + referencia + " " + prod.getExtraInfo());
        holder.txtQuantidade.setText(FormatUtils.formatMoney(prod.getQuantity(), ""));
        // The unit price is derived from the line subtotal, for example a subtotal of 30 over a
        // quantity of 4 shows 7.5.
        holder.txtValor.setText("R$ " + FormatUtils.formatMoney(prod.getSubTotal() / prod.getQuantity(), ""));
        holder.txtTotal.setText("R$ " + FormatUtils.formatMoney(prod.getSubTotal(), ""));

        if (mostrarMc) {
            // The margin uses the stored unit value and cost price, not the derived price shown
            // above.
            double mcProd = NumberUtils.calcularMargem(prod.getUnitValue(), prod.getCostPrice(), 0.0);
            holder.txtMCProd.setText("%" + FormatUtils.formatMoney(mcProd, ""));
        } else {
            // Left empty when margins are off, so the view keeps its space but shows nothing.
            holder.txtMCProd.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.txtControladoRowProdutoPedido)
        TextView txtControlado;

        @BindView(R.id.txtCodigoNomeRowProdutoPedido)
        TextView txtCodigoNome;

        @BindView(R.id.txtQuantidadeRowProdutoPedido)
        TextView txtQuantidade;

        @BindView(R.id.txtValorRowProdutoPedido)
        TextView txtValor;

        @BindView(R.id.txtTotalRowProdutoPedido)
        TextView txtTotal;

        @BindView(R.id.txtMCProdRowProdutoPedido)
        TextView txtMCProd;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
