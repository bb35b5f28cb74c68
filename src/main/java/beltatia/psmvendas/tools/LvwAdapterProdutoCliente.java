/*
 * Lists OrderItem records as rows showing order date, quantity, unit price and a described origin.
 * Rows are reused through the ViewHolder kept in the view tag, and all four texts are set on every
 * call, so a recycled row shows only the current item.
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

import app.model.OrderItem;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterProdutoCliente extends BaseAdapter {

    /**
     * Kept by reference; its size and items are read fresh on each call.
     */
    private List<OrderItem> relatorios;
    private LayoutInflater inflater;

    public LvwAdapterProdutoCliente(Context context, List<OrderItem> relatorioPedidos) {
        this.relatorios = relatorioPedidos;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return relatorios.size();
    }

    @Override
    public Object getItem(int position) {
        return relatorios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position is the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        OrderItem r = relatorios.get(position);

        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // The parent is given only for layout params; attachToRoot false leaves attaching to
            // the ListView.
            view = inflater.inflate(R.layout.layout_row_produto_cliente, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        holder.txtData.setText(r.getOrderDate());
        // Quantity goes through formatMoney with the same empty pattern as the price, so both show
        // in one number format.
        holder.txtQuantidade.setText(FormatUtils.formatMoney(r.getQuantity(), ""));
        holder.txtValor.setText("R$ " + FormatUtils.formatMoney(r.getUnitPrice(), ""));
        holder.txtOrigem.setText(FormatUtils.describeOrigin(r.getOrigin(), view.getContext()));
        return view;
    }

        // Implementação utilizando ButterKnife

        static class ViewHolder {

            /**
             * Bound by ButterKnife from layout_row_produto_cliente; the fields must stay
             * non-private.
             */
            @BindView(R.id.txtData_RowProdutoCliente) TextView txtData;
            @BindView(R.id.txtQuantidade_RowProdutoCliente) TextView txtQuantidade;
            @BindView(R.id.txtValor_RowProdutoCliente) TextView txtValor;
            @BindView(R.id.txtOrigem_RowProdutoCliente) TextView txtOrigem;

            public ViewHolder(View view) {
                // Looks up this holder's binding class by name and fills the four fields.
                ButterKnife.bind(this, view);
            }
        }
}
