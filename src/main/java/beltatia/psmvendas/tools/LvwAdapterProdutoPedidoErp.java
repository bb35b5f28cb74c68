/*
 * Lists OrderItem2 entries in the same row layout as the order product list, showing code, name,
 * batch, quantity, unit price and total. The controlled-product label is always hidden and the
 * margin text always empty, so those views of the shared layout stay unused. Rows are recycled
 * through a ViewHolder kept in each view's tag, and every field is set on each call.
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

import app.model.OrderItem2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterProdutoPedidoErp extends BaseAdapter {

    /**
     * Held by reference and read by position in getCount, getItem and getView.
     */
    private List<OrderItem2> itens;
    private LayoutInflater inflater;

    public LvwAdapterProdutoPedidoErp(Context appContext, List<OrderItem2> pedidoItens) {
        this.itens = pedidoItens;
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        OrderItem2 prod = this.itens.get(i);
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Same layout and ids as LvwAdapterProdutoPedido, which is why this ViewHolder binds
            // the same resource ids.
            convertView = inflater.inflate(R.layout.layout_row_produto_pedido, viewGroup, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        String referencia = "";
        // A blank batch adds nothing; otherwise a dash and the batch follow the name, e.g. "7 -
        // Soro - L123".
        if (!prod.getBatch().trim().equals("")) {
            referencia = " - " + prod.getBatch();
        }

        // Always hidden, because this row type carries no controlled-product flag.
        holder.txtControlado.setVisibility(View.GONE);
        holder.txtCodigoNome.setText(String.valueOf(prod.getProductCode()) + " - " + prod.getProductName() + referencia);
        holder.txtQuantidade.setText(FormatUtils.formatMoney(prod.getQuantity(), ""));
        // The unit price is the total value divided by the quantity, for example a total of 90
        // over a quantity of 3 shows R$ 30.
        holder.txtValor.setText("R$ " + FormatUtils.formatMoney(prod.getTotalValue() / prod.getQuantity(), ""));
        holder.txtTotal.setText("R$ " + FormatUtils.formatMoney(prod.getTotalValue(), ""));
        holder.txtMCProd.setText("");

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
