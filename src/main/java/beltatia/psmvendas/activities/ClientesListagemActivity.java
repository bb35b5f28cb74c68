/*
 * Lists clients from the local database using a filter type chosen in a spinner and an optional
 * district field. Supervisor and manager users also get a seller spinner. The filter button, the
 * keyboard search action and swipe-to-refresh all end in btnFiltrar's click, which passes a type
 * code, the filter text and the district text to LoadClientesTask. That task builds a SQL where
 * clause in the background and queries ClienteDao, then fills the list, record count and empty
 * view on the UI thread. The selectedVendedor and initialized fields are shared between the seller
 * spinner and the task: the first holds the seller filter, the second keeps spinner events from
 * loading before the first search.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.database.ClienteDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.Customer;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterCliente;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class ClientesListagemActivity  extends Activity {

	private ListView listView;
	private EditText filtroEdit;
	private EditText filtroBairroEdit;
	private Button btnFiltrar;
	private TextView searchParamsLabel;
	private TextView recordCountLabel;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Seller code chosen in the seller spinner; only values above 0 narrow the search, so the
	 * default -1 means all sellers.
	 */
	int selectedVendedor = -1;
	/**
	 * Stays true until the first LoadClientesTask starts, so the seller spinner's initial
	 * selection only records the seller and does not load by itself.
	 */
	private boolean initialized = true;
	/**
	 * Tips text; the inactive-client day count is appended in onCreate once the configuration has
	 * been read.
	 */
	private String dicasText = "- Toque duas vezes sob o campo Filtrar para limpá-lo.\n"+
                        	   "- Puxe a listagem para baixo (Swipe) para atualizar.\n"+
                        	   "- Vermelho = Cadastro Bloqueado.\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this) ;
		setContentView(R.layout.activity_clientes_listagem);
		//Adicionar botão back na actionbar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		recordCountLabel = (TextView) findViewById(R.id.txtQntRegistros); 
		UserAccount vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");
		String numDiasCliInativo = "" ;
		// A failing configuration lookup is ignored, so the tips text is still built.
		try {
			numDiasCliInativo = RegrasVendas.getConfigValor("NUM_DIAS_CLIENTE_INATIVO", " 1 = 1 LIMIT 1", this);
		} catch (Exception e) {
		   
		}
		dicasText+= "- Cinza = Não realizou compras nos últimos "+numDiasCliInativo+" dias. \n"+
				    "- Verde = Realizou compras nos últimos "+numDiasCliInativo+" dias.";
		// definir o submenu Vendedores, dependendo do tipo do usuário Logado.
		final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedoresListagemClientes);		
		// Users of type "V" get no seller spinner and selectedVendedor stays -1. Types "S" and "G"
		// get the sellers allowed by montarFiltroVendedores, with the last entry selected.
		if(vendedor.getTipo().equals("V"))
			spnVendedores.setVisibility(View.GONE);
		else if(vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")){
			VendedorTable dbVendedor = new VendedorTable(this);
			final List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);
			SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);	                
			spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			spnVendedores.setAdapter(spnAdapterVendedor);
			spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) { 
					UserAccount vendedor =  (UserAccount) spnVendedores.getAdapter().getItem(position);
					// Recording the code lets later text searches add the seller clause. After a
					// first search, picking a seller reloads at once with type "7", which filters
					// only by that seller code.
					selectedVendedor = vendedor.getCodigo();
					if(!initialized)
						new  LoadClientesTask().execute(new String[] {"7", String.valueOf(vendedor.getCodigo()), "" });
			    }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}		    
			});
			//Por padrão selecione a última opção
			spnVendedores.setSelection(spnAdapterVendedor.getCount()-1);
		}
		
		//Preencher spinner
		StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.filtros_cliente_array,R.layout.my_simple_spinner_dropdown_item);
	    final Spinner spnStatus = (Spinner) findViewById(R.id.spnStatusListagemClientes); 
	    spnStatus.setAdapter(spinnerArrayAdapter);
	    spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {  
				// Changing the filter type clears the text and hides the district field, which
				// only type 6 shows. The numeric types (CNPJ, code, phone) switch the keyboard to
				// digits.
				filtroEdit.setText("");
				filtroBairroEdit.setVisibility(View.GONE);
				 switch (position) {
				 case 0: //Razão Social
					 filtroEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					break;				
				 case 1: //Nome Fantasia
					 filtroEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					 break; 
				 case 2://CNPJ
					 filtroEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					 break;
				 case 3: //Cidade
					 filtroEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					 break;
				 case 4: //Código
					 filtroEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					 break;
				 case 5: //Telefone
					 filtroEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					 break;
				 case 6: //Cidade e Bairro
					 filtroEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					 filtroBairroEdit.setVisibility(View.VISIBLE);
					 break;				
				default:
					break;
				} 
		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}		    
		});
        
		listView = (ListView) findViewById(R.id.lvwClientesListagemClientes);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int index, long arg3) {
				 // ### Selected item
				final	Customer cliente = (Customer) listView.getAdapter().getItem(index);
				// Tapping a row opens the client details screen with the Customer as the "cliente"
				// extra.
				final Intent iClientesInformacao = new Intent(ClientesListagemActivity.this, ClientesInformacaoActivity.class);
				iClientesInformacao.putExtra("cliente", cliente);
				startActivity(iClientesInformacao);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				 // ## Selected item 
				final	Customer cliente = (Customer) listView.getAdapter().getItem(index);
				//retornar o nome do cliente exibido em um toast
				Toast.makeText(ClientesListagemActivity.this, cliente.getRazaoSocial(), Toast.LENGTH_LONG).show();
				return true;
			}
		});

		filtroEdit = (EditText) findViewById(R.id.edtFiltroListagemClientes);
		filtroEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {				 				
				// The keyboard's search key reuses the button's click, so both paths read the
				// fields the same way.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)  {
					btnFiltrar.performClick();  
					return true;
				}
				return false;
		   }
		});
		//Ao abrir a activity o EdittextFiltro receberá o foco
		try {
			filtroEdit.requestFocus();
		} catch (Exception e) {
			
		}
		//limpar texto ao clicar duas vezes sobre o campo filtro
		final GestureDetector gesture = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					filtroEdit.setText("");
					return true;
				}
				});
		filtroEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			// Events the detector does not consume fall through to the EditText, so normal typing
			// and cursor taps still work while a double tap clears the text.
			return gesture.onTouchEvent(event);
			}
		}); 
		
		filtroBairroEdit = (EditText) findViewById(R.id.edtFiltroBairroListagemClientes);
		filtroBairroEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {				 				
				if(actionId == EditorInfo.IME_ACTION_SEARCH)  {
					btnFiltrar.performClick();  
					return true;
				}
				return false;
		   }   
		});
		final GestureDetector gestureEdtBairro = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					filtroBairroEdit.setText("");
					return true;
				}
				});
		filtroBairroEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			return gestureEdtBairro.onTouchEvent(event);
			}
		});
		
		btnFiltrar =(Button) findViewById(R.id.btnFiltrarListagemClientes);
		btnFiltrar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) { 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(filtroEdit.getWindowToken(), 0); // hide soft keyboard, so you can see the full list
				// This string becomes params[0]. doInBackground maps "0" to "7" to a filter case
				// and any other string to no filter.
				String tipo = String.valueOf(spnStatus.getLastVisiblePosition());
				// Accents are removed and single quotes turned into spaces because the text is
				// placed inside quoted SQL literals in doInBackground.
				String filtro = FormatUtils.removeAccents(filtroEdit.getText().toString()).replace("'", " ");
				String filtroBairro =  FormatUtils.removeAccents(filtroBairroEdit.getText().toString());
				filtroBairro = filtroBairro.replace("'", " ");
				new LoadClientesTask().execute(new String[] {tipo, filtro, filtroBairro} );				
			}
			
		});  
		
		this.searchParamsLabel = (TextView) findViewById(R.id.lbParametrosdePesquisa); 
		
		//Encontrar o SwipeRefresh
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshAtualizar);
		//Swipe-to-Refresh Listeners
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			 
			@Override
			public void onRefresh() { 
				// Pull-to-refresh reruns the current search; onPostExecute turns the refresh
				// indicator off again.
				btnFiltrar.performClick();
			}
		});
		//Configure refresh progress visuals
		swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {                
        getMenuInflater().inflate(R.menu.menu_dicas,menu);
        return true;
    }
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {        
        switch (item.getItemId()) {
    
		case android.R.id.home:
			close();
			break;
		
		case R.id.actDicas:
			AppUtils.showInfoDialog(dicasText, "", this);
			break;
	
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
    	close();
	}
  //Classe ListarClientes (Popular List)
  	private class LoadClientesTask extends AsyncTask<String, Void, List<Customer>> {
  		/**
  		 * Progress dialog created in onPreExecute and dismissed in onPostExecute.
  		 */
  		Dialog loadingDialog;
  		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the flag here lets seller spinner changes reload the list from now on.
			initialized = false;
			if(searchParamsLabel.getVisibility() == View.VISIBLE) {
				searchParamsLabel.setVisibility(View.GONE);
			}
			loadingDialog = DialogUtils.createProgressDialog("Carregando Clientes", ClientesListagemActivity.this);
			loadingDialog.show();
		}

		@Override
		protected List<Customer> doInBackground(String... params) {
			String where = "";
			if(params.length > 0) {
				int tipo = -1;
				String tipoStr = params[0];
				String filtro = params[1];
				String filtroBairro = params[2];
				// The string switch turns the type code into tipo. An unknown string leaves -1,
				// which matches no case and ends in the match-all clause.
				switch (tipoStr) {
				case "0":
					tipo = 0;
					break;
				case "1":
					tipo = 1;
					break;
				case "2":
					tipo = 2;
					break;
				case "3":
					tipo = 3;
					break;
				case "4":
					tipo = 4;
					break;
				case "5":
					tipo = 5;
					break;
				case "6":
					tipo = 6;
					break;
				case "7":
					tipo = 7;
					break;
				}
				switch (tipo) {
				// A filter that parses as an integer is searched as a client code instead.
				// Otherwise spaces become wildcards, so "joao silva" gives RAZAO_SOCIAL LIKE
				// '%joao%silva%'.
				case 0://Pesquisar Razão Social
					// verificar se o filtro possui números 
					if(!filtro.equals("")){
						try {
							int codCliente = Integer.parseInt(filtro);
							where += "CODIGO = " + String.valueOf(codCliente) + " ";
						} catch (Exception e) {
							filtro = filtro.replace(" ", "%"); 
							where += "RAZAO_SOCIAL LIKE '%" + filtro + "%' ";
						}		 	
					} 
					break;
					
				case 1://Pesquisar Nome Fantasia
					if(!filtro.equals("")) {
						try {
							int codCliente = Integer.parseInt(filtro);
							where += "CODIGO = " + String.valueOf(codCliente) + " ";
						} catch (Exception e) {
							filtro = filtro.replace(" ", "%"); 
							where += "NOME_FANTASIA LIKE '%" + filtro + "%' ";	
						}		 			
					}
					break;
				case 2://Pesquisar CNPJ
					if(!filtro.equals("")){
						where += "CNPJ LIKE '%" + filtro + "%' ";
					}
					break;
				case 3://Pesquisar Cidade 
					if(!filtro.equals("")){
						filtro = filtro.replace(" ", "%");
						where += "NOME_CIDADE LIKE '%" + filtro + "%' ";
					} 
					break;
					
				// Text that is not an integer leaves codCliente at 0, so the clause becomes CODIGO
				// = 0.
				case 4://Pesquisar Código
					if(!filtro.equals("")){
						int codCliente = 0;
						try {
							codCliente = Integer.parseInt(filtro);	
						} catch (Exception e) {
							
						}  
						where += "CODIGO = " + String.valueOf(codCliente) + " ";
					} 
					break;
					
				case 5://Pesquisar Telefone do Cliente	
					if(!filtro.equals("")){
						where += "FONE_COALESCE LIKE '%" + filtro + "%' ";
					} 
					break;
				// The district clause is joined with AND only when a city clause exists, so a
				// district on its own still forms a valid clause.
				case 6://Pesquisar Cidade e Bairro
					if(!filtro.equals("")){
						filtro = filtro.replace(" ", "%");
						where += "NOME_CIDADE LIKE '%" + filtro + "%' ";
					} 			 			
					if(!filtroBairro.equals("")){
						filtroBairro = filtroBairro.replace(" ", "%");
						if(!filtro.equals("")){
							where += " AND BAIRRO LIKE '%" + filtroBairro + "%' ";	
						} else {
							where += " BAIRRO LIKE '%" + filtroBairro + "%' ";	
						} 					 			
					} 
					break;
				case 7://Pesquisar clientes por Vendedor
					// An empty filter or "-999" adds no seller clause, so every client matches.
					if(!filtro.equals("") && !filtro.equals("-999"))
						where += "VENDEDOR = " + filtro + " ";		
					break;
				}  
				// When no clause was built, " 1 = 1 " keeps the where valid for the AND and ORDER
				// BY appended below.
				if(where.trim().equals(""))						
					where += " 1 = 1 ";

				// The seller chosen in the spinner narrows every search except type 7, which
				// already carries its own seller. For example, type "3" with filter "sao paulo"
				// and seller 12 gives "NOME_CIDADE LIKE '%sao%paulo%'  AND VENDEDOR = 12  ORDER BY
				// RAZAO_SOCIAL ".
				if(!tipoStr.equals("7") && selectedVendedor > 0) {
					where += " AND VENDEDOR = " + String.valueOf(selectedVendedor) + " ";
				}
				where += " ORDER BY RAZAO_SOCIAL ";
			} else {
				where = " 1 = 1 ORDER BY RAZAO_SOCIAL ";
			}
			// The where string also carries the ORDER BY tail, and selectClientes receives it as
			// it is.
			ClienteDao dbAdapter = new ClienteDao(ClientesListagemActivity.this);
			return dbAdapter.selectClientes(where);
		}
		
		@Override
		protected void onPostExecute(final List<Customer> clientes) {
			super.onPostExecute(clientes);
			
			// A new adapter is built for every result and replaces the previous list.
			LvwAdapterCliente listAdapter = new LvwAdapterCliente(ClientesListagemActivity.this, clientes);  
			listView.setAdapter(listAdapter);
			listView.setEmptyView(ClientesListagemActivity.this.findViewById(R.id.txtListViewEmpty));  
			
			// The count label shows the size of this result only.
			recordCountLabel.setText(FormatUtils.formatRecordCount(clientes.size()));
			//Stopping swipe refresh
			swipeRefresh.setRefreshing(false);
			// Dismissing can throw if the window is already gone; the error is logged instead of
			// propagating.
			if(loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					TraceLogger.logTraceWithError(ClientesListagemActivity.this, "Erro dismissDialog ClientesListagemActivity.ListarClientesAsyncTask.", e);
				}
			}
		}	
	}
}
