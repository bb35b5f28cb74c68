/*
 * Feeds a list view with flex-history entries, one row per entry of the given list. getView reuses
 * a recycled row when one is offered, reading its holder from the view tag, or inflates a new row
 * and tags it with a fresh holder. Either way it then writes the description, date, time, flex
 * value and balance of the entry at that position. The list is kept by reference, not copied.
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

import app.model.CashEntry;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

/**
 * Adaptador para o listview da tela de Histórico Flex.
 */
public class LvwAdapterHistoricoFlex extends BaseAdapter {
    private List<CashEntry> historicosFlex;
    private LayoutInflater inflater;

    public LvwAdapterHistoricoFlex(Context context, List<CashEntry> historicosFlex) {
        this.historicosFlex = historicosFlex;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.historicosFlex.size();
    }

    @Override
    public Object getItem(int position) {
        return this.historicosFlex.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are added or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashEntry historicoFlex = this.historicosFlex.get(position);

        View view;
        LvwAdapterHistoricoFlex.ViewHolder viewHolder;

        // Se a View não existe, "infla" a mesma para ser exibida.
        if (convertView != null) {
            view = convertView;
            // The tag was set below when this row was first inflated, so it holds this adapter's
            // ViewHolder.
            viewHolder = (LvwAdapterHistoricoFlex.ViewHolder) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.layout_row_historico_flex, parent, false);
            viewHolder = new LvwAdapterHistoricoFlex.ViewHolder(view);
            view.setTag(viewHolder);
        }

        // Atualiza o conteúdo.
        viewHolder.txtDescricao.setText(historicoFlex.getDescricao());
        // Every field is rewritten on each call, since a recycled row still shows the previous
        // entry's values.
        viewHolder.txtData.setText("Data: " + historicoFlex.getData());
        viewHolder.txtHora.setText("Hora: " + historicoFlex.getHora());
        // Value and balance both go through the money formatter with an empty pattern and get an
        // R$ prefix.
        viewHolder.txtValor.setText("Flex: R$ " + FormatUtils.formatMoney(historicoFlex.getValor(), ""));
        viewHolder.txtSaldo.setText("Saldo: R$ " + FormatUtils.formatMoney(historicoFlex.getSaldo(), ""));

        // Retorna a View.
        return view;
    }

    /**
     * {@link ViewHolder} do {@link CashEntry}
     */
    static class ViewHolder {
        @BindView(R.id.txtDescricao_RowHistoricoFlex) TextView txtDescricao;
        @BindView(R.id.txtData_RowHistoricoFlex) TextView txtData;
        @BindView(R.id.txtHora_RowHistoricoFlex) TextView txtHora;
        @BindView(R.id.txtValor_RowHistoricoFlex) TextView txtValor;
        @BindView(R.id.txtSaldo_RowHistoricoFlex) TextView txtSaldo;

        public ViewHolder(View view) {
            // Fills the five annotated fields from the row view through ButterKnife.
            ButterKnife.bind(this, view);
        }
    }
}
