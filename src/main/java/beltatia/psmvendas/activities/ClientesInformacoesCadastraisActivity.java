/*
 * Shows one client's registration data as three swipeable tabs and offers a map view of that
 * client. onCreate reads the Customer passed as the "cliente" extra. It then builds a ViewPager
 * whose pages are tied to the action bar's tab navigation through TabPagerAdapter, and restores
 * the tab index saved by onSaveInstanceState. The options menu opens a tips dialog or, when the
 * client has coordinates, starts MapsClientesActivity with the client and the seller found by the
 * client's seller code.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.client.tabs.ClientInfoFragment;
import app.client.tabs.ClientNotesFragment;
import app.client.tabs.ClienteInfoTabFragment;
import app.client.tabs.TabPagerAdapter;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.Customer;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ClientesInformacoesCadastraisActivity  extends FragmentActivity {
	
	private Customer cliente;
	private ViewPager pager;
	private TabPagerAdapter tabs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 ThemeUtils.setDefaultTheme(this) ;
	     setContentView(R.layout.activity_clientes_informacoes_cadastrais);
	     getActionBar().setDisplayHomeAsUpEnabled(true);
	     getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
    	// The Customer is kept in a field for the map action; the tab fragments are added below
    	// with null arguments.
    	cliente = (Customer) getIntent().getSerializableExtra("cliente");
     
        // Inicializar componentes visuais da activity
	     pager = new ViewPager(this);
		 pager.setId(R.id.pager);	    
		 // The pager replaces the layout set above as the whole content view, so the window shows
		 // only the tabs.
		 setContentView(pager);
		 final ActionBar bar = getActionBar();
		 bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		 tabs = new TabPagerAdapter(this, pager);
		
		 tabs.addTab(bar.newTab()
		    .setText("Principal"), ClienteInfoTabFragment.class, null);

		 tabs.addTab(bar.newTab()
		    .setText("Adicional"), ClientInfoFragment.class, null);

		 tabs.addTab(bar.newTab()
		    .setText("OBS"),ClientNotesFragment.class, null);
			    
		 // A recreated activity returns to the tab index saved under "tab" in onSaveInstanceState;
		 // 0, the "Principal" tab, is the fallback.
		 if (savedInstanceState != null) {
			    bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
			}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ver_cliente_mapa, menu);
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {        
        switch (item.getItemId()) {          
		case android.R.id.home:
			close();
			break;
	    case  R.id.actDicas:
	    	 AppUtils.showInfoDialog("- Pressione sob o Fone, Fax, ou Celular na aba Principal para efetuar uma ligação. \n"+
	    		                     "- Pressione sob o Email na aba Adicional para enviar um email. \n"+
	    		                     "- Pressione sob o ícone de mapa para visualizar a localização do cliente no mapa. \n"+
	    		                     "- Pressione sob a Lat/Lng ou sob o icone de rota na aba Adicional para traçar a rota até a localização do cliente.", "", this);
	    	 break;		
	    case R.id.actVerClienteNoMapa:
	    	// A latitude or a longitude of exactly 0 counts as missing coordinates, so a client at
	    	// lat -23.5, lng 0 is also refused; returning false here skips the final return true.
	    	if(cliente.getLatitude() == 0 || cliente.getLongitude() == 0 ){
	    		DialogUtils.showWarning("Cliente sem Latitude/Longitude cadastrada.", this);	    		
	    		return false;
	    	}else{
	    		final Intent iMapsCli = new Intent(this, MapsClientesActivity.class);
	    		VendedorTable dbVendedor = new VendedorTable(this);
	    		// The seller record is looked up by the client's seller code, e.g. seller 15 gives
	    		// the filter " CODIGO = 15". The map screen receives it together with the client
	    		// and report type 2.
	    		UserAccount vendedor = dbVendedor.queryFirst(" CODIGO = "+ String.valueOf(cliente.getVendedor()), false) ;       
	    		iMapsCli.putExtra("vendedor", vendedor);
	    		iMapsCli.putExtra("cliente", cliente);
	    		iMapsCli.putExtra("tiporelatorio", 2);
	    		startActivity(iMapsCli);
	    		break;	    		
	    	}
	    
		default:
			break;
		}
        return true;
    }
	
    public void close() {
		finish();
	}
    
    @Override
	public void onBackPressed() {
    	// Back, like the Up button, only finishes without setting a result.
    	close();
	}

}
