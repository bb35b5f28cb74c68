/*
 * Shows a list of discount ranges, one row each, with the initial discount, final discount and
 * calculation base. getView either reuses a recycled row through the holder in its tag or inflates
 * a new one. It then writes the three values of the range at that position, each formatted by
 * FormatUtils.formatMoney with an empty second argument. The list passed in is held directly, not
 * copied.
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

import app.model.DiscountRange;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterComisV extends BaseAdapter {

    private List<DiscountRange> comisVs;
    private LayoutInflater inflater;

    public LvwAdapterComisV(Context context, List<DiscountRange> comisVs) {
        this.comisVs = comisVs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return comisVs.size();
    }

    @Override
    public Object getItem(int position) {
        return comisVs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        DiscountRange comisV = comisVs.get(position);

        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            // Inflating with the parent but without attaching lets the row's layout params apply
            // while the ListView attaches the row itself.
            view = inflater.inflate(R.layout.layout_row_comisv, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // All three fields are overwritten each time, so nothing of a recycled row's previous
        // range remains.
        holder.txtDescInicial.setText(FormatUtils.formatMoney(comisV.getDescInicial(), ""));
        holder.txtDescFinal.setText(FormatUtils.formatMoney(comisV.getDescFinal(), ""));
        holder.txtBaseCalculo.setText(FormatUtils.formatMoney(comisV.getBaseCalculo(), ""));

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.txtDescInicial_RowComisV)
        TextView txtDescInicial;
        @BindView(R.id.txtDescFinal_RowComisV)
        TextView txtDescFinal;
        @BindView(R.id.txtBaseCalculo_RowComisV)
        TextView txtBaseCalculo;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
