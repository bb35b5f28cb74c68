/*
 * Lists vendors (UserAccount records) in a ListView that the user can filter. The filter button
 * hides the keyboard, removes accents and quotes from the typed text, and starts
 * ListarVendedoresTask with a filter-type index and the text. In the background, the task builds a
 * WHERE clause, narrows it by the logged-in user's role, and queries VendedorTable. It then fills
 * the list and the record count on the UI thread. The keyboard's search key and the call at the
 * end of onCreate both go through the same button click, so every load takes one path. Tapping a
 * row opens that vendor's details, and a long press shows the name.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import app.model.UserAccount;
import app.database.RegrasVendas;
import app.database.VendedorTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class VendedoresListagemActivity extends Activity {

    ListView lvwVendedores;
    EditText edtFiltro;
    Button btnFiltrar;
    /**
     * The logged-in user, read from the "vendedor" extra. The background query reads its type,
     * flags and code, so it must be set before the first filter click at the end of onCreate.
     */
    UserAccount vendedorLogado;
    /**
     * Shows the number of rows from the last query, formatted by FormatUtils.formatRecordCount.
     */
    TextView txtQntRegistros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_vendedores_listagem);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        txtQntRegistros = (TextView) findViewById(R.id.txtQntRegistros);

        // The user arrives as a Serializable extra, so each screen works on its own copy of the
        // object.
        vendedorLogado = (UserAccount)getIntent().getSerializableExtra("vendedor");

        //Spinner de status---------------------------------------------------
        StringSpinnerAdapter spinnerArrayAdapter =
                new StringSpinnerAdapter(this, R.layout.my_spinner_item,
                        R.array.filtros_vendedor_array,
                        R.layout.my_simple_spinner_dropdown_item);
        final Spinner spnStatus = (Spinner) findViewById(R.id.spnStatusListagemVendedores);
        spnStatus.setAdapter(spinnerArrayAdapter);
        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                // Clears the filter whenever the filter type changes, so text typed for one mode
                // is not reused under another.
                edtFiltro.setText("");

                // Positions follow the same order as the switch in doInBackground. Positions 0
                // (code or name) and 1 (city) take free text, while 2 (code) and 3 (phone) switch
                // the keyboard to digits.
                switch (position) {
                    case 0:
                        edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case 1:
                        edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case 2:
                        edtFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        edtFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //-------------------------------------------------------------------

        //ListView ----------------------------------------------------------
        lvwVendedores = (ListView) findViewById(R.id.lvwVendedoresListagemVendedores);
        lvwVendedores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's item at the tapped position is the UserAccount itself. It is
                // passed on under the same "vendedor" key that this screen reads its own user
                // from.
                UserAccount vendedor = (UserAccount)lvwVendedores.getAdapter().getItem(position);

                //abre a tela de visualizar Vendedor
                Intent iVendedoresInformacao = new Intent(VendedoresListagemActivity.this, VendedoresInformacoesCadastraisActivity.class);
                iVendedoresInformacao.putExtra("vendedor", vendedor);
                startActivity(iVendedoresInformacao);

            }
        });

        lvwVendedores.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                UserAccount vendedor = (UserAccount)lvwVendedores.getAdapter().getItem(position);
                Toast.makeText(VendedoresListagemActivity.this, vendedor.getNome(), Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so the normal item click does not also
                // open the details screen.
                return true;
            }
        });
        //--------------------------------------------------------------------

        //edtFiltro ----------------------------------------------------------
        edtFiltro = (EditText) findViewById(R.id.edtFiltroListagemVendedores);

        edtFiltro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action reuses the button's click handler, so the keyboard
                // is hidden and the task is started exactly as for a tap.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    btnFiltrar.performClick();
                    return true;
                }
                return false;
            }
        });

        final GestureDetector gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on the field clears it, which is the behaviour described by the tip
                // in the options menu.
                edtFiltro.setText("");
                return true;
            }
        });

        edtFiltro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        //btnFiltrar ---------------------------------------------------------
        btnFiltrar = (Button)findViewById(R.id.btnFiltrarListagemVendedores);
        btnFiltrar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the list reloads.
                imm.hideSoftInputFromWindow(edtFiltro.getWindowToken(), 0);

                String tipo = String.valueOf(spnStatus.getLastVisiblePosition());
                // The text is put directly into the query string. So accents are removed and
                // apostrophes become spaces, and those spaces later turn into % wildcards.
                String filtro = FormatUtils.removeAccents(edtFiltro.getText().toString()).replace("'", " ");

                ListarVendedoresTask listarVendedoresTask = new ListarVendedoresTask();
                // A new task is created on every click because an AsyncTask instance can only be
                // executed once.
                listarVendedoresTask.execute(tipo,
                        filtro);

            }
        });

        //Força o Clique inicial para o ListView aparecer preenchido.
        btnFiltrar.performClick();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home arrow ends the screen the same way as the back key.
            case android.R.id.home:
                close();
                break;

            case R.id.actDicas:
                String dica = "- Toque duas vezes sob o campo Filtrar para limpá-lo.";
                // Shows the double-tap tip in an info dialog.
                AppUtils.showInfoDialog(dica, "", this);
                break;
        }

        return true;
    }

    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }



    /**
     * Builds the vendor query off the UI thread and fills the ListView when it finishes. While it
     * runs, a progress dialog is shown.
     */
    private class ListarVendedoresTask extends AsyncTask<String, Void, List<UserAccount>> {

        /**
         * Created and shown in onPreExecute, then dismissed in onPostExecute. It relies on the two
         * running in that order on the UI thread.
         */
        Dialog dialogo;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialogo = DialogUtils.createProgressDialog("Carregando Vendedores", VendedoresListagemActivity.this);
            dialogo.show();
        }

        @Override
        protected List<UserAccount> doInBackground(String... params) {

            List<UserAccount> retorno;
            String where = "";

            // The button always passes two arguments. The else branch runs only when the task is
            // executed without arguments, and then it lists just the vendors whose SUPERVISOR is
            // the logged-in user, by name.
            if (params.length > 0)
            {
                String tipo = params[0];
                String filtro = params[1];

                // The cases are the spinner index as a string. An unknown index or an empty filter
                // leaves the clause empty, which is later replaced by a match-all condition.
                switch (tipo) {
                    case "0":  //Por Código ou Nome
                        if (!filtro.equals("")) {
                            int codigo = 0;
                            try {
                                // If the text parses as a number, it is matched as a code;
                                // otherwise it falls through to a name search. For example, "123"
                                // gives CODIGO = 123, while "joao silva" fails the parse and gives
                                // NOME LIKE '%joao%silva%'.
                                codigo = Integer.parseInt(filtro);
                                where += " CODIGO = " + String.valueOf(codigo) + " ";
                            } catch (Exception e) {
                                filtro = filtro.replace(" ", "%");
                                where += " NOME LIKE '%" + filtro + "%' ";
                            }

                        }

                        break;

                    case "1":  //Por Cidade
                        if (!filtro.equals("")) {
                            filtro = filtro.replace(" ", "%");
                            where += " NOME_CIDADE LIKE '%" + filtro + "%' ";
                        }

                        break;

                    case "2":  //Por Código
                        if (!filtro.equals("")) {
                            int codigo = 0;
                            try {
                                // Text that is not a number leaves codigo at 0, so the clause
                                // becomes CODIGO = 0.
                                codigo = Integer.parseInt(filtro);
                            } catch (Exception e) {
                            }
                            where += " CODIGO = " + String.valueOf(codigo) + " ";
                        }
                        break;

                    case "3":  //Por Telefone
                        if (!filtro.equals("")) {
                            // Spaces become wildcards and the same pattern is tried on three
                            // columns. For example, "99 1234" matches FONE, FAX or CELULAR LIKE
                            // '%99%1234%'.
                            filtro = filtro.replace(" ", "%");
                            where += " ((FONE LIKE '%" + filtro + "%') OR (FAX LIKE '%" + filtro + "%') OR (CELULAR LIKE '%" + filtro + "%')) ";
                        }
                        break;
                }

                // A match-all condition keeps the clause valid, so the role filter can always be
                // appended with AND.
                if (where.equals("")) {
                    where += " 1 = 1 ";
                }

                // Users of type "V" are not restricted further. Any other user either gets their
                // stored supervisor filter, when they receive all customers and the filter is not
                // empty, or only the vendors whose SUPERVISOR equals their own code.
                if (!vendedorLogado.getTipo().equals("V")) { //Usuário não é vendedor
                    if (vendedorLogado.getReceberTodosClientes().equals("S")) { //Se recebe todos os clientes, utiliza o filtro de supervisor.
                        if (!vendedorLogado.getFiltroSupervisor().equals("")) {
                            where += " AND " + vendedorLogado.getFiltroSupervisor();
                        }
                    }
                    else { //Se não recebe todos os clientes, apenas o cadastro dos vendedores subordinados a ele.
                        where += " AND SUPERVISOR = " + String.valueOf(vendedorLogado.getCodigo()) + " ";
                    }
                }

                where += " ORDER BY NOME ";

            }
            else
            {
                where = " SUPERVISOR = " + String.valueOf(vendedorLogado.getCodigo()) + " ORDER BY NOME ";
            }

            // The database read runs here on the background thread, so the UI is not blocked while
            // the list is fetched.
            VendedorTable dbAdapter = new VendedorTable(VendedoresListagemActivity.this);
            retorno = dbAdapter.queryAll(where, false);
            return retorno;

        }

        @Override
        protected void onPostExecute(List<UserAccount> clientes) {

            super.onPostExecute(clientes);

            // Runs on the UI thread. Each result replaces the whole adapter, so the previous rows
            // are discarded.
            LvwAdapterVendedor listAdapter = new LvwAdapterVendedor(VendedoresListagemActivity.this, clientes);
            lvwVendedores.setAdapter(listAdapter);
            // The empty-view text is shown in place of the list when the query returns no rows.
            lvwVendedores.setEmptyView(findViewById(R.id.txtListViewEmpty));

            txtQntRegistros.setText(FormatUtils.formatRecordCount(clientes.size()));

            // Dismisses the progress dialog only if it is still showing.
            if (dialogo.isShowing()) {
                dialogo.dismiss();
            }

        }
    }

}
