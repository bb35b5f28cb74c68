/*
 * Shows one customer's open orders so the user can pick one to import, then hands that order's
 * code back to the calling activity. onCreate reads the customer code from the intent and loads
 * that customer's orders with status '0' or '1', newest first. It also wires a click listener that
 * asks for confirmation. The clicked order is kept in selectedPedido so that finishWithResult, run
 * only after the dialog closes with DialogUtils.confirmed set, can put its code in the result.
 * Back and the home button both go through confirmCancel, which finishes without a result.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.Order2;
import app.database.PedidoDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterPedido;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class PedidosImportarActivity extends Activity{
	
	Order2 selectedPedido;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_pedidos_importar);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		Intent iPedidosImportar = getIntent();
        
        // A missing extra gives 0, so the query then asks for the orders of customer 0.
        long codigoCliente = iPedidosImportar.getLongExtra("codigoCliente", 0);
        
        PedidoDao dbPedido = new PedidoDao(this);
        
        final LvwAdapterPedido listAdapter = new LvwAdapterPedido(
        		PedidosImportarActivity.this,
        		dbPedido.selectPedidos("CLIENTE = " + String.valueOf(codigoCliente) + 
        				" AND STATUS IN ('0', '1') ORDER BY CODIGO DESC"),
        		false,
        		0
    		);
        
        final ListView lvwPedidos = (ListView) findViewById(R.id.lvwPedidos_PedidosImportar);
        lvwPedidos.setOnItemClickListener(
    		new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored in the field because finishWithResult, reached later from the dismiss
					// listener, reads the order from there.
					selectedPedido = (Order2) lvwPedidos.getAdapter().getItem(position);
					
					
					Dialog dialog = DialogUtils.createConfirmationDialog(
							"Deseja Realmente Importar O Pedido \"" + 
							String.valueOf(selectedPedido.getOrderCode()) + 
							"\" ?", 
							PedidosImportarActivity.this);
					// The choice is read from the static DialogUtils.confirmed flag once the
					// dialog is dismissed; closing it without confirming leaves this screen open
					// on the list.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(DialogUtils.confirmed) {
								finishWithResult();
							}					
						}
					});
					dialog.show();				
				}        	
        	});
        lvwPedidos.setAdapter(listAdapter);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		int id = item.getItemId();
		
    	if (id == android.R.id.home) {
    		confirmCancel();
		}
    	return true;
    }
	
	/**
	 * Returns RESULT_OK with the selected order code under "codigoPedido"; selectedPedido must
	 * already have been set by a list click.
	 */
	private void finishWithResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("codigoPedido", selectedPedido.getOrderCode());
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	/**
	 * Finishing here calls no setResult, so the caller receives Android's default RESULT_CANCELED.
	 */
	public void confirmCancel() {
		Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Cancelar a Importação?", PedidosImportarActivity.this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(DialogUtils.confirmed) {
					finish();
				}					
			}

			
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		confirmCancel();
	}
}
