/*
 * Lists the ComisV rows of one seller. onCreate reads the seller code from the intent and starts
 * CarregarComisVTask, which queries the rows in the background behind a progress dialog and hands
 * them to the list adapter.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import app.database.ComisVDao;
import app.model.DiscountRange;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterComisV;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class ComisVListagemActivity extends Activity {

    private ListView lvwDados;
    private int codVendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setTranslucentBlackTheme(this);
        setContentView(R.layout.activity_comis_v_listagem);

        lvwDados = (ListView)findViewById(R.id.lvwDados_ComisVListagem);

        Intent intent = getIntent();
        // If the extra is missing, this gives 0, so the query then filters on VENDEDOR = 0.
        codVendedor = intent.getIntExtra("vendedor", 0);

        new CarregarComisVTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow and back both close through fecharListagem; every menu item is reported
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            fecharListagem();
        }

        return true;
    }

    public void fecharListagem() {
        ComisVListagemActivity.this.finish();
        // Replaces the default closing animation with a fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        fecharListagem();
    }

    private class CarregarComisVTask extends AsyncTask<String, Void, List<DiscountRange>> {

        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = DialogUtils.createProgressDialog("Carregando ComisV", ComisVListagemActivity.this);
            dialog.show();
        }

        @Override
        protected List<DiscountRange> doInBackground(String... params) {
            ComisVDao dbAdapter = new ComisVDao(ComisVListagemActivity.this);
            // The condition is built from the seller code alone; the cast types the queryAll
            // result as DiscountRange rows.
            List<DiscountRange> comisVs = (List<DiscountRange>) dbAdapter.queryAll(" VENDEDOR = " + codVendedor);

            return comisVs;
        }

        @Override
        protected void onPostExecute(List<DiscountRange> comisVs) {
            super.onPostExecute(comisVs);

            LvwAdapterComisV listAdapter = new LvwAdapterComisV(ComisVListagemActivity.this, comisVs);
            lvwDados.setAdapter(listAdapter);
            // The empty view appears whenever the adapter has no rows.
            lvwDados.setEmptyView( findViewById(R.id.txtListViewEmpty) );

            if (dialog.isShowing()) {
                // A failure to dismiss, for example when the activity's window is already gone
                // when the task ends, is logged instead of crashing the screen.
                try {
                    dialog.dismiss();
                }
                catch (Exception e) {
                    TraceLogger.logTraceWithError(ComisVListagemActivity.this, "Erro dismissDialog ComisVListagemActivity.ListarComisVAsyncTask.", e);
                }
            }
        }
    }
}
