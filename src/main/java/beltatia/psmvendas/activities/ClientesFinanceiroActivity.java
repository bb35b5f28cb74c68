/*
 * Shows a customer's titles, filtered by a due-date range plus an optional extra filter, with
 * overdue, not-yet-due and total sums. onCreate reads the customer code and name, the extra filter
 * and the initial dates from the intent, then clicks the filter button itself. The first load
 * therefore takes the same path as a user filter: build filtroData, then run LoadTitulosTask. The
 * task queries in the background and, on the UI thread, fills the list, calls updateTotals and
 * sets the record count. Tapping a row opens ClientesFinanceiroInformacoesActivity for that title.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.database.RegrasVendas;
import app.database.TituloDao;
import app.database.TotalDevedorDao;
import app.model.CustomerCredit;
import app.model.Installment;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterTitulo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class ClientesFinanceiroActivity extends Activity {
    /**
     * -1 when the intent carries no "codigoCliente".
     */
    private long codigoCliente;

    TextView vencidosView;
    TextView aVencerView;
    TextView totalView;
    TextView totalVencidosView;
    TextView totalAVencerView;
    TextView totalCreditoView;
    TextView lbTotalGeralView;
    TextView lbTotalVencidosView;
    TextView lbTotalAVencerView;
    TextView lbTotalCreditoView;
    ListView titulosListView;
    TextView recordCountView;
    /**
     * Concatenated as-is right after the customer condition, so its text has to begin with its own
     * SQL connector.
     */
    private String filtroExtra;
    /**
     * Rebuilt from both date fields on every filter click and read by the task's query.
     */
    private String filtroData;
    private String dataInicial;
    private String dataFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this); //Seta o Tema do App
        setContentView(R.layout.activity_clientes_financeiro); //Infla o layout

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        recordCountView = (TextView) findViewById(R.id.txtQntRegistros);

        Intent iClientesInformacao = getIntent();
        codigoCliente = iClientesInformacao.getLongExtra("codigoCliente", -1);
        String nomeCliente = iClientesInformacao.getStringExtra("nomeCliente");
        filtroExtra = iClientesInformacao.getStringExtra("filtroExtra");
        dataInicial = iClientesInformacao.getStringExtra("dtInicial");
        dataFinal = iClientesInformacao.getStringExtra("dtFinal");

        TextView txtCliente = (TextView) findViewById(R.id.txtCliente_ClientesFinanceiro);
        txtCliente.setText(String.valueOf(codigoCliente) + " - " + nomeCliente);


        titulosListView = (ListView) findViewById(R.id.lvwTitulos_ClientesFinanceiro);
        titulosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is taken from the current adapter by position and passed whole as
                // a serializable extra.
                Installment titulo = (Installment) titulosListView.getAdapter().getItem(position);
                Intent iTitulosInformacao = new Intent(ClientesFinanceiroActivity.this, ClientesFinanceiroInformacoesActivity.class);
                iTitulosInformacao.putExtra("titulo", titulo);
                startActivity(iTitulosInformacao);
            }
        });

        vencidosView = (TextView) findViewById(R.id.txtVencidos_ClientesFinanceiro);
        // Totals start at zero until the first load finishes.
        vencidosView.setText(FormatUtils.formatMoney(0, ""));
        aVencerView = (TextView) findViewById(R.id.txtAVencer_ClientesFinanceiro);
        aVencerView.setText(FormatUtils.formatMoney(0, ""));
        totalView = (TextView) findViewById(R.id.txtTotal_ClientesFinanceiro);
        totalView.setText(FormatUtils.formatMoney(0, ""));

        totalVencidosView = (TextView) findViewById(R.id.txtTotalVencidos_ClientesFinanceiro);
        totalVencidosView.setText(FormatUtils.formatMoney(0, ""));
        totalAVencerView = (TextView) findViewById(R.id.txtTotalAVencer_ClientesFinanceiro);
        totalAVencerView.setText(FormatUtils.formatMoney(0, ""));
        totalCreditoView = (TextView) findViewById(R.id.txtTotalCredito_ClientesFinanceiro);
        totalCreditoView.setText(FormatUtils.formatMoney(0, ""));

        lbTotalCreditoView = (TextView) findViewById(R.id.txtLbTotalCredito_ClientesFinanceiro);
        lbTotalVencidosView = (TextView) findViewById(R.id.txtLbTotalVencidos_ClientesFinanceiro);
        lbTotalAVencerView = (TextView) findViewById(R.id.txtLbTotalAVencer_ClientesFinanceiro);
        lbTotalGeralView = (TextView) findViewById(R.id.txtLbTotalGeral_ClientesFinanceiro);

        //DateField
        final DateDisplayPicker edtData1 = (DateDisplayPicker) findViewById(R.id.edtData1_Financeiro);
        final DateDisplayPicker edtData2 = (DateDisplayPicker) findViewById(R.id.edtData2_Financeiro);

        //Preenchendo Campos De Data Passados Por Parâmetro De Intent.
        if (dataInicial != null && !dataInicial.equals("")) {
            edtData1.setText(dataInicial);
        }
        if (dataFinal != null && !dataFinal.equals("")) {
            edtData2.setText(dataFinal);
        }

        //Botão Filtrar Por Data Vencimento
        Button btnFiltrar = (Button) findViewById(R.id.btnFiltrar_Financeiro);
        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Montando Filtro Data
                filtroData = FormatUtils.buildDateRangeClause(edtData1.getText().toString(), edtData2.getText().toString(), "DATA_VENCIMENTO");

                //Executando Task
                new ClientesFinanceiroActivity.LoadTitulosTask().execute();
            }
        });
        //Clicar Botão Filtrar é Acionado Automaticamente
        btnFiltrar.performClick();
    }

    /**
     * Splits pending values into overdue and not-yet-due relative to today, shows them, then
     * decides whether to show the totals stored in TotalDevedorDao.
     */
    private void updateTotals(List<Installment> titulos) {
        double aVencerTotal = 0;
        double vencidosTotal = 0;

        //Indentificando Total de Titulos Vencido e A Vencer
        try {
            // Formatting today and parsing it back drops the time of day, so the comparison is by
            // calendar day: a title due today counts as not yet due, and only earlier dates count
            // as overdue. For example, 100 pending due yesterday and 50 due today give 100, 50 and
            // 150.
            SimpleDateFormat sdfData = new SimpleDateFormat("dd/MM/yyyy");

            Calendar calendar = Calendar.getInstance();
            String strDataAtual = sdfData.format(calendar.getTime());

            Date dataAtual = new Date(sdfData.parse(strDataAtual).getTime());

            for (Installment titulo : titulos) {
                // Each due date has to be in dd/MM/yyyy; one unparseable date ends the loop in the
                // catch.
                Date dataVencimento = new Date(sdfData.parse(titulo.getDueDate()).getTime());
                if (dataVencimento.compareTo(dataAtual) < 0) {
                    vencidosTotal += titulo.getPendingValue();
                } else {
                    aVencerTotal += titulo.getPendingValue();
                }
            }
        } catch (Exception ex) {
            // Any failure discards partial sums, so all three computed totals show zero.
            vencidosTotal = 0;
            aVencerTotal = 0;
        }

        //Totalizadores
        vencidosView.setText(FormatUtils.formatMoney(vencidosTotal, ""));
        aVencerView.setText(FormatUtils.formatMoney(aVencerTotal, ""));
        totalView.setText(FormatUtils.formatMoney(vencidosTotal + aVencerTotal, ""));

        CustomerCredit totalDevedor;

        TotalDevedorDao dbTotalDevedor = new TotalDevedorDao(this);
        // The stored panel is shown when its overdue or not-yet-due value differs at all from the
        // computed sums, or when credit is positive. For example, stored values matching 100 and
        // 50 with zero credit hide it, while a credit of 10 shows it.
        totalDevedor = dbTotalDevedor.findTotal("CLIENTE = " + codigoCliente);

        //Somente Mostra os Totalizadores Se Houver Diferença
        //Entre os Totais Calculados Pelo App e os Valores No Banco, Ou Se Houver Crédito
        if (totalDevedor.getVencidas() != vencidosTotal ||
                totalDevedor.getAVencer() != aVencerTotal ||
                totalDevedor.getCredito() > 0) {
            //Informando Totais de Devedor
            totalVencidosView.setVisibility(View.VISIBLE);
            totalAVencerView.setVisibility(View.VISIBLE);
            totalCreditoView.setVisibility(View.VISIBLE);

            //Informando Label de Totais de Devedor
            lbTotalVencidosView.setVisibility(View.VISIBLE);
            lbTotalAVencerView.setVisibility(View.VISIBLE);
            lbTotalCreditoView.setVisibility(View.VISIBLE);
            lbTotalGeralView.setVisibility(View.VISIBLE);

            //Preenchendo Totalizadores
            totalVencidosView.setText(FormatUtils.formatMoney(totalDevedor.getVencidas(), ""));
            totalAVencerView.setText(FormatUtils.formatMoney(totalDevedor.getAVencer(), ""));
            totalCreditoView.setText(FormatUtils.formatMoney(totalDevedor.getCredito(), ""));
        } else {
            //Ocultando Totais de Devedor
            totalVencidosView.setVisibility(View.GONE);
            // GONE rather than INVISIBLE, so the hidden rows take no layout space.
            totalAVencerView.setVisibility(View.GONE);
            totalCreditoView.setVisibility(View.GONE);

            //Ocultando Label de Totais de Devedor
            lbTotalVencidosView.setVisibility(View.GONE);
            lbTotalAVencerView.setVisibility(View.GONE);
            lbTotalCreditoView.setVisibility(View.GONE);
            lbTotalGeralView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                finishActivity();
                break;
            }
        }
        return true;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Loads the titles off the UI thread and then updates the list and totals on it.
     */
    private class LoadTitulosTask extends AsyncTask<Void, Void, List<Installment>> {
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the query starts and dismissed
            // in onPostExecute.
            loadingDialog = DialogUtils.createProgressDialog("Carregando Títulos", ClientesFinanceiroActivity.this);
            loadingDialog.show();
        }

        @Override
        protected List<Installment> doInBackground(Void... params) {
            //Carregando Títulos
            TituloDao dbAdapter = new TituloDao(ClientesFinanceiroActivity.this);
            // For code 15 the clause reads "T.CLIENTE = 15", then the extra filter, a space, the
            // date clause and " ORDER BY DATE(DATA_ORDER)".
            return dbAdapter.queryTitulos("T.CLIENTE = " + codigoCliente + filtroExtra + " " + filtroData + " ORDER BY DATE(DATA_ORDER)");
        }

        @Override
        protected void onPostExecute(List<Installment> titulos) {
            super.onPostExecute(titulos);
            LvwAdapterTitulo listAdapter = new LvwAdapterTitulo(ClientesFinanceiroActivity.this, titulos);
            // Each load replaces the adapter, so earlier results are not kept.
            titulosListView.setAdapter(listAdapter);
            titulosListView.setEmptyView(findViewById(R.id.txtListViewEmpty));

            //Totalizadores
            updateTotals(titulos);
            // updateTotals runs its totals query on the UI thread after the list is in place.
            recordCountView.setText(FormatUtils.formatRecordCount(titulos.size()));

            // Checked because the dialog may already have been dismissed.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
