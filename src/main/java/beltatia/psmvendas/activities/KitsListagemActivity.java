/*
 * Shows a filterable, expandable list of kits with their component products and lets the user
 * import a chosen kit into an order. onCreate reads the customer, order, payment condition and
 * price list from the launching intent, wires the gestures and listeners, then clicks the filter
 * button once so that ListarKitsAsyncTask loads kits and kit items off the main thread and builds
 * the adapter's map. ImportarKitClick checks the kit and its products, asks for a quantity,
 * refuses when the order already holds kit items, and opens PedidoCalculosProdutoActivity with
 * request code 1. onActivityResult passes the returned "itensPedidoKit" list back to this screen's
 * caller and finishes. getPriceListCode is shared by every kit query and prefers the order's price
 * list, then the customer's, else 1.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.Customer;
import app.model.ItemSummary;
import app.model.KitItem;
import app.model.MenuItem2;
import app.model.Order2;
import app.model.PriceList;
import app.model.Product;
import app.database.KitDao;
import app.database.ProdutoKitTable;
import app.database.ProdutoTable;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import app.model.OrderProduct;
import beltatia.psmvendas.tools.ExpandLvwAdapterKit;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

/**
 * The launch extras are kept in fields so that the import handler, the background load and the
 * price-list choice all reuse the same values.
 */
public class KitsListagemActivity extends Activity {
    private EditText filterField;
    private Button filterButton;
    private ExpandableListView kitsListView;
    private TextView recordCountText;
    private SwipeRefreshLayout swipeRefresh;

    private Customer client;
    /**
     * Defaults to -1 when the extra is absent; it is only forwarded to the calculation screen.
     */
    private int paymentCondition;
    /**
     * Defaults to 0 when absent; it is used only by the duplicate-item check during import.
     */
    private int orderCode;
    /**
     * May be null when no "pedido" extra was passed; getPriceListCode then falls back to the
     * customer's price list.
     */
    private Order2 order;
    private PriceList commercialCondition;
    /**
     * Computed once in onCreate and passed to every product lookup made during import.
     */
    private boolean usesCommercialCondition = false;

    /**
     * Shown by the tips menu item; it describes the double-tap and long-press gestures wired in
     * onCreate.
     */
    private String helpText = "- Toque duas vezes sob o campo Filtrar para limpá-lo.\n"
            + "- Mantenha pressionado por 02 segundos sob o kit para expandir ou recolher todos os registros.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_kits_listagem);

        android.app.ActionBar actionBar = getActionBar();
        // The Up arrow reaches onOptionsItemSelected as android.R.id.home and closes the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        filterField = (EditText) findViewById(R.id.edtFiltro_KitsListagem);
        filterButton = (Button) findViewById(R.id.btnFiltrar_KitsListagem);
        kitsListView = (ExpandableListView) findViewById(R.id.lvwKits_KitsListagem);
        recordCountText = (TextView) findViewById(R.id.txtQntRegistros);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshAtualizar_KitsListagem);

        Intent iProdutosListagem = getIntent();
        iProdutosListagem.getStringExtra("origem");
        client = (Customer) iProdutosListagem.getSerializableExtra("cliente");
        paymentCondition = iProdutosListagem.getIntExtra("condicaoPagamento", -1);
        orderCode = iProdutosListagem.getIntExtra("codPedido", 0);
        order = (Order2) iProdutosListagem.getSerializableExtra("pedido");
        commercialCondition = (PriceList) iProdutosListagem.getSerializableExtra("condicaoComercial");
        usesCommercialCondition = AppUtils.isExclusivePriceList(this, commercialCondition);

        // The double-tap detector only clears the filter text; it does not rerun the search.
        final GestureDetector gesture = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        /*
                         * Limpa o campo filtrar
                         */
                        filterField.setText("");

                        return true;
                    }
                });

        filterField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result consumes the touch only when it is handled as a
                // gesture, so ordinary taps still reach the EditText for typing.
                return gesture.onTouchEvent(event);
            }
        });

        /*
         * Realiza evento de BtnFiltrar quando pressionado o botão Enter do
         * campo Filtrar
         */
        filterField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is redirected to the filter button; other actions return
                // false so the keyboard's default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterButton.performClick();
                    return true;
                }

                return false;
            }
        });

        // A long press on any row opens the same expand/collapse menu; the pressed position is
        // ignored.
        kitsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                ArrayList<MenuItem2> opcoes = new ArrayList<>();
                opcoes.add(new MenuItem2("EXPANDIR_TODOS",
                        "Expandir Todos",
                        AppUtils.drawableToBitmap(KitsListagemActivity.this,
                                R.attr.img_expandir_drawable),
                        true));
                opcoes.add(new MenuItem2("RECOLHER_TODOS",
                        "Recolher Todos",
                        AppUtils.drawableToBitmap(KitsListagemActivity.this,
                                R.attr.img_recolher_drawable),
                        true));
                Dialog dialog = DialogUtils.createIconListDialog(opcoes,
                        "",
                        KitsListagemActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The choice is read from the static DialogUtils.selectedOption after the
                        // dialog closes; any other value falls to default and leaves the groups
                        // unchanged.
                        switch (DialogUtils.selectedOption) {
                            case "EXPANDIR_TODOS":
                                AppUtils.setAllGroupsExpanded(kitsListView, true);
                                break;
                            case "RECOLHER_TODOS":
                                AppUtils.setAllGroupsExpanded(kitsListView, false);
                                break;
                                default:
                                    break;
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });

        // -------------------------------Swipe Refresh Layout-----------------------------------
        /*
         * Atualiza a tela Quando o Swipe Refresh é 'puxado para baixo'.
         */
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the filter button's handler, so the reload uses the
                // current filter text; the spinner is stopped in onPostExecute.
                filterButton.performClick();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty filter leaves the clause empty, which loads every kit.
                String whereKit = "";
                if (!filterField.getText().toString().equals("")){
                    // Single quotes are doubled to keep the SQL literal closed; typing D'Agua
                    // yields NOME LIKE '%D''Agua%'.
                    whereKit += "NOME LIKE '%" + filterField.getText().toString().replace("'", "''") + "%' ";
                }

                // A fresh task is created on each click because an AsyncTask instance can execute
                // only once.
                new ListarKitsAsyncTask().execute(whereKit);
            }
        });
        // Triggers the first load as soon as the screen is built.
        filterButton.performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.actDicas:
                AppUtils.showInfoDialog(helpText, "", this);
                break;
            case android.R.id.home:
                closeScreen();
                break;
        }
        // Returns true for every item, including ids not handled by the switch.
        return true;
    }

    private void closeScreen(){
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED unless
        // onActivityResult already set RESULT_OK.
        finish();
    }

    @Override
    public void onBackPressed(){
        // Back is routed through closeScreen instead of the default handling.
        closeScreen();
    }

    /**
     * Filters the products that belong to a given kit
     * @param codKit the code of the kit
     * @param listRelProdutosKit the products of all kits
     * @return the products of the given kit, empty if it
     *         has none
     */
    private List<KitItem> filterKitProducts(int codKit,
                                            List<KitItem> listRelProdutosKit) {
        List<KitItem> listProdTemp = new ArrayList<>();
        // A linear scan over all kit items for each kit: loading k kits with n items makes k·n
        // comparisons.
        for (int i = 0; i < listRelProdutosKit.size(); i++){
            if (listRelProdutosKit.get(i).getKit() == codKit){
                listProdTemp.add(listRelProdutosKit.get(i));
            }
        }
        // The list is never null and is empty when no item has this kit code.
        return listProdTemp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * Requistar detalhes dos produtos do kit, provavelmente irá entrar
         * neste if quando for depois de importar um kit porque o activity da
         * importação é um subactivity do sactivity do listagem de kits.
         */
        if (requestCode == 1) {
            // Request code 1 is the one ImportarKitClick uses; only RESULT_OK is relayed,
            // otherwise this screen stays open.
            if (resultCode == Activity.RESULT_OK) {
                // Without data there is nothing to relay, so the screen stays open.
                if (data == null) {
                    return;
                }

                // Receber o pedidoItem adicionado
                @SuppressWarnings("unchecked") ArrayList<OrderProduct> itensPedidoKit = (ArrayList<OrderProduct>) data.getSerializableExtra("itensPedidoKit");

                // The items list is passed up unchanged and this screen finishes, so a finished
                // import returns straight to the screen that opened the kit list.
                Intent intent = new Intent();
                intent.putExtra("itensPedidoKit", itensPedidoKit);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Imports one or more kits to order
     * @param view the calling view
     */
    public void ImportarKitClick(View view) {
        // Cod.Kit
        TextView txtCodKit = (TextView) ((LinearLayout) view.getParent())
                .findViewById(R.id.txtCodKit_lvwRowKit);
        // The code comes from the txtCodKit view inside the clicked view's parent row; if its text
        // is not a number, codKit stays 0 and the lookup uses CODIGO = 0.
        int codKit = 0;
        try {
            codKit = Integer.parseInt(txtCodKit.getText().toString());
        } catch (Exception ignore) {}

        // The kit is looked up again in the database using the price list chosen by
        // getPriceListCode.
        final ItemSummary kit = new KitDao(this).findKit(" CODIGO = " + codKit, getPriceListCode());

        // Verificar se exitem produtos relacionados (Cadastrado no SD)
        if (kit != null
                && kit.getCodigo() > 0) {
            // Kit items are queried again here instead of reusing the list loaded by the
            // background task.
            List<KitItem> produtosKit = new ProdutoKitTable(this).listProdutosKit(" KIT = " + kit.getCodigo(), getPriceListCode());

            // A null or empty item list stops the import with a warning.
            if (produtosKit == null
                    || produtosKit.size() == 0) {
                DialogUtils.showWarning("Nenhum Produto Encontrado. Cod Kit: " + kit.getCodigo(), this);
                return;
            }

            // Produtos encontrados
            int qntProdutosAchou = 0;
            // Counts the kit items that resolve to a product by code and reference, using the
            // order's price list and the customer's state; one match is enough to continue.
            for (int i = 0; i < produtosKit.size(); i++) {
                Product produto;
                produto = new ProdutoTable(this).
                        findProduto("CODIGO = " + produtosKit.get(i).getProduto() + " " + "AND REFERENCIA = '" + produtosKit.get(i).getReferencia() + "' ",
                                true,
                                order.getPriceListCode(),
                                client.getUfCidade(),
                                usesCommercialCondition);

                if (produto != null
                        && produto.getCodigo() > 0) {
                    qntProdutosAchou++;
                }
            }

            // Produto não encontrado.
            if (qntProdutosAchou == 0) {
                // Reached only when no kit item matched a product.
                DialogUtils.showWarning("Nenhum Produto Encontrado. Cod Kit: " + kit.getCodigo()
                        + ". Cod Ped.: " + order.getOrderCode(),
                        this);
                return;
            }

            // Obter a quantidade do kit que será importado
            Dialog dialogKits = DialogUtils.createInputDialog("Quantidade de Kits à serem Importados",
                    "Quantidade",
                    "1",
                    10,
                    this);
            // The dismiss handler reads the static DialogUtils.confirmed and inputText, so it acts
            // only when the user confirmed the dialog.
            dialogKits.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (DialogUtils.confirmed) {
                        int qntKits;
                        try {
                            // Non-numeric or empty input such as "abc" falls back to 1 kit; zero
                            // or negative numbers are passed on unchanged.
                            qntKits = Integer.parseInt(DialogUtils.inputText);
                        } catch (Exception ignore) {
                            qntKits = 1;
                        }

                        // Verifica se há produtos do kit a serem importados estão na capa do pedido
                        if (hasKitItemsInOrder(kit.getCodigo(), orderCode)) {
                            // The duplicate check runs after the quantity is entered and uses
                            // orderCode from the intent, not the order object.
                            DialogUtils.showWarning("Não foi possível importar o kit. O kit possui itens que já estão adicionados no pedido.",
                                    KitsListagemActivity.this);
                            return;
                        }

                        // The calculation screen receives the same customer, order and price list
                        // this screen was started with, plus the kit and its quantity.
                        Intent iPedidoCalculosProduto = new Intent(KitsListagemActivity.this,
                                PedidoCalculosProdutoActivity.class);
                        iPedidoCalculosProduto.putExtra("origem", "kits");
                        iPedidoCalculosProduto.putExtra("cliente", client);
                        iPedidoCalculosProduto.putExtra("kit", kit);
                        iPedidoCalculosProduto.putExtra("qntKits", qntKits);
                        iPedidoCalculosProduto.putExtra("condicaoPagamento", paymentCondition);
                        iPedidoCalculosProduto.putExtra("pedido", order);
                        iPedidoCalculosProduto.putExtra("condicaoComercial", commercialCondition);

                        // inputText is static and shared, so it is cleared to keep this value from
                        // showing up in a later input dialog.
                        DialogUtils.inputText = "";
                        // Request code 1 is the one onActivityResult relays.
                        startActivityForResult(iPedidoCalculosProduto, 1);
                    }
                }
            });
            dialogKits.show();
        } else {
            // When the kit was not found the parsed codKit is shown; when it was found with a code
            // of 0 or less, the kit's own code is shown.
            DialogUtils.showWarning("Kit Não Encontrado. Cod Kit: " + (kit != null ? kit.getCodigo() : codKit), this);
        }
    }

    /**
     * The order's price list wins even when its code is 0 or negative; the customer's list is used
     * only when there is no order and both codes are positive. Example: no order and a customer
     * list of 3 gives 3; a customer list of 0 gives 1.
     */
    private int getPriceListCode() {
        int codListaPreco = 1;
        /*
         * A LISTA DE PREÇOS COM PRIORIDADE É A DO PEDIDO. DEPOIS A DO CADASTRO DO CLIENTE
         */
        if (order != null){
            codListaPreco = order.getPriceListCode();
        }
        else if (client != null
                && client.getCodigo() > 0
                && client.getCodListaPrecos() > 0){
            codListaPreco = client.getCodListaPrecos();
        }
        return codListaPreco;
    }

    /**
     * Checks if a given order has any of the items of the given kit
     * @param codKit the kit code
     * @param codPedido the order code
     * @return true if it has any item of the kit, false if it has none
     */
    private boolean hasKitItemsInOrder(int codKit, int codPedido) {
        // The order code is passed first and the kit code second.
        return new ProdutoKitTable(this).hasKitInPedido(codPedido, codKit);
    }

    /**
     * Performs the search for kits
     */
    private class ListarKitsAsyncTask extends AsyncTask<String, Void, List<ItemSummary>>{


        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        Dialog progressDialog;

        /**
         * List of products that belong to the kits
         * that were found
         */
        private List<KitItem> kitProducts;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Carregando Kits", KitsListagemActivity.this);
            progressDialog.show();
        }

        @Override
        protected List<ItemSummary> doInBackground(String... params) {
            // Without a parameter the clause stays empty and every kit is loaded.
            String whereKit = "";
            if (params.length > 0){
                whereKit = params[0];
            }

            // The same WHERE clause is applied to both the kit items query and the kits query.
            kitProducts = new ProdutoKitTable(KitsListagemActivity.this).listProdutosKit(whereKit, getPriceListCode());
            KitDao dbKit = new KitDao(KitsListagemActivity.this);
            return dbKit.listKits(whereKit, getPriceListCode());
        }

        @Override
        protected void onPostExecute(List<ItemSummary> kits) {
            super.onPostExecute(kits);
            // Kits with no items are left out of this map but stay in the kits list given to the
            // adapter.
            HashMap<ItemSummary, List<KitItem>> listData = new HashMap<>();

            // verificar se há registros de kits
            if (kits != null
                    && kits.size() > 0){

                // filter the products of each kit
                // and put them on the map
                for (int i = 0; i < kits.size(); i++) {
                    List<KitItem> listRelProdutosDoKit = filterKitProducts(
                            kits.get(i).getCodigo(),
                            kitProducts);
                    if ((listRelProdutosDoKit != null)
                            && (listRelProdutosDoKit.size() > 0)){
                        listData.put(kits.get(i), listRelProdutosDoKit);
                    }
                }
            }

            // The adapter receives the full kits list together with the item map built above.
            ExpandLvwAdapterKit listAdapter = new ExpandLvwAdapterKit(KitsListagemActivity.this, kits, listData);
            kitsListView.setAdapter(listAdapter);
            kitsListView.setEmptyView(findViewById(R.id.txtListViewEmpty));

            //Exibir a quantidade de registros que c listView possuí
            recordCountText.setText(FormatUtils.formatRecordCount(kits.size()));

            // Stops the pull-to-refresh spinner whether the load was started by a swipe or by the
            // button.
            swipeRefresh.setRefreshing(false);

            // An exception from dismiss, such as one raised when the screen's window is already
            // gone, is logged instead of crashing.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    TraceLogger.logTraceWithError(KitsListagemActivity.this, "Erro dismissDialog KitsListagemActivity.ListarKitsAsyncTask.", ex);
                }
            }
        }
    }
}
