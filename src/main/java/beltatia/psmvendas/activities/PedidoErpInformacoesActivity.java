/*
 * Shows an order imported from the ERP as two tabs, Produtos and Informações, built on a ViewPager
 * with SimpleTabsAdapter. The selected tab is kept across recreation under the "tab" key, and the
 * order code arrives in the "codigoPedido" extra. The options menu has a single action that counts
 * the order's titles through RegrasVendas. When any exist, it opens ClientesFinanceiroActivity for
 * the order's client, filtered to this ERP order; otherwise it warns that none were found in the
 * retroactive period.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.PedidoErpDao;
import app.database.RegrasVendas;
import app.model.OrderSummary;
import app.client.tabs.PedidoInfoFragment;
import app.client.tabs.PedidoProdutosFragment;
import app.client.tabs.SimpleTabsAdapter;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class PedidoErpInformacoesActivity extends FragmentActivity
{
    /**
     * The ERP order code, or -1 when the extra is absent. It drives the title count, the ERP order
     * lookup and the financial filter.
     */
    int codigoPedido;
    androidx.viewpager.widget.ViewPager pager;
    SimpleTabsAdapter erpTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_pedido_erp_informacoes);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        codigoPedido = getIntent().getIntExtra("codigoPedido", -1);

        // The pager gets R.id.pager and replaces the layout set above as the content view. Tabs
        // are added in order, so index 0 is Produtos.
        pager = new androidx.viewpager.widget.ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        final ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        erpTabs = new SimpleTabsAdapter(this, pager);

        erpTabs.addTab(bar.newTab().setText("Produtos"), PedidoProdutosFragment.class, null);
        erpTabs.addTab(bar.newTab().setText("Informações"), PedidoInfoFragment.class, null);

        if (savedInstanceState != null)
        {
            bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_pedido_erp_informacoes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finishActivity();
                break;

            case R.id.actOpcoes_MenuPedidoErpInformacoes:
                // The list has one entry, so position 0 is the only choice handled on dismissal.
                ArrayList<String> opcoes = new ArrayList<>();
                opcoes.add("Visualizar Títulos");

                final Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", this);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // The choice is read from the static DialogUtils.selectedPosition after
                        // the dialog closes, not passed in, so the option dialog must store it
                        // before dismissing.
                        if (DialogUtils.selectedPosition == 0)
                        {
                            // The count is checked first, so the financial screen opens only when
                            // the order has titles.
                            int countTitulos = RegrasVendas.countTitulosPedido(codigoPedido, PedidoErpInformacoesActivity.this);

                            if (countTitulos > 0)
                            {
                                PedidoErpDao dbPedido = new PedidoErpDao(PedidoErpInformacoesActivity.this);
                                List<OrderSummary> pedidos = dbPedido.selectPedidosErp("CODIGO = " + String.valueOf(codigoPedido));
                                // The first row matched by CODIGO is taken as the order.
                                OrderSummary pedido = pedidos.get(0);

                                Intent iFinanceiro = new Intent(PedidoErpInformacoesActivity.this, ClientesFinanceiroActivity.class);
                                // The client code is stored as a long extra. filtroExtra starts
                                // with " AND ": code 55 gives " AND CODIGO_PEDIDO_ERP = 55".
                                iFinanceiro.putExtra("codigoCliente", (long) pedido.getClientCode());
                                iFinanceiro.putExtra("nomeCliente", pedido.getClientName());
                                iFinanceiro.putExtra("filtroExtra", " AND CODIGO_PEDIDO_ERP = " + String.valueOf(codigoPedido));
                                startActivity(iFinanceiro);
                            }
                            else
                            {
                                // The warning names the day count from
                                // RegrasVendas.getDiasRetroativos; 90 gives "... Nos Últimos 90
                                // Dias.".
                                Dialog dialogAviso = DialogUtils.createWarningDialog("Nenhum Título, Vinculado A Este " +
                                        "Pedido, Foi Encontrado " +
                                        "Nos Últimos " + String.valueOf(RegrasVendas.getDiasRetroativos(PedidoErpInformacoesActivity.this)) + " Dias.", "", PedidoErpInformacoesActivity.this);

                                dialogAviso.show();
                            }
                        }
                    }
                });

                dialog.show();
                break;
        }

        return true;
    }

    public void finishActivity()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        finishActivity();
    }
}
