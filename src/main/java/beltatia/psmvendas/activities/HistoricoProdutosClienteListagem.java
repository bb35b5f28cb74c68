package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.database.HistoricoProdutoClienteDao;
import app.database.RegrasVendas;
import app.model.Customer;
import app.model.PriceRecord;
import app.model.ProductPriceStats;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.ExpandLvwAdapterHistProdutosClientes;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

/**
 * Products the customer bought (ERP orders), each with its highest, lowest, average and current
 * price; expanding a product lists every sale with date, price and quantity.
 */
public class HistoricoProdutosClienteListagem extends Activity {
    private EditText filterField;
    private Button filterButton;
    private ExpandableListView productsListView;
    private TextView recordCountText;
    private SwipeRefreshLayout swipeRefresh;

    private Customer client;

    private String helpText = "- Toque duas vezes sob o campo Filtrar para limpá-lo.\n"
            + "- Filtre pelo nome ou pelo código do produto.\n"
            + "- Toque sob o produto para ver as vendas com data, preço e quantidade.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_historico_produtos_cliente_listagem);

        android.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        filterField = (EditText) findViewById(R.id.edtFiltro_HistoricoProdutosCliente);
        filterButton = (Button) findViewById(R.id.btnFiltrar_HistoricoProdutosCliente);
        productsListView = (ExpandableListView) findViewById(R.id.lvwProdutos_HistoricoProdutosCliente);
        recordCountText = (TextView) findViewById(R.id.txtQntRegistros);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshAtualizar_HistoricoProdutosCliente);
        TextView clientText = (TextView) findViewById(R.id.txtCliente_HistoricoProdutosCliente);

        Intent iHistorico = getIntent();
        client = (Customer) iHistorico.getSerializableExtra("cliente");

        clientText.setText(client.getCodigo() + " - " + client.getRazaoSocial());

        final GestureDetector gesture = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Limpa o campo filtrar
                        filterField.setText("");
                        return true;
                    }
                });

        filterField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        // Realiza evento de BtnFiltrar quando pressionado o botão Enter do campo Filtrar
        filterField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // Atualiza a tela Quando o Swipe Refresh é 'puxado para baixo'.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                filterButton.performClick();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number is searched as the product code, any other text in the product name.
                String filtro = filterField.getText().toString().trim();
                if (filtro.equals("")) {
                    new ListarHistoricoAsyncTask().execute("");
                } else if (filtro.matches("\\d{1,9}")) {
                    new ListarHistoricoAsyncTask().execute(" AND P.CODIGO = ?2", filtro);
                } else {
                    new ListarHistoricoAsyncTask().execute(" AND P.NOME LIKE ?2", "%" + filtro + "%");
                }
            }
        });

        filterButton.performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actDicas:
                AppUtils.showInfoDialog(helpText, "", this);
                break;
            case android.R.id.home:
                closeScreen();
                break;
        }
        return true;
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * Loads the customer's products and all their sales with one query each, then hands every
     * product its own sales.
     */
    private class ListarHistoricoAsyncTask extends AsyncTask<String, Void, List<ProductPriceStats>> {

        Dialog progressDialog;
        private HashMap<ProductPriceStats, List<PriceRecord>> salesMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Carregando Histórico de Produtos", HistoricoProdutosClienteListagem.this);
            progressDialog.show();
        }

        @Override
        protected List<ProductPriceStats> doInBackground(String... params) {
            // ?1 is the customer, ?2 the product filter when there is one.
            String whereCliente = " AND PE.CLIENTE = ?1";
            String codCliente = String.valueOf(client.getCodigo());
            String[] argsProdutos = params.length > 1 ? new String[]{codCliente, params[1]} : new String[]{codCliente};

            HistoricoProdutoClienteDao dbHistorico = new HistoricoProdutoClienteDao(HistoricoProdutosClienteListagem.this);
            List<ProductPriceStats> produtos = dbHistorico.queryHistoricoProdutos(params[0], " ORDER BY P.NOME ", client.getCodListaPrecos(), whereCliente, argsProdutos);
            List<PriceRecord> vendas = dbHistorico.queryHistoricoDetalhe(whereCliente, codCliente);

            for (ProductPriceStats produto : produtos) {
                List<PriceRecord> vendasProduto = new ArrayList<>();
                for (PriceRecord venda : vendas) {
                    if (venda.getProductId() == produto.getProductCode()) {
                        vendasProduto.add(venda);
                    }
                }
                salesMap.put(produto, vendasProduto);
            }

            return produtos;
        }

        @Override
        protected void onPostExecute(List<ProductPriceStats> produtos) {
            super.onPostExecute(produtos);

            ExpandLvwAdapterHistProdutosClientes listAdapter = new ExpandLvwAdapterHistProdutosClientes(HistoricoProdutosClienteListagem.this, produtos, salesMap);
            productsListView.setAdapter(listAdapter);
            productsListView.setEmptyView(findViewById(R.id.txtListViewEmpty));

            recordCountText.setText(FormatUtils.formatRecordCount(produtos.size()));

            swipeRefresh.setRefreshing(false);

            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    TraceLogger.logTraceWithError(HistoricoProdutosClienteListagem.this, "Erro dismissDialog HistoricoProdutosClienteListagem.ListarHistoricoAsyncTask.", ex);
                }
            }
        }
    }
}
