/*
 * Compares an order stored in the app with its ERP copy, both looked up by the idPedWeb intent
 * extra. onCreate reads the two header records on the UI thread and shows the client, dates and
 * totals. Each ERP value is coloured orange when it differs from the local one. It then starts
 * CompararPedidosAsyncTask, which loads the per-product comparison lines for the same id off the
 * UI thread and binds them to the list while a progress dialog is shown.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.model.ProductLine;
import app.model.Order2;
import app.model.OrderSummary;
import app.database.RegrasVendas;
import app.database.PedidoDao;
import app.database.PedidoErpDao;
import app.database.PedidoComparisonQuery;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterRelCompPedLocPedERP;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

public class RelCompPedLocPedERPActivity extends Activity {

    /**
     * Set once in onCreate and read by both header lookups and by the background comparison task.
     */
    private String idPedidoWeb;
    private Order2 pedidoLocal;
    private OrderSummary pedidoErp;
    private ListView produtosListView;

    /**
     * Text shown by the tips menu item, explaining the orange colouring applied below.
     */
    private String mensagemDicas = "- As informações do pedido ERP coloridas na cor laranja significam que são diferentes das informações do pedido do PSM Vendas.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_rel_comp_ped_loc_ped_erp);

        //Modifica o ActionBar
        android.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        produtosListView = (ListView) findViewById(R.id.lvwProdutos_RelCompPedLocERP);
        TextView txtCliente = (TextView) findViewById(R.id.txtCliente_RelCompPedLocERP);
        TextView txtDtPedLocal = (TextView) findViewById(R.id.txtDtPedLoc_RelCompPedLocERP);
        TextView txtDtPedERP = (TextView) findViewById(R.id.txtDtPedErp_RelCompPedLocERP);
        TextView txtTotalPedLocal = (TextView) findViewById(R.id.txtTotalPedLoc_RelCompPedLocERP);
        TextView txtTotalPedERP = (TextView) findViewById(R.id.txtTotalPedERP_RelCompPedLocERP);

        // The id is quoted with sqlEscapeString before it goes into the conditions, which wraps it
        // in single quotes and doubles any quote inside it; for example 12'3 becomes '12''3'.
        idPedidoWeb = getIntent().getStringExtra("idPedWeb");

        PedidoDao dbAdapterPedidoLocal = new PedidoDao(this);
        // The text set below reads both records directly, so each lookup is expected to find a row
        // for this id.
        pedidoLocal = dbAdapterPedidoLocal.selectFirstPedido("ID_PEDIDO_WEB = "+DatabaseUtils.sqlEscapeString(idPedidoWeb));

        PedidoErpDao dbAdapterPedidoErp = new PedidoErpDao(this);
        pedidoErp = dbAdapterPedidoErp.selectFirstPedidoErp("CODIGO_PEDIDO = "+DatabaseUtils.sqlEscapeString(idPedidoWeb));

        txtCliente.setText(pedidoLocal.getClientCode() + " - " + pedidoLocal.getClientName());
        txtDtPedLocal.setText("Dt: "+pedidoLocal.getIssueDate());
        txtDtPedERP.setText("Dt: "+ pedidoErp.getDate());
        txtTotalPedLocal.setText("Total: R$ "+ FormatUtils.formatMoney(pedidoLocal.getItemsTotal(), ""));
        txtTotalPedERP.setText("Total: R$ "+FormatUtils.formatMoney(pedidoErp.getTotalValue(),""));

        // The dates are compared as the stored values. A match keeps the theme text colour and any
        // difference turns the ERP date orange.
        if(pedidoLocal.getIssueDate().equals(pedidoErp.getDate())){
            txtDtPedERP.setTextColor(ThemeUtils.getTextColor(this));
        } else {
            txtDtPedERP.setTextColor(getResources().getColor(R.color.orange));
        }

        // The totals must be exactly equal to keep the normal colour; any difference colours the
        // ERP total orange.
        if(pedidoLocal.getItemsTotal() == pedidoErp.getTotalValue()){
            txtTotalPedERP.setTextColor(ThemeUtils.getTextColor(this));
        } else {
            txtTotalPedERP.setTextColor(getResources().getColor(R.color.orange));
        }

        // Only the product lines load in the background; the header fields above are already
        // filled.
        CompararPedidosAsyncTask task = new CompararPedidosAsyncTask();
        task.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                close();
                break;

            case R.id.actDicas:
                AppUtils.showInfoDialog(mensagemDicas,"",this);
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
     * Loads the product-level comparison for idPedidoWeb and shows it in produtosListView.
     */
    private class CompararPedidosAsyncTask extends AsyncTask<String, Void, List<ProductLine>> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Comparando Pedidos", RelCompPedLocPedERPActivity.this);
            progressDialog.show();
        }

        @Override
        protected List<ProductLine> doInBackground(String... params) {

            PedidoComparisonQuery dbAdapterRelComp = new PedidoComparisonQuery(RelCompPedLocPedERPActivity.this);
            return dbAdapterRelComp.loadPedidoComparison(idPedidoWeb);
        }

        @Override
        protected void onPostExecute(List<ProductLine> comparativoPedidos) {
            super.onPostExecute(comparativoPedidos);

            // The adapter receives the comparison lines exactly as PedidoComparisonQuery returned
            // them.
            LvwAdapterRelCompPedLocPedERP listAdapter = new LvwAdapterRelCompPedLocPedERP(RelCompPedLocPedERPActivity.this, comparativoPedidos);
            produtosListView.setAdapter(listAdapter);

            // The dialog from onPreExecute is closed only if it is still showing.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

        }
    }
}
