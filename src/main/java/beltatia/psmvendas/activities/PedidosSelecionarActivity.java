/*
 * Lets the user choose which pending orders (status '0') are marked for sending, keeping the
 * choice in each order's ENVIAR column. A tap flips that flag, and the two buttons set it for
 * every pending order. Each change is followed by loadPedidos, which re-queries and rebuilds the
 * adapter so the list shows the stored state. The send button closes with RESULT_OK and an empty
 * intent, so the selection travels in the database rather than in the result. Cancelling finishes
 * without a result.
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
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import app.model.Order2;
import app.database.PedidoDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterPedido;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class PedidosSelecionarActivity extends Activity{
	PedidoDao dbPedido;
	List<Order2> pedidos;	
	LvwAdapterPedido pedidosAdapter;
	ListView lvwPedidos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_pedidos_selecionar);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		dbPedido = new PedidoDao(this);		
		
		lvwPedidos = (ListView) findViewById(R.id.lvwPedidos_PedidosSelecionar);
		lvwPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Order2 pedido = (Order2) lvwPedidos.getAdapter().getItem(arg2);
				
				// Quoted because updateField takes an SQL literal; a flag equal to "S" after
				// trimming becomes 'N', and anything else becomes 'S'.
				String enviar = "'S'";
				if(pedido.getSendFlag().trim().equals("S")) {
					enviar = "'N'"; 
				}
					
				dbPedido.updateField("ENVIAR", enviar, "CODIGO = " + String.valueOf(pedido.getOrderCode()));
				
				loadPedidos();
			}		
		});
		
		Button btnTodos = (Button) findViewById(R.id.btnTodos_PedidosSelecionar);
		btnTodos.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Applies to every order with status '0', the same set that loadPedidos shows.
				dbPedido.updateField("ENVIAR", "'S'", "STATUS = '0'");
				loadPedidos();
			}
		});
		
		Button btnNenhum = (Button) findViewById(R.id.btnNenhum_PedidosSelecionar);
		btnNenhum.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dbPedido.updateField("ENVIAR", "'N'", "STATUS = '0'");
				loadPedidos();
			}
		});
		
		Button btnEnviar = (Button) findViewById(R.id.btnEnviar_PedidosSelecionar);
		btnEnviar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});		
		
		loadPedidos();
	}
	
	private void loadPedidos() {
		// Re-queried after every change so the list matches the ENVIAR values just written.
		pedidos = dbPedido.selectPedidos("STATUS = '0'");
		LvwAdapterPedido adapter = new LvwAdapterPedido(
				PedidosSelecionarActivity.this, 
				pedidos, 
				true, 
				0
			);
		
		pedidosAdapter = adapter;
		lvwPedidos.setAdapter(adapter);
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
	 * Finishing without setResult leaves the caller with Android's default RESULT_CANCELED, while
	 * any ENVIAR flags already changed stay as written.
	 */
	public void confirmCancel() {
		Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Cancelar a Sincronização?", PedidosSelecionarActivity.this);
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
