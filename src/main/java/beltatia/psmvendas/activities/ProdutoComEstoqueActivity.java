/*
 * Shows a filterable list of products with their stock and sales figures. onCreate reads the
 * caller's intent extras (stock-only flag, sold filter, dates, laboratory and seller codes),
 * builds the filter widgets, and limits seller choice by the type of the seller configured on the
 * device. loadProducts turns the current widget state into three SQL fragments: a product WHERE, a
 * HAVING on sold quantity, and a sale-period WHERE. It passes them to LoadProductsTask, which runs
 * ProdutoEstoqueQuery off the UI thread and then fills the list and record count. sellerCode,
 * soldFilter and the date fields are shared between the listeners and loadProducts, and onDestroy
 * cancels the last task started.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.ConfigRecord;
import app.model.NameValuePair;
import app.model.ProductSummary;
import app.model.UserAccount;
import app.database.ConfigDao;
import app.database.LaboratorioTable;
import app.database.ProdutoEstoqueQuery;
import app.database.RegrasVendas;
import app.database.VendedorTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterProdutoEstoque;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class ProdutoComEstoqueActivity extends Activity{
	private TextView recordCountText;
	private ListView productList;
	private Button refreshButton;
	private Button toggleFiltersButton;
	private EditText productNameFilter;
	private DateDisplayPicker startDatePicker;
	private DateDisplayPicker endDatePicker;
	private LinearLayout filtersLayout;
	private MyMultiSelectionSpinner originSpinner;

	/**
	 * Defaults to 0 when the extra is absent; loadProducts adds a LABORATORIO condition only when
	 * this is positive.
	 */
	private int laboratoryCode;
	/**
	 * Defaults to -999 when the extra is absent; only a positive value adds a VENDEDOR condition
	 * to the sale-period clause.
	 */
	private int sellerCode;
	private String startDate;
	private String endDate;
	/**
	 * Status spinner position, mapped in loadProducts as 0 = no HAVING, 1 = sold at least once, 2
	 * = never sold.
	 */
	private int soldFilter;
	private boolean onlyInStock;
	/**
	 * Tracks the filter panel state for the toggle button; showFilters and hideFilters keep it in
	 * step with the layout's visibility.
	 */
	private boolean filtersHidden = false;
	/**
	 * The most recently started load, kept so onDestroy can cancel it and close its progress
	 * dialog.
	 */
	private LoadProductsTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
	
		setContentView(R.layout.activity_produto_com_estoque);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);		  
	    
		recordCountText  = (TextView) findViewById(R.id.txtQntRegistros);
	
		productList = (ListView) findViewById(R.id.lvwProdutoEstoque);
		refreshButton = (Button) findViewById(R.id.btnAtualizar);
		toggleFiltersButton = (Button) findViewById(R.id.btnMostrarEsconderFiltros_ProdComEstoque);
		filtersLayout = (LinearLayout) findViewById(R.id.llyFiltrosAux_ProdComEstoque);
		startDatePicker = (DateDisplayPicker) findViewById(R.id.edtData1_PedidosListagem);
		endDatePicker = (DateDisplayPicker) findViewById(R.id.edtData2_PedidosListagem);
        productNameFilter = (EditText) findViewById(R.id.edtFiltroNomeProd);
        
        // The keyboard's search action runs the same load as the refresh button and consumes the
        // event; any other action gets default handling.
        productNameFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					refreshButton.performClick();
					
					return true;
				}
				
				return false;
			}
		});
        
        // A double tap only clears the name filter; the list is not reloaded until the next search
        // or refresh.
        final GestureDetector gesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
               
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                       productNameFilter.setText("");
                       
                       return true;
                }
        });
       
        // Every touch on the name field goes through the detector; when the detector does not
        // consume it, the field's normal touch handling still runs.
        productNameFilter.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                       return gesture.onTouchEvent(event);
                }
        });
       
		// The always-true condition takes the first config row; its seller code selects the
		// device's seller below.
		ConfigRecord config = new ConfigDao(this).queryFirstConfig("1 = 1");
				
		Intent iProdutosListagem = getIntent();
		
		// Defaults when the caller omits extras: stock only, sold filter 0 (all), and null dates.
		onlyInStock = iProdutosListagem.getBooleanExtra("soComEstoque", true);
		soldFilter = iProdutosListagem.getIntExtra("tipofiltroSoVendidos", 0);
		startDate = iProdutosListagem.getStringExtra("dt1");
		endDate = iProdutosListagem.getStringExtra("dt2");
		
		// With no date extra the pickers keep their own contents, and loadProducts reads the
		// pickers, not these fields.
		if(startDate != null)
			startDatePicker.setText(startDate);
		
		if(endDate != null)
			endDatePicker.setText(endDate);
		
		laboratoryCode = iProdutosListagem.getIntExtra("codLabotarorio", 0);
		sellerCode = iProdutosListagem.getIntExtra("codVendedor", -999);
		boolean abriuPelaCoberturaLab = iProdutosListagem.getBooleanExtra("abriuPelaCoberturaLab", false);
		
		// Opened from laboratory coverage, the subtitle names that laboratory; otherwise it shows
		// the company name.
		if(abriuPelaCoberturaLab){
			LaboratorioTable dbLaboratorio = new LaboratorioTable(this);
			
			String nomeLab = dbLaboratorio.selectField("NOME", " CODIGO = " + String.valueOf(laboratoryCode));
			
			getActionBar().setSubtitle(nomeLab);
		}else{
			getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		}
		
		// Carregar o vendedor configurado no aparelho
		VendedorTable dbVendedor = new VendedorTable(this);
		// The type of this seller record drives the seller spinner setup below and the automatic
		// first load at the end of onCreate.
		UserAccount vendedor = dbVendedor.queryFirst("CODIGO = " + String.valueOf(config.getCodigoVendedor()), false);
	        
		final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores);
	        
		// A "V" user is always locked to their own code. "S" and "G" users pick from the sellers
		// allowed by montarFiltroVendedores. Any other type keeps the code from the intent.
		if(vendedor.getTipo().equals("V")){
			spnVendedores.setVisibility(View.GONE);
			sellerCode = vendedor.getCodigo();
		}else if(vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")) {
			dbVendedor = new VendedorTable(this);
	       
			List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);
			SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
			spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			spnVendedores.setAdapter(spnAdapterVendedor);
			
			// Picking a seller updates sellerCode and reloads at once, without waiting for the
			// refresh button.
			spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(position);
					
					sellerCode = vendedor.getCodigo();
					
					loadProducts();
				}
	                
	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
			});

			// Preselects the last seller in the adapter; the spinner's selection callback then
			// sets sellerCode and starts a load.
			spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
		}
		
		final boolean abriuPelaCodeBeturaLab = abriuPelaCoberturaLab;
		
		// For S and G users opened from laboratory coverage, the spinner is still filled but
		// hidden.
		if(abriuPelaCoberturaLab || vendedor.getTipo().equals("V"))
			spnVendedores.setVisibility(View.GONE);
		else
			spnVendedores.setVisibility(View.VISIBLE);
		
		// Null dates become empty strings, although loadProducts overwrites both from the pickers
		// anyway.
		if(startDate == null)
			startDate = "";
		
		if(endDate == null)
			endDate = "";

		// Clamps a negative extra to 0 so setSelection below receives a valid index.
		if(soldFilter < 0)
			soldFilter = 0;
		
		Spinner spnStatus = (Spinner) findViewById(R.id.spnStatusListagemProdutos);
		StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.sfiltro_produtos_vendidos_array, R.layout.my_simple_spinner_dropdown_item);
				
		spnStatus.setAdapter(spinnerArrayAdapter);				
		spnStatus.setSelection(soldFilter);						
		
		// Changing the status only records the position; it takes effect on the next load.
		spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
			@Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	               soldFilter = position;
	        }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
		});
		
		List<NameValuePair> arrayItens;

		// A positive system type picks one origin option array, otherwise the other is used.
		if(RegrasVendas.getTipoSistema(this) > 0)
			arrayItens = AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
		else
			arrayItens = AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);
		
		originSpinner = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigemPedido_ProdComEstoque);
		originSpinner.setMostrarOpcaoSalvarFiltro(true);
		// This id is the key under which the origin selection is saved and from which it is
		// restored on the next line.
		originSpinner.setIdFiltro("PRODUTOS_COM_ESTOQUE.ORIGEM_VENDA");

		originSpinner.setItems((ArrayList) arrayItens);
		originSpinner.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, originSpinner.getIdFiltro()), true);
		originSpinner.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
			
			@Override
			public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
			}
			
			@Override
			public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
				// A failed save only warns the user; the selection stays in effect for the current
				// screen.
				if(!RegrasVendas.salvarFiltroRelatorio(ProdutoComEstoqueActivity.this, idFiltro, listItensSelecionados))
					DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", ProdutoComEstoqueActivity.this);
			}
		});
        
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadProducts();
			}
		});
		
        toggleFiltersButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(filtersHidden)
					showFilters();
				else
					hideFilters();
			}
		});
        
		// The filter panel starts collapsed.
		hideFilters();
        
        // V users and laboratory-coverage entries load at once; others load through the seller
        // spinner callback or the refresh button.
        if(vendedor.getTipo().equals("V") || abriuPelaCodeBeturaLab)
       		refreshButton.performClick();
	}
	
	private void showFilters(){
		filtersHidden = false;
		filtersLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideFilters(){
		filtersHidden = true;
		filtersLayout.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dicas, menu);
		
		return true;
	}
	
	/**
	 * Builds the query fragments from the widgets. Example: stock only, laboratory 12, status 1,
	 * name "dipirona sodica" gives a WHERE ending in "ESTOQUE > 0 AND LABORATORIO = 12 AND NOME
	 * LIKE '%dipirona%sodica%'" and having "HAVING QNTVENDIDOS > 0".
	 */
	private void loadProducts(){
		// Collapses the panel so the results get the screen space.
		hideFilters();
		
		String where = " 1 = 1";
		String having = "";
		
		int status = soldFilter;

		where += " AND EXPORTA_VENDAS = 'S' ";
		
		if (onlyInStock)
			where += " AND ESTOQUE > 0";
		
		if(laboratoryCode > 0){
			where += " AND LABORATORIO = " + laboratoryCode;
		}
		
		// A status outside 0 to 2 leaves having empty, the same as 0.
		switch (status) {
			case 0:
				having = "";
				break;
			case 1:
				having = "HAVING QNTVENDIDOS > 0";
				break;
			case 2:
				having = "HAVING QNTVENDIDOS = 0";
				break;
		}

		// Accents are stripped and single quotes turned into spaces, so the text can sit inside
		// the quoted LIKE literal.
		String filtroNomeProd = FormatUtils.removeAccents(productNameFilter.getText().toString()).replace("'", " ");
		
		if (!filtroNomeProd.equals("")){
			// Spaces become % wildcards, so the words must appear in this order with anything
			// between them.
			filtroNomeProd = filtroNomeProd.replace(" ", "%");
			where = where + " AND NOME LIKE '%" + filtroNomeProd + "%'";
	    }
		
		// Dates are read from the pickers on every load so that edits made there take effect.
		startDate = startDatePicker.getText().toString();
		endDate = endDatePicker.getText().toString();
		
		// The date clause is built on the "data" column; seller and origin conditions are appended
		// after it with AND.
		String whereVenda = FormatUtils.buildDateRangeClause(startDate, endDate, "data");
		
		if(sellerCode > 0)
			whereVenda += " AND VENDEDOR = " + String.valueOf(sellerCode);
		
		// The selected origin values, as a comma-separated string, go straight into the IN list;
		// null or empty adds no origin condition.
		String origem = originSpinner.getItensSelecionadosValueAsString();
		
		if(origem != null && !origem.equals(""))
			whereVenda += " AND ORIGEM IN(" + origem + ") ";
		
		// A new task is created for each load because an AsyncTask instance can execute only once.
		loadTask = new LoadProductsTask();
		loadTask.execute(where, having, whereVenda);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and back both finish the screen through closeScreen.
		switch (item.getItemId()) {
			case android.R.id.home:
				closeScreen();
				break;
			case R.id.actDicas:
				AppUtils.showInfoDialog("- Toque duas vezes sob o campo Nome do Produto... para limpá-lo.", "", this);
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
	
	@Override
	protected void onDestroy() {
		// Cancels the running query and closes its dialog so the dialog does not outlive the
		// activity's window.
		if (loadTask != null) {
			loadTask.cancel(true);
			if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing())
				loadTask.progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground runs the query with
	 * the three fragments, and onPostExecute binds the rows and closes the dialog.
	 */
	private class LoadProductsTask extends AsyncTask<String, Void, List<ProductSummary>>{
		/**
		 * Package-visible so onDestroy can dismiss it.
		 */
		Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = DialogUtils.createProgressDialog("Carregando Produtos", ProdutoComEstoqueActivity.this);
			progressDialog.show();
		}
		
		@Override
		protected List<ProductSummary> doInBackground(String... params) {
			String where = "";
			String having = "";
			String periodo = "";
			
			// With no arguments all three fragments stay empty; loadProducts always passes exactly
			// three.
			if(params.length > 0){
				where = params[0];
				having = params[1];
				periodo = params[2];
			}
			
			ProdutoEstoqueQuery dbAdapter = new ProdutoEstoqueQuery(ProdutoComEstoqueActivity.this);
			
			return dbAdapter.loadProdutosEstoque(where, having, periodo);
		}

		@Override
		protected void onPostExecute(List<ProductSummary> produtos) {
            super.onPostExecute(produtos);
            
            // Each load builds a new adapter that replaces the previous results; the empty view
            // appears when no rows come back.
            LvwAdapterProdutoEstoque listAdapter = new LvwAdapterProdutoEstoque(ProdutoComEstoqueActivity.this, produtos);
            
            productList.setAdapter(listAdapter);
            productList.setEmptyView(findViewById(R.id.txtListViewEmpty));
            
            recordCountText.setText(FormatUtils.formatRecordCount(produtos.size()));
            
            if (this.progressDialog.isShowing()) {
           	 	this.progressDialog.dismiss();
            }
		}
	}
}
