/*
 * Lists visits in a list view, filtered by seller, status, a client search field and a date range.
 * onCreate wires the spinners, the search field and the buttons so that filter changes end in a
 * click on btnFiltrar. That click handler reads the current widget values and starts a
 * VisitasLoadTask. The task builds a SQL where clause in the background, picks a DAO query by the
 * status index, and in onPostExecute replaces the list adapter and the record count. The task also
 * reads shared state set elsewhere: the seller id chosen in the spinner and the client passed in
 * the intent.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.database.VisitaDao;
import app.database.VisitDao;
import app.model.Customer;
import app.model.Occurrence;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterVisita;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class VisitasListagemActivity extends Activity 
{

    private ListView visitasList;
    private EditText filtroClienteEdit;
    private TextView recordCountView;
    private Customer selectedCliente;
    /**
     * Seller code used by the load task; -1 (no selection) adds no seller condition, since the
     * task only filters when the value is above 0.
     */
    private int selectedVendedorId = -1;
    /**
     * Stays true until the first VisitasLoadTask starts, so seller-spinner selections made before
     * any load do not trigger a reload on their own.
     */
    private boolean filterIdle = true;
    /**
     * Kept in step with filtrosLayout visibility by showFilters and hideFilters; the toggle button
     * reads it to decide which one to call.
     */
    private boolean filtersHidden = true;
    private String dataInicial, dataFinal;
    private LinearLayout filtrosLayout;
    private Button btnFiltrar, btnMostrarFiltros;


	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_visitas_listagem);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        recordCountView = (TextView) findViewById(R.id.txtQntRegistros);
        filtrosLayout = (LinearLayout)findViewById(R.id.llyFiltrosAux);
        // Filters start collapsed; the toggle button opens them and every filter run collapses
        // them again.
        hideFilters();

        Intent intent = getIntent();
        // The "vendedor" extra is dereferenced right away to read its type, so callers must always
        // supply it; "cliente" may be absent, and then the task adds no client condition.
        UserAccount vendedor = (UserAccount)intent.getSerializableExtra("vendedor");
        selectedCliente = (Customer)intent.getSerializableExtra("cliente");

        dataInicial = intent.getStringExtra("dtInicial");
        dataFinal = intent.getStringExtra("dtFinal");
        
        final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores_VisitasListagem);
        
        // Type "V" hides the seller choice, leaving selectedVendedorId at -1; types "S" and "G"
        // get a spinner filled from the seller table using the filter built for this user.
        if(vendedor.getTipo().equals("V"))
        {
        	spnVendedores.setVisibility(View.GONE);
        }
        
        else if(vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G"))
        {
        	VendedorTable dbVendedor = new VendedorTable(this);            
            List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, true), true);
            
            SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
            spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            spnVendedores.setAdapter(spnAdapterVendedor);
        	
        	spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
            	@Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            	{
            		UserAccount vendedor = (UserAccount)spnVendedores.getAdapter().getItem(position);
            		
            		// Stores the code for the next load; a reload is forced only once a load has
            		// already run (filterIdle false).
            		selectedVendedorId = vendedor.getCodigo();
            		
            		if(!filterIdle)
            			btnFiltrar.performClick();     		
            	}	

				@Override
				public void onNothingSelected(AdapterView<?> parent){}
			});
        	
        	// Starts on the last seller in the adapter, so that entry's code becomes
        	// selectedVendedorId.
        	spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
        }
        
        StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.filtros_visitas_array, R.layout.my_simple_spinner_dropdown_item);
        final Spinner spnStatus = (Spinner) findViewById(R.id.spnStatus_VisitasListagem);
        spnStatus.setAdapter(spinnerArrayAdapter);
        
        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
        	@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
        	{
        		// Every status selection reruns the filter; btnFiltrar is assigned further down in
        		// onCreate, which works because the spinner callbacks only run after onCreate
        		// returns.
        		btnFiltrar.performClick();      		
        	}
        	
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
        
        this.filtroClienteEdit = (EditText) findViewById(R.id.edtFiltroClientes_VisitasListagem);
        filtroClienteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
        	@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
        	{
                // Only the keyboard's search action runs the filter; any other action returns
                // false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) 
                {
                	btnFiltrar.performClick();
                    return true;
                }
                return false;
            }
        });
        
        final GestureDetector gesture = new GestureDetector(this, 
                new GestureDetector.SimpleOnGestureListener() 
                {
            @Override
            public boolean onDoubleTap(MotionEvent e) 
            {
            	// Double-tapping the search field clears it without running the filter.
            	filtroClienteEdit.setText("");
                return true;
            }
        });
        filtroClienteEdit.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                return gesture.onTouchEvent(event);
            }
        });
        
        StringSpinnerAdapter spinnerArrayAdapterFiltrosCli = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.filtros_cliente_visitas_array, R.layout.my_simple_spinner_dropdown_item);
        final Spinner spnFiltrosCliente = (Spinner) findViewById(R.id.spnFiltrosClientes_VisitasListagem);
        spnFiltrosCliente.setAdapter(spinnerArrayAdapterFiltrosCli);
        spnFiltrosCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
        	@Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
        	{
        		// The text is cleared on every search-type change so a value typed for one field
        		// is not reused for another; positions 2, 4 and 5 switch to a numeric keyboard,
        		// the others to text.
        		filtroClienteEdit.setText("");
        		
        		switch(position)
        		{
        			case 0:
        			{
        				filtroClienteEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        				break;
        			}
        			case 1:
        			{
        				filtroClienteEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        				break;
        			}
        			case 2:
        			{
        				filtroClienteEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        				break;
        			}
        			case 3:
        			{
        				filtroClienteEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        				break;
        			}
        			case 4:
        			{
        				filtroClienteEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        				break;
        			}
        			case 5:
        			{
        				filtroClienteEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        				break;
        			}
        		}

        	}
        	
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
        
        final DateDisplayPicker edtData1 = (DateDisplayPicker)findViewById(R.id.edtData1_VisitasListagem);
        final DateDisplayPicker edtData2 = (DateDisplayPicker)findViewById(R.id.edtData2_VisitasListagem);

        // Dates passed in the intent prefill the pickers only when non-empty; otherwise the
        // pickers keep their own content.
        if(dataInicial != null && !dataInicial.equals(""))
        	edtData1.setText(dataInicial);

        if(dataFinal != null && !dataFinal.equals(""))
        	edtData2.setText(dataFinal);

        visitasList = (ListView) findViewById(R.id.lvwVisitas_VisitasListagem);
        visitasList.setOnItemClickListener(new ListView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Occurrence visita = (Occurrence)visitasList.getAdapter().getItem(position);
				
				// Items with no observation do nothing when tapped; otherwise the observation is
				// shown in a dialog.
				if(visita != null && visita.getObs() != null)
					AppUtils.showInfoDialogPersistent(visita.getObs(), "Observação da Visita", view.getContext());
			}        	
        });

        btnFiltrar = (Button) findViewById(R.id.btnFiltrar_VisitaListagem);
        btnFiltrar.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Hides the soft keyboard before loading, since the search action on the field
				// also lands here.
				InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE ); 
				imm.hideSoftInputFromWindow( filtroClienteEdit.getWindowToken(), 0 );
				
				hideFilters();

				// Positions are passed as strings so the task can match them against its "0" to
				// "5" case labels.
				String tipo = String.valueOf(spnFiltrosCliente.getLastVisiblePosition());
				// Accents are removed and apostrophes turned into spaces, since the text is placed
				// inside single-quoted SQL literals in the task.
				String filtro = FormatUtils.removeAccents(filtroClienteEdit.getText().toString()).replace("'", " ");				

				String status = String.valueOf(spnStatus.getLastVisiblePosition());
				String dt1 = edtData1.getText().toString();
				String dt2 = edtData2.getText().toString();				
							
				// Parameter order status, dt1, dt2, tipo, filtro must match the params indexes
				// read in doInBackground.
				new VisitasLoadTask().execute(status, dt1, dt2, tipo, filtro);
			}
        });
        
        btnMostrarFiltros = (Button) findViewById(R.id.btnMostrarFiltrosListagemVisitas);
        btnMostrarFiltros.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View view) 
        	{
        		if(filtersHidden)
        			showFilters();
        		
        		else
        			hideFilters();
        	}	
        });
	}
	
	private void showFilters()
	{
		filtersHidden = false;
		filtrosLayout.setVisibility(LinearLayout.VISIBLE);
	}
	
	private void hideFilters()
	{
		filtersHidden = true;
		filtrosLayout.setVisibility(LinearLayout.GONE);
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
        switch(item.getItemId()) 
        {
	        case android.R.id.home:
	        {
	        	closeScreen();
	        	break;
	        }
	        
	        case R.id.actDicas:
	        {
				// Hint text shown from the tips menu item; both this and the home button return
				// true regardless of the item.
				AppUtils.showInfoDialog("- Pressione sob a visita para visualizar sua observação.\n" +
										"- Toque duas vezes sob o campo Filtrar... para limpá-lo.", "", this);
				break;
	        }
        }

        return true;
    }

	public void closeScreen()
	{
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		closeScreen();
	}
	
	/**
	 * Runs one filtered query off the UI thread; each click creates a new task and a new progress
	 * dialog.
	 */
	private class VisitasLoadTask extends AsyncTask<String, Void, List<Occurrence>> 
	{   
		Dialog progressDialog;  

		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();
	        
	        // Marks that a load has started, which from now on lets seller-spinner changes rerun
	        // the filter.
	        filterIdle = false;
	        
	    	progressDialog = DialogUtils.createProgressDialog("Carregando Visitas", VisitasListagemActivity.this);
	        progressDialog.show();
	    }
		
		@Override
		protected List<Occurrence> doInBackground(String... params)
		{
			String status = params[0];
			String dt1 = params[1];
			String dt2 = params[2];
			String tipo = params[3];
			String filtro = params[4];	
			
			// Text conditions are built first; for example, type "0" with "joao silva" yields
			// CL.RAZAO_SOCIAL LIKE '%joao%silva%', while "123" yields CL.CODIGO = 123.
			String where = "";
			
			switch(tipo)
			{
				case "0":
				{
					if(!filtro.equals(""))
					{
						int codigo = 0;
						
						try
						{
							codigo = Integer.parseInt(filtro);
							
							where += " CL.CODIGO = " + String.valueOf(codigo) + " ";
						}
						catch(Exception e)
						{
							// Spaces become SQL wildcards so each word may match with other text
							// between them.
							filtro = filtro.replace(" ", "%");
							where += " CL.RAZAO_SOCIAL LIKE '%" + filtro + "%' ";
						}
					}
					
					break;
				}
				case "1":
				{
					if(!filtro.equals(""))
					{
						int codigo = 0;
						
						try
						{
							codigo = Integer.parseInt(filtro);
							
							where += " CL.CODIGO = " + String.valueOf(codigo) + " ";
						}
						catch(Exception e)
						{
							filtro = filtro.replace(" ", "%");
							where += " CL.NOME_FANTASIA LIKE '%" + filtro + "%' ";
						}
					}
					
					break;
				}
				case "2":
				{
					if(!filtro.equals(""))
						where += " CL.CNPJ LIKE '%" + filtro + "%' ";
					
					break;
				}
				case "3":
				{
					if(!filtro.equals(""))
					{
						filtro = filtro.replace(" ", "%");
						
						where += " CI.NOME LIKE '%" + filtro + "%' ";
					}
					
					break;
				}
				case "4":
				{
					if(!filtro.equals(""))
					{
						int codigo = 0;
						
						// If the text does not parse, codigo stays 0 and the condition becomes
						// CL.CODIGO = 0.
						try { codigo = Integer.parseInt(filtro); }
						catch(Exception e) {}
						
						where += " CL.CODIGO = " + String.valueOf(codigo) + " ";					
					}
					
					break;
				}
				
				case "5":
				{
					if(!filtro.equals(""))
						where += " CL.FONE LIKE '%" + filtro + "%' ";
									
					break;
				}
			}
			
			// With no text condition the clause starts as " 1 = 1 ", so the date range and the AND
			// conditions below always have something before them.
			if(where.equals(""))
				where = " 1 = 1 ";
			
			where += FormatUtils.buildDateRangeClause(dt1, dt2, "V.DATA");
			
			if(selectedVendedorId > 0)
				where += " AND V.VENDEDOR = " + String.valueOf(selectedVendedorId) + " ";
			
			if(selectedCliente != null && selectedCliente.getCodigo() > 0)
				where += " AND V.CLIENTE = " + selectedCliente.getCodigo() + " ";
						
			// Sorting uses DATA_ORDER, a column the DAO queries must provide for every status.
			String orderBy = " ORDER BY DATA_ORDER DESC";
			
			// Status "0" and "2" both query VisitDao, through loadVisits and loadAllVisits; "1"
			// queries VisitaDao.listVisitas.
			switch(status)
			{
				case "0":
				{					
					VisitDao dbAdapterVisit = new VisitDao(VisitasListagemActivity.this);
					return dbAdapterVisit.loadVisits(where, orderBy);
				}
				case "1":
				{
					VisitaDao dbAdapterVisita = new VisitaDao(VisitasListagemActivity.this);
					return dbAdapterVisita.listVisitas(where, orderBy);
				}
				case "2":
				{
					VisitDao dbAdapterVisit = new VisitDao(VisitasListagemActivity.this);
					return dbAdapterVisit.loadAllVisits(where, orderBy);
				}
			}
			
			// Any other status falls back to the default visit listing
			VisitDao dbAdapterVisit = new VisitDao(VisitasListagemActivity.this);
			return dbAdapterVisit.loadVisits(where, orderBy);
		}

		@Override
	    protected void onPostExecute(List<Occurrence> visitas) 
		{
	        super.onPostExecute(visitas);

	        // A new adapter replaces the old list on every load, and the empty view is shown when
	        // the result has no rows.
	        LvwAdapterVisita listAdapter = new LvwAdapterVisita(VisitasListagemActivity.this, visitas);
	        visitasList.setAdapter(listAdapter);	       
	        visitasList.setEmptyView(findViewById(R.id.txtListViewEmpty));

	        recordCountView.setText(FormatUtils.formatRecordCount(visitas.size()));

	        // The dialog is dismissed only if it is still showing, so it closes after the list and
	        // the count are updated.
	        if(progressDialog.isShowing())
	       		progressDialog.dismiss();
		}
	}
}
