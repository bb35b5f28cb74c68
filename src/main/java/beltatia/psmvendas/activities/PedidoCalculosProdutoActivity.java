/*
 * Hosts a three-tab pager for per-product order calculations. onCreate sets the theme and action
 * bar, makes a ViewPager the content view, and registers the Principal, Extras and Históricos
 * fragments with PedidoTabsAdapter in that order, so tab index 0 is Principal. The selected tab
 * index is saved under the "tab" key in onSaveInstanceState and restored in onCreate. The options
 * menu shows a legend of the column abbreviations, and home and back both close the screen through
 * finishActivity.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import app.database.RegrasVendas;
import app.client.tabs.DiscountTabFragment;
import app.client.tabs.ItemCalcFragment;
import app.client.tabs.PedidoHistoricoFragment;
import app.client.tabs.PedidoTabsAdapter;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class PedidoCalculosProdutoActivity extends FragmentActivity
{
    /**
     * Each line pairs an abbreviation with its meaning. The text is passed unchanged to
     * AppUtils.showInfoDialog, with an empty second argument, when the actDicas item is chosen.
     */
    private String nomenclatureLegend =
            "Nomenclaturas:\n" +
                    "- Qtd: Quantidade do Produto.\n" +
                    "- Vlr: Valor Unitário do Produto.\n" +
                    "- %D: Percentual de Desconto do Produto.\n" +
                    "- P.M: Preço Mínimo do Produto.\n" +
                    "- V.ST: Valor Unitário do ST.\n" +
                    "- V.F: Valor Unitário Final (Valor Unitário + ST).\n" +
                    "- T.I: SubTotal do Produto (Quantidade x Valor).\n" +
                    "- T.F: SubTotal do Produto + Valor ST do Produto.\n" +
                    "- V.FX: Valor Unitário do Flex.\n" +
                    "- Un.: Unidade do Produto.\n" +
                    "- EST: Estoque do Produto.\n" +
                    "- %C: Percentual de Comissão do Produto.\n" +
                    "- V.C: Valor de Comissão do Produto.\n" +
                    "- P.F: Preço de Fábrica do Produto.\n" +
                    "- PMC: Preço Máximo ao Consumidor do Produto.\n" +
                    "- CX.P: Quantidade da Caixa Padrão do Produto.\n" +
                    "- Q.E: Quantidade Por Embalagem.\n";
    PedidoTabsAdapter tabsAdapter;
    /**
     * A plain string held through getTag and setTag; nothing in this class reads or writes it
     * itself.
     */
    String tag;
    androidx.viewpager.widget.ViewPager pager;

    public String getTag()
    {
        return tag;
    }

    public void setTag(String value)
    {
        tag = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_pedido_calculos_produto);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        // The pager is given the id R.id.pager and then set as the content view, replacing the
        // layout set just above; the tab adapter is built on this pager.
        pager = new androidx.viewpager.widget.ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        final ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        tabsAdapter = new PedidoTabsAdapter(this, pager);

        tabsAdapter.addTab(bar.newTab().setText("Principal"), ItemCalcFragment.class, null);
        tabsAdapter.addTab(bar.newTab().setText("Extras"), DiscountTabFragment.class, null);
        tabsAdapter.addTab(bar.newTab().setText("Históricos"), PedidoHistoricoFragment.class, null);

        // On a fresh start there is no bundle and the first tab stays selected. After recreation,
        // the index saved in onSaveInstanceState is selected again, or 0 if the key is missing.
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
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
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

            case R.id.actDicas:
                AppUtils.showInfoDialog(nomenclatureLegend, "", this);
                break;
        }

        // Returns true for every item, including ids the switch does not match.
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
