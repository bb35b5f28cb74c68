/*
 * Lists customer receivables (CustomerDebt) for management, filtered by a status spinner and, for
 * supervisors and managers, by a salesperson spinner. Each spinner change can run LoadTitulosTask.
 * The task builds a SQL condition from the spinner state, selectedVendedorId and the logged-in
 * account, then queries TituloGerencialDao with diasCarencia. It then fills the list, the overdue,
 * upcoming and total sums, and the record count. The initialLoad flag stops the salesperson
 * spinner from loading before the filter spinner has fired once. Tapping a row opens
 * ClientesFinanceiroActivity for that customer.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import app.database.RegrasVendas;
import app.database.TituloGerencialDao;
import app.database.VendedorTable;
import app.model.CustomerDebt;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterTituloGerencial;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class GerencialTitulosActivity extends Activity {

    ListView listView;
    Spinner filterSpinner;
    TextView vencidosView;
    TextView aVencerView;
    TextView totalView;
    TextView countView;
    /**
     * Logged-in account from RegrasVendas, used by the load task for its access rule. It is
     * separate from the intent's "vendedor", which only decides how the salesperson spinner is set
     * up.
     */
    private UserAccount vendedor;
    /**
     * -1 means no salesperson filter, because the task adds a VENDEDOR clause only for values
     * above 0. For type "V" accounts the spinner is hidden, so the value stays -1.
     */
    private int selectedVendedorId = -1;
    /**
     * Day count passed unchanged to queryTitulosGerenciais; it is 0 when the intent has no
     * "ndiascarencia" extra.
     */
    private int diasCarencia = 0;
    /**
     * Stays true until the filter spinner's first selection callback. While it is true,
     * salesperson selections only record selectedVendedorId.
     */
    private boolean initialLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_gerencial_titulos);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        countView = (TextView) findViewById(R.id.txtQntRegistros);

        Intent iTitulos = getIntent();
        // This local hides the field: the intent's account chooses the spinner mode, while the
        // field assigned below holds the logged-in account.
        UserAccount vendedor = (UserAccount) iTitulos.getSerializableExtra("vendedor");
        boolean soVencidos = iTitulos.getBooleanExtra("sovencidos", false);
        diasCarencia = iTitulos.getIntExtra("ndiascarencia", 0);

        this.vendedor = RegrasVendas.getVendedorLogado(this);
        final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores_GerencialTitulos);
        // Type "V" hides the salesperson spinner, and "S" and "G" fill it from VendedorTable
        // through RegrasVendas.montarFiltroVendedores. Any other type leaves the spinner
        // untouched.
        if (vendedor.getTipo().equals("V")) {
            spnVendedores.setVisibility(View.GONE);
        } else if (vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")) {
            VendedorTable dbVendedor = new VendedorTable(this);
            List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);
            SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
            spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            spnVendedores.setAdapter(spnAdapterVendedor);
            spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(position);
                    // The choice is recorded even during the initial load, so the first load
                    // already uses it.
                    selectedVendedorId = vendedor.getCodigo();

                    if (!initialLoad) {
                        new LoadTitulosTask().execute();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Preselects the last entry of the list, which sets selectedVendedorId once the
            // spinner's selection callback runs.
            spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
        }

        StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(
                this,
                R.layout.my_spinner_item,
                R.array.filtros_titulo_array,
                R.layout.my_simple_spinner_dropdown_item);

        filterSpinner = (Spinner) findViewById(R.id.spnFiltro_GerencialTitulos);
        filterSpinner.setAdapter(spinnerArrayAdapter);
        // Position 2 of filtros_titulo_array is preselected when the caller passes sovencidos as
        // true.
        if (soVencidos) {
            filterSpinner.setSelection(2);
        }

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the flag lets later salesperson changes trigger their own reload. Every
                // filter callback, including the first one, reloads.
                initialLoad = false;
                new LoadTitulosTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        listView = (ListView) findViewById(R.id.lvwTitulos_GerencialTitulos);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerDebt titulo = (CustomerDebt) listView.getAdapter().getItem(position);

                Intent i = new Intent(GerencialTitulosActivity.this, ClientesFinanceiroActivity.class);
                // The customer code is sent as a long extra, and filtroExtra is sent empty.
                i.putExtra("codigoCliente", (long) titulo.getCliente());
                i.putExtra("nomeCliente", titulo.getNomeCliente());
                i.putExtra("filtroExtra", "");
                startActivity(i);
            }
        });

        vencidosView = (TextView) findViewById(R.id.txtVencidos_GerencialTitulos);
        vencidosView.setText(FormatUtils.formatMoney(0, ""));
        aVencerView = (TextView) findViewById(R.id.txtAVencer_GerencialTitulos);
        aVencerView.setText(FormatUtils.formatMoney(0, ""));
        totalView = (TextView) findViewById(R.id.txtTotal_GerencialTitulos);
        totalView.setText(FormatUtils.formatMoney(0, ""));
    }

    /**
     * Sums getTotalVencido and getTotalAVencer over every loaded title and shows both along with
     * their sum. For example, 100.00 overdue and 50.00 upcoming give a total of 150.00; an empty
     * list shows zeros.
     */
    private void updateTotals(List<CustomerDebt> titulos) {
        double totalVencido = 0;
        double totalAVencer = 0;

        for (CustomerDebt titulo : titulos) {
            totalVencido += titulo.getTotalVencido();
            totalAVencer += titulo.getTotalAVencer();
        }

        vencidosView.setText(FormatUtils.formatMoney(totalVencido, ""));
        aVencerView.setText(FormatUtils.formatMoney(totalAVencer, ""));
        totalView.setText(FormatUtils.formatMoney((totalVencido + totalAVencer), ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        return true;
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    private class LoadTitulosTask extends AsyncTask<Void, Void, List<CustomerDebt>> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogUtils.createProgressDialog(
                    "Carregando Títulos",
                    GerencialTitulosActivity.this);
            dialog.show();
        }

        @Override
        protected List<CustomerDebt> doInBackground(Void... params) {

            String where;
            switch (filterSpinner.getLastVisiblePosition()) {
                case 1: // Só a vencer
                    where = "TOTAL_AVENCER > 0 ";
                    break;

                case 2: // Só vencidos
                    where = "TOTAL_VENCIDO > 0 ";
                    break;

                case 0: // Todos
                default:
                    where = "CLIENTE > 0 ";
                    break;
            }

            // Example: the condition "TOTAL_VENCIDO > 0 " with selectedVendedorId 15 becomes
            // "TOTAL_VENCIDO > 0 AND VENDEDOR = 15".
            if (selectedVendedorId > 0)
                where += "AND VENDEDOR = " + String.valueOf(selectedVendedorId);

            // When the logged-in account has receberTodosClientes "S" but podeVerRelTodosCli "N",
            // results are also limited to that account's own code, on top of any spinner choice.
            if (vendedor.getReceberTodosClientes().equals("S") && vendedor.getPodeVerRelTodosCli().equals("N")) {
                where += " AND VENDEDOR = " + vendedor.getCodigo() + " ";
            }

            TituloGerencialDao dbAdapter = new TituloGerencialDao(GerencialTitulosActivity.this);
            return dbAdapter.queryTitulosGerenciais(where, diasCarencia);
        }

        @Override
        protected void onPostExecute(List<CustomerDebt> titulos) {
            super.onPostExecute(titulos);
            LvwAdapterTituloGerencial listAdapter = new LvwAdapterTituloGerencial(GerencialTitulosActivity.this, titulos);
            listView.setAdapter(listAdapter);
            // With an empty result the list shows txtListViewEmpty, and the totals and count show
            // zero.
            listView.setEmptyView(findViewById(R.id.txtListViewEmpty));
            updateTotals(titulos);
            countView.setText(FormatUtils.formatRecordCount(titulos.size()));

            // Dismissal is wrapped so that an exception it throws is logged through TraceLogger
            // instead of propagating out of onPostExecute.
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(GerencialTitulosActivity.this, "Erro dismissDialog GerencialTitulosActivity.ListarTitulosAsyncTask.", e);
                }
            }
        }
    }

}
