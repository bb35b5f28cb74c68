/*
 * Shows each Installment as a row with its number, value, invoice number and series, invoice
 * value, paid value and due date. getView reads the system type on every row to decide whether a
 * situation label appears. It then parses today and the due date with the same dd/MM/yyyy pattern.
 * It paints every text red when the due date is before today and uses the theme colour otherwise.
 * An exception in that date step is caught and ignored, and the row is returned with its texts set
 * and its colours as they were.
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

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.model.Installment;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterTitulo extends BaseAdapter {

    private List<Installment> titulos;

    private LayoutInflater inflater;

    /**
     * Context kept for the ThemeUtils colour lookups in getView.
     */
    private Context contexto;

    public LvwAdapterTitulo(Context context, List<Installment> titulos) {

        this.titulos = titulos;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contexto = context;

    }

    @Override
    public int getCount() {
        return titulos.size();
    }

    @Override
    public Object getItem(int position) {
        return titulos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Installment titulo = titulos.get(position);

        View viewRow;

        ViewHolder tempHolder;

        if (convertView != null) {

            // The holder comes back from the tag, so all texts and colours below are written again
            // over the previous item's.
            tempHolder = (ViewHolder) convertView.getTag();
            viewRow = convertView;

        } else {

            viewRow = inflater.inflate(R.layout.layout_row_titulo, parent, false);
            tempHolder = new ViewHolder(viewRow);
            viewRow.setTag(tempHolder);

        }

        // A positive boleto number is shown as the title; otherwise the installment field is used.
        // For example, boleto 0 and installment 3 give "Título: 3".
        if (titulo.getBoletoNumber() > 0) {

            tempHolder.txtTitulo.setText("Título: " + titulo.getBoletoNumber());

        } else {

            tempHolder.txtTitulo.setText("Título: " + titulo.getInstallment());

        }

        tempHolder.txtValor.setText("R$ " + FormatUtils.formatMoney(titulo.getInstallmentValue(), ""));
        tempHolder.txtNotaFiscal.setText("NF: " + titulo.getInvoiceNumber() + " / " + titulo.getInvoiceSeries());
        // The invoice value is formatted only when the invoice number is above 0; otherwise a
        // fixed 0,00 is written, whatever getInvoiceValue holds.
        if (titulo.getInvoiceNumber() > 0) {

            tempHolder.txtValorNotaFiscal.setText("Valor NF: R$ " + FormatUtils.formatMoney(titulo.getInvoiceValue(), ""));

        } else {

            tempHolder.txtValorNotaFiscal.setText("Valor NF: R$ " + "0,00");

        }
        tempHolder.txtValorPago.setText("Valor Pago: R$ " + FormatUtils.formatMoney(titulo.getPaidValue(), ""));
        tempHolder.txtDataVencimento.setText("Dt. Venc: " + titulo.getDueDate());

        // Read from RegrasVendas for each row; only system type 0 shows the situation label.
        int tipoSistema = RegrasVendas.getTipoSistema(viewRow.getContext());

        if (tipoSistema == 0) {

            tempHolder.txtSituacao2.setVisibility(View.VISIBLE);

            // Codes T, P, C, F, J and D each get their own label; every other value shows Normal.
            switch (titulo.getSituation()) {

                case "":
                    tempHolder.txtSituacao2.setText("Sit.: Normal");
                    break;
                case "T":
                    tempHolder.txtSituacao2.setText("Sit.: Transitória");
                    break;
                case "P":
                    tempHolder.txtSituacao2.setText("Sit.: Protestado");
                    break;
                case "C":
                    tempHolder.txtSituacao2.setText("Sit.: Cartório");
                    break;
                case "F":
                    tempHolder.txtSituacao2.setText("Sit.: Fechou");
                    break;
                case "J":
                    tempHolder.txtSituacao2.setText("Sit.: Judicial");
                    break;
                case "D":
                    tempHolder.txtSituacao2.setText("Sit.: Devolvido");
                    break;
                default:
                    tempHolder.txtSituacao2.setText("Sit.: Normal");
                    break;

            }

        } else {

            // Hidden for other system types; its text is not rewritten, so it keeps whatever the
            // recycled row last held.
            tempHolder.txtSituacao2.setVisibility(View.GONE);

        }

        try {

            // Today is formatted to dd/MM/yyyy and parsed back so its time of day is dropped.
            // Compared with the due date parsed by the same pattern, whole days decide. A title
            // due today compares as 0 and stays uncoloured; one due yesterday compares negative
            // and turns red.
            DateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");

            Calendar calendar = Calendar.getInstance();

            String dataAtualStr = formatoData.format(calendar.getTime());

            java.util.Date dataAtualUtil = formatoData.parse(dataAtualStr);

            // Wrapped in java.sql.Date for the comparison; compareTo still compares the
            // millisecond values.
            Date dataAtual = new java.sql.Date(dataAtualUtil.getTime());

            // getDueDate must start with a dd/MM/yyyy date; otherwise parse throws, the catch
            // below takes over and no colour is changed.
            java.util.Date dataVencimentoUtil = formatoData.parse(titulo.getDueDate());

            Date dataVencimento = new java.sql.Date(dataVencimentoUtil.getTime());

            // A negative result means the due date is before today.
            int diferenca = dataVencimento.compareTo(dataAtual);

            // Título vencido: destaca a linha em vermelho
            if (diferenca < 0) {

                tempHolder.txtSep1.setTextColor(Color.RED);
                tempHolder.txtSep2.setTextColor(Color.RED);

                tempHolder.txtTitulo.setTextColor(Color.RED);
                tempHolder.txtValor.setTextColor(Color.RED);
                tempHolder.txtNotaFiscal.setTextColor(Color.RED);
                tempHolder.txtValorNotaFiscal.setTextColor(Color.RED);
                tempHolder.txtValorPago.setTextColor(Color.RED);
                tempHolder.txtDataVencimento.setTextColor(Color.RED);
                tempHolder.txtSituacao2.setTextColor(Color.RED);

            } else {

                // Every view is set back to the theme colour so a recycled row that was overdue
                // does not stay red.
                tempHolder.txtSep1.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtSep2.setTextColor(ThemeUtils.getTextColor(contexto));

                tempHolder.txtTitulo.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtValor.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtNotaFiscal.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtValorNotaFiscal.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtValorPago.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtDataVencimento.setTextColor(ThemeUtils.getTextColor(contexto));
                tempHolder.txtSituacao2.setTextColor(ThemeUtils.getTextColor(contexto));

            }

        } catch (Exception ex) {

            // Não faz nada se cair nessa exceção.

        }

        return viewRow;

    }

    /**
     * ButterKnife.bind fills all nine annotated fields from the row view.
     */
    static class ViewHolder {

        @BindView(R.id.txtSep1_RowTitulo)
        TextView txtSep1;

        @BindView(R.id.txtSep2_RowTitulo)
        TextView txtSep2;

        @BindView(R.id.txtTitulo_RowTitulo)
        TextView txtTitulo;

        @BindView(R.id.txtValor_RowTitulo)
        TextView txtValor;

        @BindView(R.id.txtNotaFiscal_RowTitulo)
        TextView txtNotaFiscal;

        @BindView(R.id.txtValorNotaFiscal_RowTitulo)
        TextView txtValorNotaFiscal;

        @BindView(R.id.txtValorPago_RowTitulo)
        TextView txtValorPago;

        @BindView(R.id.txtDataVencimento_RowTitulo)
        TextView txtDataVencimento;

        @BindView(R.id.txtSituacao2_RowTitulo)
        TextView txtSituacao2;

        public ViewHolder(View view) {

            ButterKnife.bind(this, view);

        }

    }

}
