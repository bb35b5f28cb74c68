/*
 * Shows sales indicators grouped by seller in an expandable list, loaded off the UI thread. The
 * profile type of the "vendedor" intent extra decides the scope: type "V" (also used when the type
 * is null) fixes the seller code and loads at once, while "S" or "G" fills a seller spinner whose
 * selection sets the code and reloads. Every load, whether from startup, the spinner or
 * swipe-to-refresh, runs CarregarIndicadoresAsyncTask. That task queries sellers and indicator
 * rows with one shared filter, then on the UI thread groups the rows per seller with
 * filtrarIndicadoresPorVendedor and rebuilds the adapter. A long press on the list offers to
 * expand or collapse every group.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.SellerIndicatorDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.MenuItem2;
import app.model.SalesReport;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.ExpandLvwAdapterIndicadorVendedor;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

public class IndicadoresVendedoresListagemActivity extends Activity {
    
    /**
     * Seller filter used by the load task; the seller condition is only added when the code is
     * above zero, so the initial -1 (or any non-positive code) lists every seller that has
     * indicator rows.
     */
    private int codVendedor = -1;
    /**
     * Replaced on each finished load by the task's list; it is the adapter's group list and its
     * size is the shown record count.
     */
    private List<UserAccount> vendedores;
    
    private Spinner spnVendedores;
    private ExpandableListView lvwDados;
    private TextView txtQntRegistros;
    
    /**
     * "V" hides the spinner and expands all groups after each load; "S" and "G" use the spinner.
     * Any other value neither fills the spinner nor loads at startup, though a swipe refresh still
     * loads with codVendedor -1.
     */
    private String tipoPerfil = "V";
    
    private String textoDicas = "- Mantenha pressionado por 02 segundos sob o vendedor para expandir ou " +
                                "recolher todos os registros.";
    
    private SwipeRefreshLayout swipeRefresh;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ThemeUtils.setDefaultTheme(this);
        
        setContentView(R.layout.activity_indicadores_vendedores_listagem);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        
        UserAccount vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");
        
        txtQntRegistros = findViewById(R.id.txtQntRegistros);
        
        spnVendedores = findViewById(R.id.spnVendedores_IndicadoresVendedoresListagem);
        
        // The "vendedor" extra is dereferenced directly, so callers must always pass it.
        tipoPerfil = vendedor.getTipo();
        if (tipoPerfil == null) tipoPerfil = "V";

        if (tipoPerfil.equals("V")) {
            spnVendedores.setVisibility(View.GONE);
            codVendedor = vendedor.getCodigo();
        } else if (tipoPerfil.equals("S") || tipoPerfil.equals("G")) {
            VendedorTable dbVendedor  = new VendedorTable(this);
            // This local list shadows the field and only feeds the spinner; the field is set by
            // the load task.
            final List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);

            SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(
                    this,
                    R.layout.my_spinner_item,
                    vendedores);
            spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            spnVendedores.setAdapter(spnAdapterVendedor);
            
            spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(position);
                    codVendedor = vendedor.getCodigo();
                    carregarIndicadores();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
    
            // Selecting the last entry fires onItemSelected, which sets codVendedor and starts the
            // first load for "S" and "G" profiles; that is why onCreate only calls
            // carregarIndicadores directly for "V".
            spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
        }

        lvwDados = findViewById(R.id.lvwDados_IndicadoresVendedoresListagem);
        // Fires for both group and child rows, and returns true so the long press is consumed.
        lvwDados.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                ArrayList<MenuItem2> opcoes = new ArrayList<>();
                opcoes.add(new MenuItem2(
                        "EXPANDIR_TODOS",
                        "Expandir Todos",
                        AppUtils.drawableToBitmap(IndicadoresVendedoresListagemActivity.this, R.attr.img_expandir_drawable),
                        true));
                opcoes.add(new MenuItem2(
                        "RECOLHER_TODOS",
                        "Recolher Todos",
                        AppUtils.drawableToBitmap(IndicadoresVendedoresListagemActivity.this, R.attr.img_recolher_drawable),
                        true));

                Dialog dialog = DialogUtils.createIconListDialog(opcoes, "", IndicadoresVendedoresListagemActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The choice is read from the static DialogUtils.selectedOption once the
                        // dialog closes; a switch on a null String throws, so a non-null value
                        // must be there. Any key other than the two mapped ones leaves acao at -1
                        // and nothing changes.
                        String opcaoSelecionada = DialogUtils.selectedOption;
                        int acao = -1;
                        switch (opcaoSelecionada) {
                            case "EXPANDIR_TODOS": acao = 0; break;
                            case "RECOLHER_TODOS": acao = 1; break;
                        }
                        switch (acao) {
                            case 0: {
                                AppUtils.setAllGroupsExpanded(lvwDados, true);
                                break;
                            }
                            case 1: {
                                AppUtils.setAllGroupsExpanded(lvwDados, false);
                                break;
                            }
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });

        swipeRefresh = findViewById(R.id.SwipeRefreshAtualizar_IndicadoresVendedoresListagem);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregarIndicadores();
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);

        // For "S" and "G" the first load comes from the spinner selection set above.
        if (tipoPerfil.equals("V")) {
            carregarIndicadores();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_dicas, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                fechar();
                break;
            case R.id.actDicas:
                AppUtils.showInfoDialog(textoDicas, "", this);
                break;
        }
        
        return true;
    }
    
    private void fechar() {
        finish();
    }
    
    @Override
    public void onBackPressed() {
        fechar();
    }
    
    private void carregarIndicadores() {
        // A new task instance is created on each call because an AsyncTask can only be executed
        // once.
        new CarregarIndicadoresAsyncTask().execute();
    }

    /**
     * The String parameters are ignored; the filter comes from codVendedor. Result rows are
     * grouped in onPostExecute on the UI thread.
     */
    private class CarregarIndicadoresAsyncTask extends AsyncTask<String, Void, List<SalesReport>> {
        Dialog dialogCarregando;
        List<UserAccount> vendedoresCarregados;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogCarregando = DialogUtils.createProgressDialog("Carregando Indicadores", IndicadoresVendedoresListagemActivity.this);
            dialogCarregando.show();
        }

        @Override
        protected List<SalesReport> doInBackground(String... params) {
            // "1 = 1" lets conditions be appended with AND; for example, with codVendedor 15 the
            // filter becomes " 1 = 1 AND VENDEDOR = 15 ", and with -1 it stays " 1 = 1".
            String where = " 1 = 1";

            if (codVendedor > 0) {
                where += " AND VENDEDOR = " + codVendedor + " ";
            }
            
            VendedorTable dbVendedor = new VendedorTable(IndicadoresVendedoresListagemActivity.this);

            // The task's own list is set here and handed to the field in onPostExecute. The same
            // filter is used in both queries, so groups and children match. Only sellers with at
            // least one matching indicator row are returned, ordered by name.
            vendedoresCarregados = dbVendedor.queryAll(
                    "EXISTS (SELECT IV.VENDEDOR" +
                    " FROM INDICADORES_VENDEDORES IV" +
                    " WHERE IV.VENDEDOR = V.CODIGO" +
                    " AND " + where + " )" +
                            " ORDER BY V.NOME", false);
            
            SellerIndicatorDao dbAdapter = new SellerIndicatorDao(IndicadoresVendedoresListagemActivity.this);
            List<SalesReport> indicadoresVendedoresDetalhe =
                    dbAdapter.find(where);
            
            return indicadoresVendedoresDetalhe;
        }

        @Override
        protected void onPostExecute(List<SalesReport> indicadoresVendedoresDetalhe) {
            super.onPostExecute(indicadoresVendedoresDetalhe);
            // The field is only replaced here on the UI thread, so the list the adapter sees never
            // changes while the query runs.
            vendedores = vendedoresCarregados;

            // Sellers whose filtered list is empty get no map entry, even though they stay in the
            // group list passed to the adapter.
            HashMap<UserAccount, List<SalesReport>> listData = new HashMap<>();
            
            if (vendedores != null && vendedores.size() > 0) {
                for (int i=0; i<vendedores.size(); i++) {
                    List<SalesReport> listIndicadoresDoVendedor = 
                            filtrarIndicadoresPorVendedor(vendedores.get(i).getCodigo(), indicadoresVendedoresDetalhe);
                    
                    if (listIndicadoresDoVendedor != null && listIndicadoresDoVendedor.size() > 0) {
                        listData.put(vendedores.get(i), listIndicadoresDoVendedor);
                    }
                }
            }
            
            // The raw HashMap cast only hands the typed map to the adapter's constructor.
            ExpandLvwAdapterIndicadorVendedor listAdapter =
                    new ExpandLvwAdapterIndicadorVendedor(IndicadoresVendedoresListagemActivity.this, vendedores, (HashMap) listData);
    
            lvwDados.setAdapter(listAdapter);
            lvwDados.setEmptyView(findViewById(R.id.txtListViewEmpty));
            
            // The count is the number of sellers (groups), not of indicator rows.
            txtQntRegistros.setText(FormatUtils.formatRecordCount(vendedores.size()));

            // Stops the refresh indicator on every load, including spinner and startup loads where
            // it was never started.
            swipeRefresh.setRefreshing(false);
    
            if (tipoPerfil.equals("V")) {
                AppUtils.setAllGroupsExpanded(lvwDados, true);
            }
            
            // Dismissal errors are logged instead of thrown, so a failed dismiss does not abort
            // after the list is already filled.
            if (dialogCarregando.isShowing()) {
                try {
                    dialogCarregando.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(IndicadoresVendedoresListagemActivity.this,
                                               "Erro dismissDialog IndicadoresVendedoresActivity.ListarIndicadoresVendedoresAsyncTask.", e);
                }
            }
        }
    }
    
    /**
     * A linear scan that keeps the rows whose seller id equals codVendedor, in their original
     * order; it returns a new list, which is empty when nothing matches. Called once per seller,
     * so the cost is sellers times rows.
     */
    public List<SalesReport> filtrarIndicadoresPorVendedor(int codVendedor,
                                                             List<SalesReport> listIndicadores) {
        List listindicadorTemp = new ArrayList<SalesReport>();
        for (int i = 0; i < listIndicadores.size(); i++) {
            if (listIndicadores.get(i).getSellerId() == codVendedor) {
                listindicadorTemp.add(listIndicadores.get(i));
            }
        }
        return listindicadorTemp;
    }
}
