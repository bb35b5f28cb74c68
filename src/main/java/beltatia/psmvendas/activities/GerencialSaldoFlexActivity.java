/*
 * Shows the flex balances of the sales accounts visible to the caller. onCreate stores the
 * "vendedor" account and the views, then starts LoadSaldosTask. On a background thread the task
 * builds a SQL condition from the account's type and queries VendedorTable. Back on the UI thread
 * it fills the list, sums the balances into totalSaldo, shows the record count and dismisses the
 * progress dialog it opened.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterVendedorFlex;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class GerencialSaldoFlexActivity extends Activity {

    private ListView lvwSaldos;
    private UserAccount vendedor;
    private TextView countView;
    private TextView totalView;
    /**
     * Reset to 0 on each load and rebuilt from the rounded balances, so it reflects only the last
     * completed query.
     */
    private double totalSaldo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_gerencial_saldo_flex);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        countView = (TextView) findViewById(R.id.txtQntRegistros);
        totalView = (TextView) findViewById(R.id.txtLbTotalFlex_GerencialSaldoFlex);
        vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");
        lvwSaldos = (ListView) findViewById(R.id.lvwSaldosFlex_GerencialSaldoFlex);
        new LoadSaldosTask().execute();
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

    private class LoadSaldosTask extends AsyncTask<Void, Void, List<UserAccount>> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogUtils.createProgressDialog("Carregando Saldos Flex", GerencialSaldoFlexActivity.this);
            dialog.show();
        }

        @Override
        protected List<UserAccount> doInBackground(Void... params) {
            // Starts from CODIGO > 0 and appends a restriction by account type; types other than
            // V, S and G get none. Example: type "V" with code 12 gives " CODIGO > 0  AND CODIGO =
            // 12 ORDER BY TIPO, NOME ".
            String where = " CODIGO > 0 ";
            switch (vendedor.getTipo()) {
                case "V":
                    where = where + " AND CODIGO = " + String.valueOf(vendedor.getCodigo()) + " ";
                    break;
                case "S":
                    // A supervisor whose receberTodosClientes is "N" gets a clause on SUPERVISOR
                    // plus their own CODIGO; any other value adds nothing.
                    if (vendedor.getReceberTodosClientes().equals("N")) {
                        where = where + " AND (SUPERVISOR = " + String.valueOf(vendedor.getCodigo()) + ") " + "OR (CODIGO = " + String.valueOf(vendedor.getCodigo()) + ") ";
                    }
                    break;
                case "G":
                    if (!vendedor.getFiltroSupervisor().equals("")) {
                        // Copies the manager's supervisor filter with SUPERVISOR renamed to
                        // CODIGO, so "SUPERVISOR IN (3,4)" also yields "CODIGO IN (3,4)". Both are
                        // ORed with the manager's own code. An empty filter adds no clause.
                        String sCodSupervisores = vendedor.getFiltroSupervisor().replace("SUPERVISOR", "CODIGO");
                        where = where + " AND ((CODIGO = " + String.valueOf(vendedor.getCodigo()) + ") " +
                                "OR (" + vendedor.getFiltroSupervisor() + ") " +
                                "OR (" + sCodSupervisores + ")) ";
                    }
                    break;
            }
            where+= "ORDER BY TIPO, NOME ";
            VendedorTable dbAdapter = new VendedorTable(GerencialSaldoFlexActivity.this);
            return dbAdapter.queryAll(where, false);
        }

        @Override
        protected void onPostExecute(List<UserAccount> vendedores) {
            super.onPostExecute(vendedores);
            LvwAdapterVendedorFlex listAdapter = new LvwAdapterVendedorFlex(GerencialSaldoFlexActivity.this, vendedores);
            lvwSaldos.setAdapter(listAdapter);
            totalSaldo = 0;
            // Each balance is rounded to two decimals before it is added, e.g. 1.231 and 2.342
            // contribute 1.23 + 2.34 = 3.57.
            for (UserAccount vendedor : vendedores) {
                totalSaldo += NumberUtils.roundTo(vendedor.getSaldoFlex(), 2);
            }
            totalView.setText("Total Saldo Flex: R$ " + FormatUtils.formatMoney(totalSaldo, ""));
            countView.setText(FormatUtils.formatRecordCount(vendedores.size()));

            // The dialog is dismissed only if it is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
