/*
 * Renders one row per LaboratorySummary for a laboratory coverage report: laboratory code and
 * name, product count, products sold, percentage, and gross and net totals. All values are taken
 * directly from the summary, and the adapter computes none of them. Rows are recycled through a
 * ViewHolder held in each view's tag, and every text is rewritten on each getView call.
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

import app.model.LaboratorySummary;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterRelCoberturaLab extends BaseAdapter {

    /**
     * Report rows, held by reference and indexed by list position.
     */
    private List<LaboratorySummary> itens;
    private LayoutInflater inflater;

    public LvwAdapterRelCoberturaLab(Context appContext, List<LaboratorySummary> relCobertura) {
        this.itens = relCobertura;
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
        LaboratorySummary relCobert = this.itens.get(i);
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated against the parent without attaching, since ListView attaches the returned
            // row itself.
            convertView = inflater.inflate(R.layout.layout_row_cobertura_lab, viewGroup, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.txtNomeLab.setText(relCobert.getCodLaboratorio() + " - " + relCobert.getNomeLaboratorio());
        // Both counts are appended as they are, with no number formatting.
        holder.txtQntProd.setText("Qnt. Prod.: " + relCobert.getQntProdutos());
        holder.txtQntVendaProd.setText("Qnt. Vend.: " + relCobert.getQntProdutosVenda());
        // Only the percentage passes "0.00" as the second formatMoney argument; the two money
        // totals pass an empty string.
        holder.txtPercentAtend.setText("%: " + FormatUtils.formatMoney(relCobert.getPercentVendas(), "0.00"));
        holder.txtTotalBrutoVendido.setText("$Bruto: " + FormatUtils.formatMoney(relCobert.getTotalBrutoVendido(), ""));
        holder.txtTotalLiqVendido.setText("$Liq.: " + FormatUtils.formatMoney(relCobert.getTotalLiquidoVendido(), ""));

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.txtNomeLab)
        TextView txtNomeLab;

        @BindView(R.id.txtQntProd)
        TextView txtQntProd;

        @BindView(R.id.txtQntVendaProd)
        TextView txtQntVendaProd;

        @BindView(R.id.txtPercentAtend)
        TextView txtPercentAtend;

        @BindView(R.id.txtTotalBrutoVendido)
        TextView txtTotalBrutoVendido;

        @BindView(R.id.txtTotalLiqVendido)
        TextView txtTotalLiqVendido;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
