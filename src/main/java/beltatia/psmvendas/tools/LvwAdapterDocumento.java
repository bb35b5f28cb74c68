/*
 * Lists documents with their query date, validity date and notes, showing in red those whose
 * validity date is before today. getView either reuses the holder kept in a recycled row's tag or
 * inflates a new row. It fills the four texts, then compares dates and colours all five text
 * views, including the separator. Dates are read as dd/MM/yyyy strings, and the context given to
 * the constructor is kept to fetch the theme text color.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.model.Documento2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterDocumento extends BaseAdapter {
    private List<Documento2> documentos;
    private LayoutInflater inflater;
    /**
     * Kept to look up the theme text color for rows that are not expired.
     */
    private Context context;

    public LvwAdapterDocumento(Context context, List<Documento2> documentos) {
        this.documentos = documentos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return documentos.size();
    }

    @Override
    public Object getItem(int position) {
        return documentos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Documento2 documento = documentos.get(position);

        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.layout_row_documento, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        holder.txtDocumento.setText(String.valueOf(documento.getDocumento()));
        holder.txtDataConsulta.setText("Consulta: " + documento.getDataConsulta());
        holder.txtDataValidade.setText("Validade: " + documento.getDataValidade());
        holder.txtObservacao.setText("Obs: " + documento.getObs());

        try {
            SimpleDateFormat sdfData = new SimpleDateFormat("dd/MM/yyyy");
            Calendar calendar = Calendar.getInstance();

            // Formatting today and parsing it back yields midnight today. A validity date equal to
            // today therefore compares equal and stays in the theme color, while one day earlier
            // compares below zero and turns red.
            String strDataAtual = sdfData.format(calendar.getTime());
            // Remove a hora
            java.sql.Date dataAtual = new java.sql.Date(sdfData.parse(strDataAtual).getTime());
            // The validity string must match dd/MM/yyyy. A parse exception goes to the catch
            // below, which skips the colouring step but still returns the row.
            java.sql.Date dataValidade = new java.sql.Date(sdfData.parse(documento.getDataValidade()).getTime());

            if (dataValidade.compareTo(dataAtual) < 0) {
                holder.txtSep1.setTextColor(Color.RED);
                holder.txtDocumento.setTextColor(Color.RED);
                holder.txtDataConsulta.setTextColor(Color.RED);
                holder.txtDataValidade.setTextColor(Color.RED);
                holder.txtObservacao.setTextColor(Color.RED);
            } else {
                // Setting the theme color explicitly is needed because a recycled row may still be
                // red from an expired document.
                holder.txtSep1.setTextColor(ThemeUtils.getTextColor(context));
                holder.txtDocumento.setTextColor(ThemeUtils.getTextColor(context));
                holder.txtDataConsulta.setTextColor(ThemeUtils.getTextColor(context));
                holder.txtDataValidade.setTextColor(ThemeUtils.getTextColor(context));
                holder.txtObservacao.setTextColor(ThemeUtils.getTextColor(context));
            }
        } catch (Exception e){}

        return view;
    }

    /**
     * ButterKnife binds these fields to the row views by id in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.txtDocumento_RowDocumento)
        TextView txtDocumento;

        @BindView(R.id.txtDataConsulta_RowDocumento)
        TextView txtDataConsulta;

        @BindView(R.id.txtDataValidade_RowDocumento)
        TextView txtDataValidade;

        @BindView(R.id.txtObservacao_RowDocumento)
        TextView txtObservacao;

        @BindView(R.id.txtSep1_RowDocumento)
        TextView txtSep1;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
