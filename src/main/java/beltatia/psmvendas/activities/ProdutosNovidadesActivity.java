/*
 * Shows a filterable list of product news records. Two spinners and a text field feed the filter
 * button's click handler, which hides the keyboard, reads the spinner positions and the cleaned
 * filter text, and starts ListarNovidadesAsyncTask. Every spinner change and every keyboard search
 * action also fires that click. On a background thread the task builds a condition string from its
 * three parameters and loads rows through NovidadeDao. On the UI thread it then fills the list,
 * the empty view and the record count, with a progress dialog shown while the load runs.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.util.List;

import app.model.Novidade2;
import app.database.NovidadeDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterNovidade;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

/**
 * Screen whose views are bound in onCreate and then shared by the listeners and by the background
 * task's onPostExecute.
 */
public class ProdutosNovidadesActivity extends Activity {

    /**
     * The period spinner's position is passed to the task as the data parameter, where "0" limits
     * results to today.
     */
    Spinner periodoSpinner;
    /**
     * The status spinner's position is passed as the tipo parameter and picks a switch case in
     * doInBackground.
     */
    Spinner statusSpinner;
    EditText filtroEditText;
    Button filtrarButton;
    ListView novidadesListView;
    TextView qntRegistrosTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_produtos_novidades);

        //Modifica o ActionBar
        android.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        qntRegistrosTextView = (TextView) findViewById(R.id.txtQntRegistros);

        // Both spinners take their entries from array resources, so the case numbers in
        // doInBackground depend on the order of those arrays.
        StringSpinnerAdapter arrFiltro =
                new StringSpinnerAdapter(this,
                        R.layout.my_spinner_item,
                        R.array.filtros_fnovidades_array,
                        R.layout.my_simple_spinner_dropdown_item);

        periodoSpinner = (Spinner) findViewById(R.id.spnFiltro_NovidadesProdutos);
        periodoSpinner.setAdapter(arrFiltro);
        periodoSpinner.setPrompt("Período...");
        // Any new selection re-runs the filter. filtrarButton is assigned further down in
        // onCreate, so this relies on the selection callback coming after that assignment.
        periodoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filtrarButton.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        StringSpinnerAdapter arrStatus =
                new StringSpinnerAdapter(this,
                        R.layout.my_spinner_item,
                        R.array.filtros_snovidades_array,
                        R.layout.my_simple_spinner_dropdown_item);

        statusSpinner = (Spinner) findViewById(R.id.spnStatus_NovidadesProdutos);
        statusSpinner.setAdapter(arrStatus);
        statusSpinner.setPrompt("Tipo...");
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filtrarButton.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        filtroEditText = (EditText) findViewById(R.id.edtFiltro_NovidadesProdutos);
        // Only the keyboard's search action runs the filter and is consumed by returning true;
        // other actions return false and keep their default handling.
        filtroEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filtrarButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // A double tap only clears the text. The list keeps its current rows until the filter runs
        // again.
        final GestureDetector gesture = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        filtroEditText.setText("");
                        return true;
                    }

                });

        // Every touch on the filter field goes through the gesture detector, and its result
        // decides whether the touch is consumed.
        filtroEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        filtrarButton = (Button) findViewById(R.id.btnFiltrar_NovidadesProdutos);
        filtrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Oculta o teclado do dispositivo
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the query starts so it does not cover the list
                // being reloaded.
                imm.hideSoftInputFromWindow(filtroEditText.getWindowToken(), 0);

                // The spinner positions are sent as decimal strings such as "0", "1" or "2", which
                // doInBackground matches as plain text.
                String tipo = String.valueOf(statusSpinner.getLastVisiblePosition());
                String data = String.valueOf(periodoSpinner.getLastVisiblePosition());
                // Single quotes become spaces because the text is later placed inside a quoted
                // LIKE literal; for example "O'Neil" becomes "O Neil" and then, in doInBackground,
                // LIKE '%O%Neil%'.
                String filtro = FormatUtils.removeAccents(filtroEditText.getText().toString());
                filtro = filtro.replace("'", " ");

                // A new task is built on every click because an AsyncTask instance can execute
                // only once. The argument order tipo, data, filtro must match params[0..2] in
                // doInBackground.
                ListarNovidadesAsyncTask task = new ListarNovidadesAsyncTask();
                task.execute(tipo, data, filtro);
            }
        });

        novidadesListView = (ListView) findViewById(R.id.lvwNovidades_NovidadesProdutos);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button and the back key both end in close(). The tips item shows a hint about the
        // double tap. True is returned for every item, including ones not listed.
        switch (item.getItemId()){
            case android.R.id.home:
                close();
                break;

            case R.id.actDicas:
                AppUtils.showInfoDialog("- Toque duas vezes sob o campo Filtrar para limpá-lo.","",this);
                break;
        }

        return true;
    }

    public void close(){
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Loads the news rows for one filter request: a progress dialog on the UI thread, the query on
     * a worker thread, then list binding back on the UI thread.
     */
    private class ListarNovidadesAsyncTask extends AsyncTask<String, Void, List<Novidade2>> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Carregando Novidades", ProdutosNovidadesActivity.this);
            progressDialog.show();
        }

        @Override
        protected List<Novidade2> doInBackground(String... params) {
            // Collects the condition and ORDER BY text that is passed to NovidadeDao.findWhere.
            String where = "";
            // The filter button always passes three values. With no parameters, a default query is
            // used that lists every product newest first.
            if(params.length > 0){
                String tipo = params[0];
                String data = params[1];
                String filtro = params[2];

                //Define o WHERE Status
                switch (tipo){
                    // Todos
                    case "0":

                        //Verifica Parâmetro Passado
                        if(!filtro.equals("")){
                            try {
                                // A purely numeric filter matches the product code exactly; for
                                // example "007" parses to 7 and gives PRODUTO = 7.
                                int codigoProduto = Integer.parseInt(filtro);
                                where += "PRODUTO = "+String.valueOf(codigoProduto)+" ";

                            } catch (Exception ex){
                                // Non-numeric text makes parseInt throw, so the name is searched
                                // instead with each space turned into a wildcard; for example
                                // "caneta azul" gives NOME_PRODUTO LIKE '%caneta%azul%'.
                                filtro = filtro.replace(" ","%");
                                where += "NOME_PRODUTO LIKE '%"+filtro+"%' ";
                            }

                        }
                        // Case "0" adds no status condition. With an empty filter it leaves where
                        // empty, and that is replaced by the default condition after the switch.
                        break;

                        //Produtos Novos
                    case "1":

                        //Verifica Parâmetro Passado
                        if(!filtro.equals("")){
                            try {
                                int codigoProduto = Integer.parseInt(filtro);
                                where += "PRODUTO = "+String.valueOf(codigoProduto)+" ";
                            } catch (Exception ex){
                                // With a filter, the news-type condition is joined after the
                                // product condition with AND. Without a filter, it stands alone.
                                filtro = filtro.replace(" ","%");
                                where += "NOME_PRODUTO LIKE '%"+filtro+"%' ";
                            }

                            where += "AND NOVIDADE LIKE '%Produto Novo%' ";
                        } else {
                            where += "NOVIDADE LIKE '%Produto Novo%' ";
                        }


                        break;

                    //Estoque Atualizado
                    case "2":

                        //Verifica Parâmetro Passado
                        if(!filtro.equals("")){
                            try {
                                int codigoProduto = Integer.parseInt(filtro);
                                where += "PRODUTO = "+String.valueOf(codigoProduto)+" ";

                            } catch (Exception ex){
                                // Same product matching as the other cases, followed by the
                                // stock-entry news condition.
                                filtro = filtro.replace(" ","%");
                                where += "NOME_PRODUTO LIKE '%"+filtro+"%' ";
                            }

                            where += "AND NOVIDADE LIKE '%Entrada No Estoque%' ";
                        }else{
                            where += "NOVIDADE LIKE '%Entrada No Estoque%' ";
                        }

                        // If where is still empty after the switch (tipo "0" without a filter, or
                        // an unmatched tipo), it gets PRODUTO > 0 so the following AND clauses
                        // have a leading term. Then only products flagged EXPORTA_VENDAS = 'S' are
                        // kept, data "0" limits DATA_ORDER to today in local time, and rows are
                        // sorted newest first.
                        break;

                }

                // Se não existir nada escrito na query, coloca default
                if(where.trim().equals("")){
                    where += "PRODUTO > 0 ";
                }

                //Adiciona WHERE produtos que é para exportar vendas
                where += " AND EXISTS(SELECT P.CODIGO FROM PRODUTOS P WHERE P.CODIGO = N.PRODUTO AND P.EXPORTA_VENDAS = 'S') ";

                //Define o WHERE Período
                if(data.equals("0")){
                    where += "AND DATE(DATA_ORDER) = DATE('NOW', 'LOCALTIME') ";
                }

                //Adiciona Order By
                where += "ORDER BY DATE(DATA_ORDER) DESC ";

            } else {
                //Query Default
                where = "PRODUTO > 0 ORDER BY DATE(DATA_ORDER) DESC ";
            }

            // onPostExecute calls size() on this result, so findWhere is expected to return a
            // list, which may be empty.
            NovidadeDao dbAdapter = new NovidadeDao(ProdutosNovidadesActivity.this);
            List<Novidade2> novidades = dbAdapter.findWhere(where);

            return novidades;
        }

        @Override
        protected void onPostExecute(List<Novidade2> novidades) {
            super.onPostExecute(novidades);

            // A new adapter replaces the previous results. txtListViewEmpty is shown when the list
            // has no rows, and the count text reflects the same list.
            LvwAdapterNovidade listAdapter = new LvwAdapterNovidade(ProdutosNovidadesActivity.this, novidades);
            novidadesListView.setAdapter(listAdapter);
            novidadesListView.setEmptyView(findViewById(R.id.txtListViewEmpty));
            qntRegistrosTextView.setText(FormatUtils.formatRecordCount(novidades.size()));

            // The dialog is dismissed only while it is showing. Any failure is logged, not thrown,
            // so the loaded list stays in place.
            if(progressDialog.isShowing()){
                try {
                    progressDialog.dismiss();
                } catch (Exception ex){
                    TraceLogger.logTraceWithError(ProdutosNovidadesActivity.this, "Erro dismissDialog ProdutosNovidadesActivity.ListarNovidadesAsyncTask.",ex);
                }
            }
        }
    }

}
