/*
 * Lists visit routes from the local database in a ListView, filtered by an optional name text and
 * a date range, and lets the user open a route on a map or in the edit screen. Every reload goes
 * through carregarRotas, which builds a SQL condition fragment from the filter widgets and hands
 * it to ListarRotasAsyncTask. The task shows a progress dialog, queries VisitRouteDao off the main
 * thread, and then replaces the list adapter, the record count and the swipe spinner state. The
 * first load runs at the end of onCreate. Later loads come from the filter button, a swipe, or a
 * successful return from the registration screen opened with request code 1.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.model.DeliveryRoute;
import app.model.UserAccount;
import app.database.RegrasVendas;
import app.database.VisitRouteDao;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterRotaVisitaClientes;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class RotaVisitaClientesListagemActivity extends Activity {

    private Button btnFiltrar;
    private EditText edtFiltroNome;
    private DateDisplayPicker dataInicial;
    private DateDisplayPicker dataFinal;
    private ListView lvwRotas;
    private TextView qntRegistros;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_rota_visita_clientes_listagem);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        UserAccount vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");

        edtFiltroNome = (EditText) findViewById(R.id.edtFiltroNome_RotaVisitaClientesListagem);
        qntRegistros = (TextView) findViewById(R.id.txtQntRegistros_RotaVisitaClientesListagem);
        dataInicial = (DateDisplayPicker) findViewById(R.id.edtDataInicial_RotaVisitaClientesListagem);
        dataFinal = (DateDisplayPicker) findViewById(R.id.edtDataFinal_RotaVisitaClientesListagem);


        lvwRotas = (ListView) findViewById(R.id.lvwRotas_RotaVisitaClientesListagem);
        lvwRotas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is taken from the adapter currently installed, so it matches the list
                // built by the most recent completed load.
                final DeliveryRoute rotaVisitaCliente = (DeliveryRoute) lvwRotas.getAdapter().getItem(position);

                ArrayList<String> opcoes = new ArrayList<String>();
                opcoes.add("Traçar Rota");
                opcoes.add("Editar Rota");

                // The chosen option is not passed to the listener; it is read from the static
                // DialogUtils.selectedPosition once the dialog is dismissed, so the case numbers
                // must follow the order the options were added: 0 for Traçar Rota, 1 for Editar
                // Rota, and any other value falls through the switch with no action.
                Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", RotaVisitaClientesListagemActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        switch (DialogUtils.selectedPosition) {

                            case 0:
                                tracarRota(rotaVisitaCliente.getCode());
                                break;
                            case 1:
                                editarRota(rotaVisitaCliente);
                                break;
                        }
                    }
                });
                dialog.show();

            }
        });

        // **** Botao Filtrar ****
        btnFiltrar = (Button) findViewById(R.id.btnFiltrar_RotaVisitaClientesListagem);
        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carregarRotas();
            }
        });

        // **** SwipeRefresh ****
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshAtualizar_RotaVisitaClientesListagem);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading through the same task lets onPostExecute stop the swipe spinner;
                // without that path the indicator would keep spinning.
                carregarRotas();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);


        // *** DoubleTap ****
        final GestureDetector gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            // A double tap on the name field clears the filter text only; the list keeps its
            // current contents until the next reload.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                edtFiltroNome.setText("");
                return true;
            }
        });

        edtFiltroNome.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches go to the gesture detector, and the listener consumes an event only when
                // the detector reports it handled, so ordinary taps still reach the EditText for
                // focus and typing.
                return gesture.onTouchEvent(event);
            }
        });

        // The initial load uses whatever the filter widgets hold at creation.
        carregarRotas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new, menu);
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only three ids are handled, yet every item returns true, so unknown items are also
        // reported as consumed.
        switch (item.getItemId()) {
            case R.id.actNew:
                abrirCadastro();
                break;
            case R.id.actDicas:
                AppUtils.showInfoDialog("- Pressione sob a rota para traçar a rota ou editá-la.", "", this);
                break;
            case android.R.id.home:
                sair();
                break;
        }
        return true;
    }

    /**
     * The new and edit screens are both opened with request code 1, so a successful save from
     * either reloads the list with the current filters, while a cancel leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            carregarRotas();
        }
    }

    public void sair() {
        finish();
    }

    @Override
    public void onBackPressed() {
        sair();
    }

    private void abrirCadastro() {

        Intent iCadastro = new Intent(this, RotaVisitaClientesCadastroActivity.class);
        startActivityForResult(iCadastro, 1);
    }

    private void editarRota(DeliveryRoute rotasVisitaCliente) {

        Intent iEditarCadastro = new Intent(this, RotaVisitaClientesCadastroActivity.class);
        // The whole route object travels as an extra, which requires DeliveryRoute to be
        // Serializable or Parcelable.
        iEditarCadastro.putExtra("rotaVisitaCliente", rotasVisitaCliente);
        startActivityForResult(iEditarCadastro, 1);
    }

    private void carregarRotas() {

        String filtro = "";

        // An empty field adds no name condition. Otherwise, after the accent step, single quotes
        // become spaces and every space becomes a % wildcard: d'avila centro turns into d avila
        // centro and then into NOME LIKE '%d%avila%centro%', so the words match in that order with
        // anything between them.
        if (!edtFiltroNome.getText().toString().equals("")) {
            filtro += " AND NOME" +
                    " LIKE '%" + FormatUtils.removeAccents(edtFiltroNome.getText().toString()).replace("'", " ").replace(" ", "%") + "%'";
        }
        // Whatever buildDateRangeClause returns for the two picker texts on the DATA column is
        // appended unchanged after the name clause, and the DAO receives the combined string as
        // is.
        filtro += FormatUtils.buildDateRangeClause(
        dataInicial.getText().toString(),
        dataFinal.getText().toString(),
        "DATA"
        );



        // A new task instance is created for each load, because an AsyncTask can be executed only
        // once.
        new ListarRotasAsyncTask().execute(filtro);
    }

    private void tracarRota(int codRotaVisitaCliente) {

        Intent iTracarRota = new Intent(this, MapsRotaActivity.class);

        // Only the route code travels in the intent, under the key codRotaVisitaCliente.
        iTracarRota.putExtra("codRotaVisitaCliente", codRotaVisitaCliente);

        startActivity(iTracarRota);

    }

    // ********************************************************************************* A_SYNC
    private class ListarRotasAsyncTask extends AsyncTask<String, Void, List<DeliveryRoute>> {

        /**
         * Kept between onPreExecute and onPostExecute so the same dialog that was shown can later
         * be dismissed.
         */
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = DialogUtils.createProgressDialog("Carregando Rotas", RotaVisitaClientesListagemActivity.this);

            progressDialog.show();
        }

        @Override
        protected List<DeliveryRoute> doInBackground(String... params) {

            String where = "";

            // With no argument, the DAO gets an empty condition string.
            if (params.length > 0) {
                where = params[0];
            }

            // A new DAO is created on the background thread for each load, with the activity as
            // its context.
            VisitRouteDao dbAdapterRotaVisitaCliente = new VisitRouteDao(RotaVisitaClientesListagemActivity.this);

            return dbAdapterRotaVisitaCliente.loadRoutes(where);

        }

        @Override
        protected void onPostExecute(List<DeliveryRoute> rotasVisitaCliente) {
            super.onPostExecute(rotasVisitaCliente);

            // Each load installs a fresh adapter rather than updating the old one; the empty view
            // appears when the result has no items, and the count label uses the size of that same
            // list.
            LvwAdapterRotaVisitaClientes listAdapter = new LvwAdapterRotaVisitaClientes(RotaVisitaClientesListagemActivity.this, rotasVisitaCliente);
            lvwRotas.setAdapter(listAdapter);
            lvwRotas.setEmptyView(findViewById(R.id.txtListViewEmpty));
            qntRegistros.setText(FormatUtils.formatRecordCount(rotasVisitaCliente.size()));

            // Stops the swipe indicator whether the load came from a swipe, the filter button or a
            // returning screen; calling it when no refresh is showing has no visible effect.
            swipeRefresh.setRefreshing(false);

            // Dismiss can throw if the dialog's window is gone, for example after the activity
            // closed during the load; the error is logged instead of crashing the activity.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(RotaVisitaClientesListagemActivity.this, "Erro dismissDialog RotaVisitaClientesListagemActivity.ListarRotasAsyncTask.", e);

                }
            }

        }
    }

}
