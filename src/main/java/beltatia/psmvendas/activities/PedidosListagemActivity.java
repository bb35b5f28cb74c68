/*
 * Lists the locally stored sales orders, either all of them or only one customer's, and lets the
 * user filter, open, cancel or share them. Every filter change ends in btnFiltrar.performClick,
 * whose handler starts LoadPedidosTask. The task builds a WHERE clause off the UI thread from the
 * status spinner value, two dd/MM/yyyy dates and the origin, clientCode and tipoPedidoFilter
 * fields, then replaces the list adapter. A tap opens the order details if its customer is still
 * in the local table, or else offers to cancel the order. A long press offers email, WhatsApp or
 * an ERP comparison. selectedPedido carries the tapped order into cancelarPedido.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model.Customer;
import app.model.Order2;
import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.PedidoDao;
import app.database.PedidoErpDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterPedido;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.WhatsAppUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class PedidosListagemActivity extends Activity{
	
	/**
	 * Customer code from the "cliente" extra as text, "-1" when the extra is absent; used only
	 * when origin is "clientes".
	 */
	String clientCode;
	/**
	 * The "origem" extra; the value "clientes" restricts every query to clientCode. It is compared
	 * without a null check, so callers are expected to supply it.
	 */
	String origin;	
	Button btnFiltrar;
	TextView registrosCountView;	
	
	/**
	 * Dates are typed as dd/MM/yyyy and converted to yyyy-MM-dd, the form compared against
	 * DATA_ORDER inside DATE().
	 */
	private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	Order2 selectedPedido;	
	ListView pedidosListView;
	
	/**
	 * Order type code for the TIPO_PEDIDO filter: empty means all types, otherwise V, B or C
	 * chosen in the second spinner.
	 */
	String tipoPedidoFilter = "";
	
	/**
	 * True only when the CONTROLAR_FLEX config field is exactly "S"; it gates the flex balance
	 * refund in cancelarPedido.
	 */
	boolean controlarFlex = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_pedidos_listagem);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		registrosCountView = (TextView) findViewById(R.id.txtQntRegistros);
		
		Intent iPedidosListagem = getIntent();
        origin = iPedidosListagem.getStringExtra("origem");  
        clientCode = String.valueOf(iPedidosListagem.getLongExtra("cliente", -1));
        
        ConfigDao dbConfig = new ConfigDao(this);
        controlarFlex = dbConfig.selectField("CONTROLAR_FLEX", "1 = 1 LIMIT 1")
        		.equals("S");
        
        String condicao = "P.CLIENTE > 0";
        
        if(origin.equals("clientes")) {
        	condicao = "P.CLIENTE = " + clientCode;
        }     
		
		final PedidoDao dbAdapter = new PedidoDao(PedidosListagemActivity.this);
		List<Order2> pedidos = dbAdapter.selectPedidos(condicao + " AND P.STATUS <> '-1' ORDER BY CODIGO DESC");
		final LvwAdapterPedido listAdapter = new LvwAdapterPedido(PedidosListagemActivity.this, pedidos, false, 0);
		
		StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(
				this, 
				R.layout.my_spinner_item, 
				R.array.filtros_pedido_array, 
				R.layout.my_simple_spinner_dropdown_item
				);
		final Spinner spnStatus = (Spinner) findViewById(R.id.spnStatus_PedidosListagem);		
		spnStatus.setAdapter(spinnerArrayAdapter);		
		// Any status choice just re-runs the filter, whose click handler reads the spinner itself.
		spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				btnFiltrar.performClick();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}			
		});
		
		final DateDisplayPicker edtData1 = (DateDisplayPicker) findViewById(R.id.edtData1_PedidosListagem);
		final DateDisplayPicker edtData2 = (DateDisplayPicker) findViewById(R.id.edtData2_PedidosListagem);
		
		final Spinner spnTipoPedido = (Spinner) findViewById(R.id.spnTipoPedido_PedidosErpListagem);		
		StringSpinnerAdapter spinnerArrayAdapterTipoPed = new StringSpinnerAdapter(
				this, 
				R.layout.my_spinner_item, 
				R.array.filtros_tipo_pedido_local_array_todos,
				R.layout.my_simple_spinner_dropdown_item
				);
		spnTipoPedido.setAdapter(spinnerArrayAdapterTipoPed);
		spnTipoPedido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions 1 to 3 map to V, B and C, and position 0 clears the filter; a position
				// outside 0..3 would keep the previous value.
				switch (arg2) {
					case 0:
						tipoPedidoFilter = "";
						break;
						
					case 1:
						tipoPedidoFilter = "V";
						break;
					case 2:
						tipoPedidoFilter = "B";
						break;
					case 3:
						tipoPedidoFilter = "C";
						break;
				}
				
				btnFiltrar.performClick();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}			
		});
        
        pedidosListView = (ListView) findViewById(R.id.lvwPedidos_PedidosListagem);
        pedidosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Kept in a field because cancelarPedido, run later from the dialog's dismiss
				// listener, works on it.
				selectedPedido = (Order2) pedidosListView.getAdapter().getItem(arg2);
				List<Customer> clientes;
				
				ClienteDao dbCliente = new ClienteDao(PedidosListagemActivity.this);
				clientes = dbCliente.selectClientes("CODIGO = " + String.valueOf(selectedPedido.getClientCode()));
				
				// The order opens only if its customer still exists in the local customer table;
				// request code 1 is what onActivityResult checks before refreshing the list.
				if(clientes.size() > 0) {
					Customer cliente = clientes.get(0);
					Intent iPedidoInformacoes = new Intent(
							PedidosListagemActivity.this, 
							PedidoInformacoesActivity.class);
					iPedidoInformacoes.putExtra("codigoPedido", selectedPedido.getOrderCode());
					iPedidoInformacoes.putExtra("cliente", cliente);
					startActivityForResult(iPedidoInformacoes, 1);
				}
				else {
					String mensagem = "Não é possível alterar ou visualizar este pedido. Este cliente não pertence mais a sua carteira.";
					
					// Only orders with status "0" or "-2" can be cancelled from here; any other
					// status just gets the warning.
					if(selectedPedido.getStatus().equals("0") ||
							selectedPedido.getStatus().equals("-2")) {
						
						Dialog dialog = DialogUtils.createConfirmationDialog(
								mensagem + "\n\nDeseja cancelar este pedido?", 
								PedidosListagemActivity.this);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(DialogUtils.confirmed) {
									cancelarPedido();
								}					
							}
						});
						dialog.show();
					}
					else {
						Dialog dialog = DialogUtils.createWarningDialog(
								mensagem, 
								"", 
								PedidosListagemActivity.this);
		
						dialog.show();	
					}							
				}			
			}
		});
        
        pedidosListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				final Order2 pedido = (Order2) pedidosListView.getAdapter().getItem(arg2);
				
				// Orders without a positive code get no menu, yet the long click is still consumed
				// by returning true.
				if(pedido != null && pedido.getOrderCode() > 0) {
					ArrayList<String> opcoes = new ArrayList<>();
					opcoes.add("Enviar pedido por email");
					opcoes.add("Enviar pedido por WhatsApp");
					opcoes.add("Visualizar comparativo com pedido ERP");
					
					Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", PedidosListagemActivity.this);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// DialogUtils.selectedPosition is a static value read once the option
							// dialog closes; positions 0 to 2 follow the order of opcoes, and any
							// other value does nothing.
							switch (DialogUtils.selectedPosition) {
								case 0:
									new SendEmailTask(PedidosListagemActivity.this).execute(String.valueOf(pedido.getOrderCode()));
									break;
								
								case 1:
									new SendWhatsAppTask(PedidosListagemActivity.this).execute(String.valueOf(pedido.getOrderCode()));
									
									break;
								case 2:
									abrirComparativoErp(
											pedido.getWebOrderId(), 
											PedidosListagemActivity.this);
									break;
							}						
						}
					});
					dialog.show();
				}

				return true;
			}			
		});
        
        btnFiltrar = (Button) findViewById(R.id.btnFiltrar_PedidosListagem);
		btnFiltrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the spinner value as text; doInBackground turns it into a status code or
				// one of the special filters.
				String status = String.valueOf(spnStatus.getLastVisiblePosition());
				String dt1 = edtData1.getText().toString();
				String dt2 = edtData2.getText().toString();
				
				new LoadPedidosTask().execute(status, dt1, dt2);
			}
		});
		
		// Selecting position 4 fires the status listener, which presses btnFiltrar and so performs
		// the first load; btnFiltrar is assigned above so that this click finds it.
		spnStatus.setSelection(4);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dicas, menu);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Refreshes only when the details screen (request 1) comes back with RESULT_OK and a
		// non-null intent, so changes made there show in the list.
		if (requestCode == 1) {
			if(resultCode == RESULT_OK){
				if(data == null) {
					return;
				}
				
				btnFiltrar.performClick();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		int id = item.getItemId();
		
    	if (id == android.R.id.home) {
    		goBack();
		}
    	else if(id == R.id.actDicas) {
			AppUtils.showInfoDialog(
					"- Mantenha pressionado por 02 segundos sob o pedido para enviar uma cópia por Email " +
					"ou WhatsApp, ou para visualizar o comparativo de itens pedidos com os itens atendidos pelo ERP do pedido selecionado." + "\n" +
					"- Círculo Azul ao lado do status do pedido representa que o pedido já foi faturado pelo ERP.", 
					"", 
					PedidosListagemActivity.this);
		}
    	
    	return true;
    }
	
	/**
	 * Marks selectedPedido as cancelled (STATUS '-1') and reloads the list through btnFiltrar.
	 * First, when flex control is on, a negative flex balance left by the order is handed back to
	 * the seller.
	 */
	public void cancelarPedido() {
		double saldoFlexVenda = 0.0;
		
		if(selectedPedido.getLastFlexBalance() < 0 &&
			controlarFlex) {
			
			VendedorTable dbVendedor = new VendedorTable(this);			
			
			double saldoFlexVendedor = Double.parseDouble(dbVendedor.selectField(
					"SALDO_FLEX", "CODIGO = " + String.valueOf(selectedPedido.getSellerCode())));
			
			saldoFlexVenda = selectedPedido.getLastFlexBalance();
			// Negating the order's balance turns the debit into a credit: an order balance of -30
			// and a seller balance of 100 give 30 + 100 = 130.
			double novoSaldoFlex = ((saldoFlexVenda * (-1.0)) + saldoFlexVendedor);
			
			// The history entry and the new balance are written only when the seller code equals
			// the supervisor code; otherwise the seller's balance is left unchanged.
			if(selectedPedido.getSellerCode() == selectedPedido.getSupervisor()) {
				RegrasVendas.registrarHistoricoFlex(
						"Pedido Cancelado",
						selectedPedido.getSellerCode(),
						saldoFlexVenda * (-1.0),
						PedidosListagemActivity.this
					);
				dbVendedor.updateField("SALDO_FLEX", String.valueOf(novoSaldoFlex), "CODIGO = " + String.valueOf(selectedPedido.getSellerCode()));
			}
		}
		
		PedidoDao dbPedido = new PedidoDao(this);
		// The value goes in with its quotes, matching the quoted status codes used in the other
		// queries.
		dbPedido.updateField("STATUS", "'-1'", "CODIGO = " + selectedPedido.getOrderCode()); 
		
		btnFiltrar.performClick();
	}
	
	public void goBack() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * Runs the filtered query off the UI thread, with a progress dialog shown from onPreExecute
	 * until onPostExecute. Its parameters are the status value, the start date and the end date,
	 * all as text.
	 */
	private class LoadPedidosTask extends AsyncTask<String, Void, List<Order2>> {
		Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtils.createProgressDialog("Carregando Pedidos", PedidosListagemActivity.this);
			progressDialog.show();
		}
		
		@Override
		protected List<Order2> doInBackground(String... params) {
			List<Order2> pedidos;
			
			String dt1;
			String dt2;
			String strDt1 = "";
			String strDt2 = "";
			String status = params[0];
			
			dt1 = params[1];
			dt2 = params[2];
			
			// An empty or malformed date leaves its ISO string empty; the raw text, not the ISO
			// string, decides below which date clauses are added.
			try {
				Date date1 = displayDateFormat.parse(dt1);
				strDt1 = isoDateFormat.format(date1);
			} catch (Exception e) {
			}
			
			try {
				Date date2 = displayDateFormat.parse(dt2);
				strDt2 = isoDateFormat.format(date2);
			} catch (Exception e) {
			}
			
			// Spinner positions 2 and 3 stand for the status codes -1 and -2
			if(status.equals("2")) {
				status = "-1";
			}
			
			if(status.equals("3")) {
				status = "-2";
			}
			
			String where = "";
				
			// Value 4 means every status except cancelled, and 5 means every order with a positive
			// code; any other value is used directly as the status number.
			if(status.equals("4")) {
				where += "P.STATUS <> '-1' ";
			}
			else if(status.equals("5")) {
				where += "P.CODIGO > 0 ";
			}
			else {
				where += "P.STATUS = " + status + " ";
			}			
			
			// With both dates the range is inclusive. If the start date is after the end date, a
			// warning is shown and the date filter is dropped, so the query still runs on the
			// other conditions.
			if(!dt1.equals("") && !dt2.equals("")) {
				Date dDt1;
				Date dDt2 = null;
				
				try {
					dDt1 = new java.sql.Date(displayDateFormat.parse(dt1).getTime());
					dDt2 = new java.sql.Date(displayDateFormat.parse(dt2).getTime());
					
					if(dDt1.compareTo(dDt2) > 0) {
						// This runs off the UI thread, so the warning is shown on it.
						runOnUiThread(new Runnable() {
							public void run() {
								Dialog dialog = DialogUtils.createWarningDialog("Data Inicial Maior Que Data Final. Verifique!", "", PedidosListagemActivity.this);
								dialog.show();
							}
						});
					}
					else {
						where +=  "AND DATA_ORDER BETWEEN DATE(\"" + strDt1 + "\") AND DATE(\"" + strDt2 + "\") ";
					}
						
				} catch (Exception e) {
				}
			}
			else {
				// With only one date given, the range is open on the other side.
				if(!dt1.equals("")) {
					where +=  "AND DATA_ORDER >= DATE(\"" + strDt1 + "\") ";
				}
				else {
					if(!dt2.equals("")) {
						where +=  "AND DATA_ORDER <= DATE(\"" + strDt2 + "\") ";
					}
				}					
			}
			
			if(origin.equals("clientes")) {
	        	where += "AND CLIENTE = " + clientCode + " ";
	        }
			
			// tipoPedidoFilter is read from the activity field while this task runs in the
			// background.
			if(!tipoPedidoFilter.trim().equals("")) {
				where +=  "AND TIPO_PEDIDO = '" + tipoPedidoFilter + "' ";
			}					
			
			where += "ORDER BY CODIGO DESC ";
			
			PedidoDao dbAdapter = new PedidoDao(PedidosListagemActivity.this);		
			pedidos = dbAdapter.selectPedidos(where);			
			
			return pedidos;
		}
		
		@Override
		protected void onPostExecute(List<Order2> pedidos) {
			super.onPostExecute(pedidos);
			
			// Each load builds a new adapter and replaces the old one instead of updating it.
			LvwAdapterPedido listAdapter = new LvwAdapterPedido(PedidosListagemActivity.this, pedidos, false, 0);
			pedidosListView.setAdapter(listAdapter);
			pedidosListView.setEmptyView(findViewById(R.id.txtListViewEmpty));
			
			registrosCountView.setText(FormatUtils.formatRecordCount(pedidos.size()));
			
			// Dismissal errors are only logged, so the freshly loaded list stays on screen.
			if(progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					TraceLogger.logTraceWithError(PedidosListagemActivity.this, "Erro dismissDialog PedidosListagemActivity.ListarPedidosAsyncTask.", e);
				}				
			}				
		}
	}
	
	/**
	 * Opens the comparison screen only when the order has a web id and selectField returns "1" for
	 * a row in the ERP order table whose CODIGO_PEDIDO equals that id. Otherwise a warning
	 * explains why, naming the retroactive day limit taken from RegrasVendas.
	 */
	public void abrirComparativoErp(String idPedidoWeb, Context context) {
		if(idPedidoWeb != null && !idPedidoWeb.equals("")) {
			boolean pedERPExiste = 
					new PedidoErpDao(context).selectField("1", "CODIGO_PEDIDO = '" + idPedidoWeb + "'")
					.equals("1");
			
			if(!pedERPExiste) {
				DialogUtils.showWarning(
						"O pedido ERP não foi encontrado.\n\n" + 
						"Possíveis motivos:\n" + 
						"-O pedido ainda não foi processado pelo ERP.\n" +
						"-A data de processamento do pedido pelo ERP é inferior à " + RegrasVendas.getDiasRetroativos(context) + " dias.",
						context);
				return;
			}
			
			Intent iComp = new Intent(this, RelCompPedLocPedERPActivity.class);
			iComp.putExtra("idPedWeb", idPedidoWeb);
					
			startActivity(iComp);
		}
		else {
			DialogUtils.showWarning("Este pedido ainda não foi enviado para o ERP.", context);
		}
	}
	
	/**
	 * Shares the order as a PDF through WhatsApp in the background; the order code arrives as text
	 * and is parsed back to an int. A failure shows a warning, and success shows nothing.
	 */
	private class SendWhatsAppTask extends AsyncTask<String, Context, Boolean> {
		private Context context;
		Dialog progressDialog;
		
		public SendWhatsAppTask (Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtils.createProgressDialog("Enviando Pedido por WhatsApp...", context);
			progressDialog.show();
		}
		
	    @Override
	    protected Boolean doInBackground(String... strings) {
	    	return WhatsAppUtils.sendOrderPdfWhatsApp(
	    			Integer.parseInt(strings[0]), 
	    			context);
	    }
	    
	    @Override
	    protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);			
			
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();					
			}
			
			if(!result) {
				DialogUtils.showWarning("Erro ao enviar o pedido via WhatsApp. Verifique se o WhatsApp está instalado.", context);
			}
		}
	}
	
	/**
	 * Emails the order in the background and always reports the outcome in a warning dialog,
	 * whether it succeeded or not.
	 */
	private class SendEmailTask extends AsyncTask<String, Context, Boolean> {
		Dialog progressDialog;
		
		private Context context;
		
		SendEmailTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogUtils.createProgressDialog("Enviando Pedido por Email...", context);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			return AppUtils.emailOrder(Integer.parseInt(strings[0]), context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);			
			
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();					
			}
			
			String msgFeedBack = "";
			if(result) {
				msgFeedBack = msgFeedBack + "Pedido Enviado por Email Com Sucesso.";
			}
			else {
				msgFeedBack = msgFeedBack + "Problemas ao Enviar Pedido Por Email.";
			}
			
			DialogUtils.showWarning(msgFeedBack, context);
		}		
	}
}
