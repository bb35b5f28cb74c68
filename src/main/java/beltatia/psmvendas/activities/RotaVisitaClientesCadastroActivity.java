/*
 * Lets a seller create or edit a visit route by giving it a name, a date and a note and picking,
 * from a filterable list of customers that have coordinates, which customers the route includes.
 * Each tap on a customer writes or deletes its assignment row in ClienteRotaDao right away, under
 * the route's code or, for a new route, under the temporary code -999, and the counters are read
 * back from those rows. Saving reads the tapped selections under the current code, assigns the
 * real code to a new route and rewrites the assignments with status "0". Only then does it save or
 * update the route and close with RESULT_OK. The list is loaded in an AsyncTask from a WHERE
 * fragment built from the filter fields.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.database.ClienteRotaDao;
import app.database.RegrasVendas;
import app.database.VisitRouteDao;
import app.model.DeliveryRoute;
import app.model.RouteAssignment;
import app.model.RouteCustomer;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterClienteEscolhaRotaVisitaCliente;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.views.DateDisplayPicker;

public class RotaVisitaClientesCadastroActivity extends Activity {

    private EditText edtNome, edtObs, edtFiltroCliente, edtFiltroBairro;
    private DateDisplayPicker edtData;
    private ListView lvwClientes;

    /**
     * Most customers one route may hold; a tap that would select another customer is refused once
     * the stored count for the route equals this value.
     */
    private static int limiteClientes = 23;
    /**
     * Text shown by the tips menu action.
     */
    private static String mensagemDicas = "- Somente clientes latitude/longitude s\u00e3o listados.";

    private TextView txtQntClientesSelecionados, txtQntTotalClientes, txtMostrarEsconderFiltros;
    private Button btnFiltrar;
    private Spinner spnFiltroCliente;
    private CheckBox cbApenasClientesSelecionados;
    private LinearLayout llyFiltros;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * True when no "rotaVisitaCliente" extra arrived, which means a new route is being created
     * rather than an existing one edited.
     */
    private boolean novoCadastro = true;
    /**
     * Tracks whether the filter panel is hidden, so the show/hide label can toggle between
     * mostrarFiltros and esconderFiltros.
     */
    private boolean filtrosOcultos = true;
    private DeliveryRoute rotaVisita;
    /**
     * Code under which tapped selections are stored and queried: -999 while a new route is
     * unsaved, the route's own code when editing, and replaced by the next database id inside
     * salvar for a new route.
     */
    private int rotaCodigo = 0;

    /**
     * Rebuilt on every list load in ListarClientesAsyncTask.onPostExecute, so it is null until the
     * first load finishes.
     */
    private LvwAdapterClienteEscolhaRotaVisitaCliente clientesAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound, the mode is chosen from the intent extra, listeners are wired and the
        // first customer load runs, in that order.
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_rota_visita_clientes_cadastro);

        // Configurar a barra do App
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        edtNome = (EditText) findViewById(R.id.edtNome_RotaVisitaClientesCadastro);
        edtObs = (EditText) findViewById(R.id.edtObs_RotaVisitaClientesCadastro);
        edtData = (DateDisplayPicker) findViewById(R.id.edtData_RotaVisitaClientesCadastro);
        lvwClientes = (ListView) findViewById(R.id.lvwClientes_RotaVisitaClientesCadastro);
        txtQntClientesSelecionados = (TextView) findViewById(R.id.txtQntClientesRota_RotaVisitaClientesCadastro);
        txtQntTotalClientes = (TextView) findViewById(R.id.txtQntTotalClientesRota_RotaVisitaClientesCadastro);
        txtMostrarEsconderFiltros = (TextView) findViewById(R.id.txtMostrarEsconderFiltros_RotaVisitaClientesCadastro);
        llyFiltros = (LinearLayout) findViewById(R.id.llyFiltros_RotaVisitaClientesCadastro);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshAtualizar_RotaVisitaClientesCadastro);
        spnFiltroCliente = (Spinner) findViewById(R.id.spnFiltroCliente_RotaVisitaClientesCadastro);
        edtFiltroCliente = (EditText) findViewById(R.id.edtFiltroCliente_RotaVisitaClientesCadastro);
        btnFiltrar = (Button) findViewById(R.id.btnFiltrar_RotaVisitaClientesCadastro);
        edtFiltroBairro = (EditText) findViewById(R.id.edtFiltroBairroCliente_RotaVisitaClientesCadastro);
        cbApenasClientesSelecionados = (CheckBox) findViewById(R.id.cbApenasClientesSelecionados_RotaVisitaClientesCadastro);

        // A missing extra yields null, which selects new-route mode.
        rotaVisita = (DeliveryRoute) getIntent().getSerializableExtra("rotaVisitaCliente");
        novoCadastro = (rotaVisita == null);

        esconderFiltros();

        if (novoCadastro) {
            limparCampos();
            // New routes collect selections under the fixed code -999 until saved.
            rotaCodigo = -999;
            // Clears rows left under -999 by an earlier session that was never saved, so they do
            // not show up as selected or count toward the limit.
            new ClienteRotaDao(RotaVisitaClientesCadastroActivity.this).deleteWhere(" ROTA = " + rotaCodigo);
        } else {
            preencherCampos(rotaVisita);
            // Editing works directly on the route's stored assignment rows, so taps change them
            // before salvar runs.
            rotaCodigo = rotaVisita.getCode();
        }


        edtNome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Drops the required-field error shown by validarCampos once the field gains or
                // loses focus.
                edtNome.setError(null);
            }
        });

        edtData.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edtData.setError(null);
            }
        });

        txtMostrarEsconderFiltros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filtrosOcultos) {
                    mostrarFiltros();
                } else {
                    esconderFiltros();
                }
            }
        });


        // Configura os valores do filtro do Cliente
        StringSpinnerAdapter spinnerArrayFiltroCliente = new StringSpinnerAdapter(this, R.layout.my_spinner_item,
                R.array.filtros_cliente_array, R.layout.my_simple_spinner_dropdown_item);
        spnFiltroCliente.setAdapter(spinnerArrayFiltroCliente);
        // Each new filter type clears the text, hides the neighbourhood field and sets the
        // keyboard type; text positions 0, 1, 3 and 6 use the text keyboard, numeric ones 2, 4 and
        // 5 use the number keyboard, and only position 6 shows the neighbourhood field.
        spnFiltroCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                edtFiltroCliente.setText("");
                edtFiltroBairro.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_TEXT);

                        break;
                    case 1:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case 2:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case 4:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 5:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 6:
                        edtFiltroCliente.setInputType(InputType.TYPE_CLASS_TEXT);
                        edtFiltroBairro.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                edtFiltroCliente.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Routes the keyboard search action through the filter button so both paths hide the
        // filters and reload the list the same way.
        edtFiltroCliente.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtra ao pressionar a ação de busca do teclado.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnFiltrar.performClick();
                    return true;
                }
                return false;
            }
        });

        // A double tap on the filter field clears its text; the touch listener below feeds every
        // touch event to this detector.
        final GestureDetector gesture = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        edtFiltroCliente.setText("");
                        return true;
                    }
                });

        edtFiltroCliente.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        edtFiltroBairro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtra ao pressionar a ação de busca do teclado.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btnFiltrar.performClick();
                    return true;
                }
                return false;
            }
        });

        final GestureDetector gestureEdtFiltroBairroCliente = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        edtFiltroBairro.setText("");
                        return true;
                    }
                 });

        edtFiltroBairro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureEdtFiltroBairroCliente.onTouchEvent(event);
            }
        });

        // Hides the filter panel and reloads the list with the keyboard hidden; the keyboard
        // search actions and swipe-to-refresh also end up here.
        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esconderFiltros();
                carregarClientes(true);
            }
        });

        // On losing focus the name is rewritten with FormatUtils.formatPersonName.
        edtNome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    edtNome.setText(FormatUtils.formatPersonName(edtNome.getText().toString()));
                }
            }
        });

        // Toggles one customer and saves the change at once: a newly selected customer is inserted
        // into ClienteRotaDao with status "1" under rotaCodigo, a deselected one has its row for
        // this route deleted.
        lvwClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RouteCustomer clienteEscolhaRotaVisitaCliente = (RouteCustomer) lvwClientes.getAdapter().getItem(position);
                try {
                    // The limit is checked only when selecting; deselecting is always allowed, so
                    // a full route can still drop customers.
                    if (!clienteEscolhaRotaVisitaCliente.isSelecionado()) {
                        // Verifica se a rota já atingiu o limite de clientes.
                        int qntSelecionados = contarClientesSelecionados();
                        if (qntSelecionados == limiteClientes) {
                            DialogUtils.showWarning("Limite M\u00e1ximo de Clientes Atingidos.", RotaVisitaClientesCadastroActivity.this);
                            return;
                        }
                    }
                    clienteEscolhaRotaVisitaCliente.setSelecionado(!clienteEscolhaRotaVisitaCliente.isSelecionado());
                    if (clienteEscolhaRotaVisitaCliente.isSelecionado()) {
                        RouteAssignment clienteRotaVisitaCliente = new RouteAssignment();
                        clienteRotaVisitaCliente.setCliente(clienteEscolhaRotaVisitaCliente.getCodCliente());
                        clienteRotaVisitaCliente.setRota(rotaCodigo);
                        clienteRotaVisitaCliente.setStatus("1");
                        clienteRotaVisitaCliente.setVendedorCliente(clienteEscolhaRotaVisitaCliente.getCodVendedorCliente());

                        new ClienteRotaDao(RotaVisitaClientesCadastroActivity.this).insertClienteRota(clienteRotaVisitaCliente);
                    } else {
                        new ClienteRotaDao(RotaVisitaClientesCadastroActivity.this).deleteWhere(" ROTA = " + rotaCodigo + " AND CLIENTE = " + clienteEscolhaRotaVisitaCliente.getCodCliente());
                    }
                    // Redraws the rows so the changed selection state shows.
                    clientesAdapter.notifyDataSetChanged();
                } finally {
                    // Runs even after the early return at the limit, keeping both counters
                    // current.
                    atualizarContadores();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the filter button's handler; the refresh indicator is stopped in
                // onPostExecute once the load ends.
                btnFiltrar.performClick();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);

        // First load, with the keyboard left as it is.
        carregarClientes(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus are inflated into the same bar, giving save and tips actions.
        getMenuInflater().inflate(R.menu.menu_salvar, menu);
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow goes through the same confirmation as the back key.
            cancelar();
        } else if (itemId == R.id.actDicas) {
            AppUtils.showInfoDialog(mensagemDicas, "", this);
        } else if (itemId == R.id.actSalvar) {
            salvar();
        }
        // Returns true for every item, handled or not.
        return true;
    }

    private void cancelar() {
        mostrarDialogCancelar();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing directly.
        cancelar();
    }

    private void salvar() {
        try {
            // Hides the keyboard before validating, so a focus or error message on an empty field
            // can be seen.
            AppUtils.hideKeyboard(this, edtNome);

            if (validarCampos()) {
                DeliveryRoute rotaVisita;
                // Edit mode reuses the object received in the intent and changes its fields in
                // place.
                if (novoCadastro) {
                    rotaVisita = new DeliveryRoute();
                } else {
                    rotaVisita = this.rotaVisita;
                }
                VisitRouteDao dbRotaVisitaCliente = new VisitRouteDao(this);
                ClienteRotaDao dbClienteRotaVisitaCliente = new ClienteRotaDao(this);

                // The selections must be read here, before a new route's rotaCodigo is replaced,
                // because new selections are stored under -999 and would not be found under the
                // new id.
                List<RouteCustomer> clientesEscolhaRotasVisitaCliente = dbClienteRotaVisitaCliente.listClientesEscolha(" AND ROTA = " + rotaCodigo, rotaCodigo);

                if (novoCadastro) {
                    // For a new route the next id is assigned both to the route and to rotaCodigo,
                    // so salvarClientesRota deletes and writes under that id.
                    rotaVisita.setCode(rotaCodigo = dbRotaVisitaCliente.getNextId("CODIGO"));
                }

                rotaVisita.setName(edtNome.getText().toString().trim());
                rotaVisita.setDate(edtData.getText().toString().trim());
                rotaVisita.setNote(edtObs.getText().toString().trim());
                // The route belongs to the seller currently logged in, not to the customers' own
                // sellers.
                rotaVisita.setSellerId(RegrasVendas.getVendedorLogado(this).getCodigo());

                List<RouteAssignment> clientesRotaVisitaClienteSelecionados = new ArrayList<>();
                // Only rows flagged as selected become assignments, now with status "0" and the
                // route's final code, replacing the status "1" rows written by taps.
                for (RouteCustomer clienteEscolhaRotaVisitaCliente : clientesEscolhaRotasVisitaCliente) {
                    if (clienteEscolhaRotaVisitaCliente.isSelecionado()) {
                        RouteAssignment clienteRotaVisitaCliente = new RouteAssignment();
                        clienteRotaVisitaCliente.setCliente(clienteEscolhaRotaVisitaCliente.getCodCliente());
                        clienteRotaVisitaCliente.setVendedorCliente(clienteEscolhaRotaVisitaCliente.getCodVendedorCliente());
                        clienteRotaVisitaCliente.setStatus("0");
                        clienteRotaVisitaCliente.setRota(rotaVisita.getCode());
                        clientesRotaVisitaClienteSelecionados.add(clienteRotaVisitaCliente);
                    }
                }
                // Salvar dados
                if (novoCadastro) {
                    // The route row is saved only if the customer rewrite succeeded; on failure
                    // salvarClientesRota has already warned and the screen stays open.
                    if (salvarClientesRota(clientesRotaVisitaClienteSelecionados)) {
                        dbRotaVisitaCliente.saveRoute(rotaVisita);
                        mostrarMensagem(this, "Rota cadastrada com sucesso!");
                    }
                } else {
                    if (salvarClientesRota(clientesRotaVisitaClienteSelecionados)) {
                        dbRotaVisitaCliente.updateRoute(rotaVisita);
                        mostrarMensagem(this, "Rota alterada com sucesso!");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in validation, id lookup or saving lands here, is logged, and leaves the
            // activity open with a warning.
            TraceLogger.logTraceWithError(this, "Erro ao Gravar Rota Visita Cliente.", e);
            Dialog dialog = DialogUtils.createWarningDialog("Erro ao gravar o cadastro. \n\nVerifique os arquivos de log.", "", this);
            dialog.show();
        }
    }

    /**
     * Removes any rows still under the temporary code -999, then every row under rotaCodigo, and
     * inserts the given list, so the route ends with exactly the selected customers; returns false
     * after logging and warning if any step throws.
     */
    private boolean salvarClientesRota(List<RouteAssignment> listClientesRota) {
        try {
            ClienteRotaDao dbClienteRotaVisitaCliente = new ClienteRotaDao(this);
            dbClienteRotaVisitaCliente.deleteWhere("ROTA = " + -999);
            dbClienteRotaVisitaCliente.deleteWhere("ROTA = " + rotaCodigo);
            dbClienteRotaVisitaCliente.insertClientesRota(listClientesRota);
            return true;
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro ao Gravar Clientes da Rota Visita Cliente.", e);
            DialogUtils.showWarning("Erro ao gravar o os clientes da Rota. \n\nVerifique os arquivos de log.", this);
            return false;
        }
    }

    /**
     * Shows a result message and, when DialogUtils.confirmed is true at dismissal, clears the
     * fields and closes with RESULT_OK so the caller can react to the save.
     */
    private void mostrarMensagem(Context context, String mensagem) {
        Dialog dialog = DialogUtils.createWarningDialog(mensagem, "", context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DialogUtils.confirmed) {
                    limparCampos();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads the name, date and note of an existing route; the customer selections come from the
     * list query, not from here.
     */
    private void preencherCampos(DeliveryRoute pRotaVisitaCliente) {
        edtNome.setText(pRotaVisitaCliente.getName());
        edtData.setText(pRotaVisitaCliente.getDate());
        edtObs.setText(pRotaVisitaCliente.getNote());
        // Puts the cursor at the end of the loaded name.
        edtNome.setSelection(edtNome.getText().length()); // Move o cursor para o final do texto.
    }

    /**
     * Empties only the three text fields; stored selections are left untouched.
     */
    private void limparCampos() {
        edtNome.setText("");
        edtData.setText("");
        edtObs.setText("");
    }

    /**
     * Name is checked before date; only the first empty field gets focus and an error, and
     * whitespace alone counts as empty.
     */
    private boolean validarCampos() {
        if (edtNome.getText().toString().trim().equals("")) {
            edtNome.requestFocus();
            edtNome.setError("O Nome \u00e9 obrigat\u00f3rio.");
            return false;
        }
        if (edtData.getText().toString().trim().equals("")) {
            edtData.requestFocus();
            edtData.setError("A Data \u00e9 obrigat\u00f3ria.");
            return false;
        }
        return true;
    }

    private void atualizarContadores() {
        // The listed count is the size of the current adapter list, so it follows the filters,
        // while the selected count is read from the stored rows for the route.
        txtQntTotalClientes.setText(clientesAdapter.getClientes().size() + " Cliente(s) Listados");
        txtQntClientesSelecionados.setText(contarClientesSelecionados() + " Cliente(s) Selecionados");
    }

    /**
     * Closes without saving only when DialogUtils.confirmed is true once the confirmation dialog
     * is dismissed; rows already written by taps are not undone here.
     */
    private void mostrarDialogCancelar() {
        String mensagem = "Deseja cancelar as altera\u00e7\u00f5es?";
        Dialog dialog = DialogUtils.createConfirmationDialog(mensagem, this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DialogUtils.confirmed) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads the customer list off the main thread with a progress dialog shown while the query
     * runs.
     */
    private class ListarClientesAsyncTask extends AsyncTask<String, Void, List<RouteCustomer>> {

        private Dialog carregandoDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            carregandoDialog = DialogUtils.createProgressDialog("Carregando Clientes", RotaVisitaClientesCadastroActivity.this);
            carregandoDialog.show();
        }

        @Override
        protected List<RouteCustomer> doInBackground(String... params) {
            // With no argument the query gets an empty WHERE fragment.
            String where = "";
            if (params.length > 0) {
                where = params[0];
            }
            ClienteRotaDao dbAdapterClienteRotaVisitaCliente = new ClienteRotaDao(RotaVisitaClientesCadastroActivity.this);
            // rotaCodigo is read when the background work runs, so each customer's selected state
            // reflects the rows stored for the route at that moment.
            return dbAdapterClienteRotaVisitaCliente.listClientesEscolha(where, rotaCodigo);
        }

        @Override
        protected void onPostExecute(List<RouteCustomer> pClientesEscolhaRotaVisitaCliente) {
            super.onPostExecute(pClientesEscolhaRotaVisitaCliente);
            // A new adapter replaces the old one on every load, so clientesAdapter always matches
            // the last query.
            clientesAdapter = new LvwAdapterClienteEscolhaRotaVisitaCliente(RotaVisitaClientesCadastroActivity.this, pClientesEscolhaRotaVisitaCliente);
            lvwClientes.setAdapter(clientesAdapter);

            atualizarContadores();

            // Stops the pull-to-refresh indicator whether the load came from a swipe or not.
            swipeRefresh.setRefreshing(false);

            // The dismiss is wrapped so a failure to close the dialog is only logged.
            if (carregandoDialog.isShowing()) {
                try {
                    carregandoDialog.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(RotaVisitaClientesCadastroActivity.this, "Erro dismissDialog RotaVisitaClientesCadastroActivity.ListarClientesRotasAsyncTask.", e);
                }
            }
        }
    }

    /**
     * Counts the assignment rows stored for rotaCodigo; an empty list gives 0.
     */
    private int contarClientesSelecionados() {
        int quantSelecionados = 0;
        ClienteRotaDao dbClienteRotaVisitaCliente = new ClienteRotaDao(this);
        List<RouteAssignment> clientesRotaVisitaCliente = dbClienteRotaVisitaCliente.listClientesRota(" AND ROTA = " + rotaCodigo);
        if (clientesRotaVisitaCliente.size() > 0) quantSelecionados = clientesRotaVisitaCliente.size();
        return quantSelecionados;
    }

    /**
     * Shows the filter panel and flips the toggle label and flag together; esconderFiltros below
     * does the reverse.
     */
    private void mostrarFiltros() {
        filtrosOcultos = false;
        llyFiltros.setVisibility(View.VISIBLE);
        txtMostrarEsconderFiltros.setText("Esconder Filtros");
    }

    private void esconderFiltros() {
        filtrosOcultos = true;
        llyFiltros.setVisibility(View.GONE);
        txtMostrarEsconderFiltros.setText("Mostrar Filtros");
    }

    /**
     * Builds the WHERE fragment from the filter fields and starts the async load; esconderTeclado
     * is true for user-triggered loads and false for the first one.
     */
    private void carregarClientes(boolean esconderTeclado) {
        if (esconderTeclado) AppUtils.hideKeyboard(RotaVisitaClientesCadastroActivity.this, btnFiltrar);
        // The spinner's getLastVisiblePosition value, as a string, chooses the filter case below.
        String posicao = String.valueOf(spnFiltroCliente.getLastVisiblePosition());
        // Accents are removed and apostrophes turned into spaces before the text goes into the SQL
        // fragment.
        String filtro = FormatUtils.removeAccents(edtFiltroCliente.getText().toString()).replace("'", " ");
        String filtroBairro = FormatUtils.removeAccents(edtFiltroBairro.getText().toString()).replace("'", " ");

        // Every query keeps only customers whose latitude and longitude are both non-zero; each
        // filter below appends a further clause starting with AND.
        String where = " AND (LATITUDE <> 0 AND LONGITUDE <> 0)";
        switch (posicao) {
            case "0":// Código ou Razão Social
                if (!filtro.equals("")) {
                    try {
                        // Numeric text is matched as a code: "123" adds AND CODIGO = 123.
                        int codigo = Integer.parseInt(filtro);
                        where += " AND CODIGO = " + codigo + " ";
                    } catch (Exception compraEx) {
                        // Otherwise spaces become wildcards: "joao silva" matches RAZAO_SOCIAL
                        // LIKE '%joao%silva%'.
                        filtro = filtro.replace(" ", "%");
                        where += " AND RAZAO_SOCIAL LIKE '%" + filtro + "%' ";
                    }
                }
                break;
            case "1":// Nome
                if (!filtro.equals("")) {
                    try {
                        // Same as case 0, but non-numeric text is matched against the trade name.
                        int codigo = Integer.parseInt(filtro);
                        where += " AND CODIGO = " + codigo + " ";
                    } catch (Exception compraEx) {
                        filtro = filtro.replace(" ", "%");
                        where += " AND NOME_FANTASIA LIKE '%" + filtro + "%' ";
                    }
                }
                break;
            case "2":// CNPJ
                // The CNPJ text is matched as a substring without wildcard replacement of spaces.
                if (!filtro.equals("")) {
                    where += " AND CNPJ LIKE '%" + filtro + "%' ";
                }
                break;
            case "3":// Cidade
                if (!filtro.equals("")) {
                    filtro = filtro.replace(" ", "%");
                    where += " AND NOME_CIDADE LIKE '%" + filtro + "%' ";
                }
                break;
            case "4":// Código
                if (!filtro.equals("")) {
                    // Text that does not parse leaves codigo at 0, so "abc" adds AND CODIGO = 0.
                    int codigo = 0;
                    try {
                        codigo = Integer.parseInt(filtro);
                    } catch (Exception e) {
                    }
                    where += " AND CODIGO = " + codigo + " ";
                }
                break;
           case "5":
                // Phone text is matched as a substring of FONE_COALESCE.
                if (!filtro.equals("")) {
                    where += " AND FONE_COALESCE LIKE '%" + filtro + "%' ";
                }
                break;
            case "6":// Cidade e Bairro
                // City and neighbourhood are filtered independently; either may be empty, and when
                // both are filled both clauses apply.
                if (!filtro.equals("")) {
                    filtro = filtro.replace(" ", "%");
                    where += " AND NOME_CIDADE LIKE '%" + filtro + "%' ";
                }
                if (!filtroBairro.equals("")) {
                    filtroBairro = filtroBairro.replace(" ", "%");
                    where += " AND BAIRRO LIKE '%" + filtroBairro + "%' ";
                }
                break;
            default:
                break;
        }

        // With the checkbox on, the list is limited to rows under the current route code.
        if (this.cbApenasClientesSelecionados.isChecked()) {
            where += " AND ROTA = " + rotaCodigo;
        }

        // A new task instance is needed for each load, since an AsyncTask can run only once.
        new ListarClientesAsyncTask().execute(where);
    }
}
