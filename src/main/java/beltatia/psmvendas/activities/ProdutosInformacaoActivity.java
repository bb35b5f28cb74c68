/*
 * Shows product information on tabs in the action bar, each tab backed by a fragment page.
 * onCreate builds a ViewPager in code and registers three tabs with ActionBarPagerAdapter, which
 * links tabs and pages. A fourth, "Grade Ref.", is added when the system type is positive and the
 * config field PEDIR_GRADE_REFERENCIA is "S". The selected tab index is saved under "tab" and
 * restored on re-creation.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import app.client.tabs.ActionBarPagerAdapter;
import app.client.tabs.ProdutoInfoTabFragment;
import app.client.tabs.ProductGradeRefFragment;
import app.client.tabs.ProductObsFragment;
import app.client.tabs.ProductMainInfoFragment;
import app.database.ConfigDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class ProdutosInformacaoActivity extends FragmentActivity{
	ActionBarPagerAdapter tabManager;
	androidx.viewpager.widget.ViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
		
		setContentView(R.layout.activity_produtos_informacoes);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		pager = new androidx.viewpager.widget.ViewPager(this);

	    // The pager needs a view id so its fragment pages can be attached and restored.
	    pager.setId(R.id.pager);
	    
	    // The pager becomes the whole content view, replacing the layout set earlier in onCreate.
	    setContentView(pager);
	    
	    ActionBar bar = getActionBar();
	    
	    bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	    // Tabs are added in page order, so each tab's index matches its page position.
	    tabManager = new ActionBarPagerAdapter(this, pager);	    

	    ActionBar.Tab tabPrincipal = bar.newTab().setText("Principal"); 
	    tabManager.addTab(tabPrincipal, ProductMainInfoFragment.class, null);
	    	    
	    ActionBar.Tab tabDescontos = bar.newTab().setText("Adicional"); 
	    tabManager.addTab(tabDescontos, ProdutoInfoTabFragment.class, null);

	    ActionBar.Tab tabObs = bar.newTab().setText("OBS");
	    tabManager.addTab(tabObs, ProductObsFragment.class, null);
	    
	    ConfigDao dbConfig = new ConfigDao(this);
	    // Only the exact value "S" enables the reference-grade tab.
	    boolean pedirGradeRef =  dbConfig.selectField("PEDIR_GRADE_REFERENCIA", " 1 = 1").equals("S");
	    
	    if(RegrasVendas.getTipoSistema(this) > 0 && pedirGradeRef){
		    ActionBar.Tab tabGradeRef = bar.newTab().setText("Grade Ref."); 
		    tabManager.addTab(tabGradeRef, ProductGradeRefFragment.class, null);
		}
	    
	    // Restores the tab selected before re-creation, defaulting to the first tab.
	    if (savedInstanceState != null)
	        bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the current tab index for onCreate to restore.
	    outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.closeScreen();
				break;
		}

		return true;
	}
	
	public void closeScreen(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		closeScreen();
	}
}
