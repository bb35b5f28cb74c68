/*
 * Client dashboard that receives a Customer in the "cliente" extra and shows cards for overdue and
 * upcoming receivables, sales count and value, visits, product history and documents; each card
 * opens a detail screen through its own Intent. The cards are built twice: first with zeroed
 * counters, then again after ListarDadosAsyncTask fills the counter fields on a background thread.
 * Those fields are written by doInBackground and read by montarCards only after onPostExecute
 * returns to the UI thread. The visits card and its query exist only when the system type is 0.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DashboardCounter;
import app.database.OrderStatsDao;
import app.database.RegrasVendas;
import app.model.Customer;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class DashboardClienteActivity extends Activity {

	private int diasPeriodo;
	private Customer cliente;
	/**
	 * Passed as an extra to the sales and visits listings so they filter by the logged-in
	 * salesperson.
	 */
	private UserAccount vendedor;
	/**
	 * System type; 0 enables the visits card and the visits count, any other value hides both.
	 */
	private int modoVisitas;
	
	/**
	 * Counters shown on the cards: zero until the background task fills them. quantVisitas is a
	 * double although it holds a count and is formatted as a quantity.
	 */
	private double valorTitulosVencidos;
	private double valorTitulosAVencer;
	private int quantVendas;
	private double valorTotalVendas;
	private double quantVisitas;
	private int quantDocumentos;
	private int documentosVencidos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtils.setDefaultTheme(this);
		
		setContentView(R.layout.activity_dashboard_cliente);
		
		//actionBar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(DashboardClienteActivity.this, true));
		
		// Parâmetros da Activity
		cliente = (Customer) getIntent().getSerializableExtra("cliente");
		vendedor = RegrasVendas.getVendedorLogado(DashboardClienteActivity.this);
		modoVisitas = RegrasVendas.getTipoSistema(DashboardClienteActivity.this);
		// Used both in the card titles and, through DateUtils.subtractDays, as the start of the sales
		// and visit date ranges. Changing it affects the titles, the intents and the background
		// queries together.
		diasPeriodo = 30;
		
		// zera valores
		zerarValores();
		
		// monta os cards
		montarCards();
		
		// busca os dados e monta os cards novamente
		new ListarDadosAsyncTask().execute("");
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Veirifca se o usuário clicou no botão voltar (up button)
        if (item.getItemId() == android.R.id.home)
        	voltar();
        
        return true;
    }
	
	private void voltar() {
		finish();
	}
	
	@Override
    public void onBackPressed() {
    	voltar();
    }
    
    /**
     * Called in onCreate and again at the start of doInBackground, so each load starts from zero
     * and the visits count stays 0 when visits are disabled.
     */
    private void zerarValores() {
    	valorTitulosVencidos = 0.0;
    	valorTitulosAVencer = 0.0;
    	quantVendas = 0;
    	valorTotalVendas = 0.0;
    	quantVisitas = 0.0;
    	quantDocumentos = 0;
    	documentosVencidos = 0;
    }
    
    /**
     * Reads the current counter fields on every call and overwrites texts, visibility and click
     * listeners, so calling it a second time refreshes all cards.
     */
    private void montarCards() {
    	
    	// VALOR DE TÍTULOS VENCIDOS ////////////////////////////////////////////////////////////////////////////////
    	final View frameValorTitulosVencidos = findViewById( R.id.frameValorTitulosVencidos_DashboardCliente );
    	final Intent iTitulosVencidos = new Intent( DashboardClienteActivity.this, ClientesFinanceiroActivity.class );
    		  iTitulosVencidos.putExtra("codigoCliente", cliente.getCodigo());
    		  iTitulosVencidos.putExtra("nomeCliente", cliente.getRazaoSocial());
    		  iTitulosVencidos.putExtra("filtroExtra", "");
    		  iTitulosVencidos.putExtra("dtInicial", "");
    		  // Overdue titles have no start date and end yesterday; upcoming titles start today
    		  // with no end, so a title due today counts as upcoming, not overdue.
    		  iTitulosVencidos.putExtra("dtFinal", DateUtils.subtractDays(DateUtils.getCurrentDate(), 1));
    	
    	configurarFrame( frameValorTitulosVencidos, "Titulos Vencidos", "R$ " + FormatUtils.formatMoney(valorTitulosVencidos, ""), 
			    		 R.drawable.bg_frame_card_dashboard_cliente_red, getResources().getDrawable(R.drawable.img_resumo_apagar), 
			    		 iTitulosVencidos);
    	
    	// VALOR DE TÍTULOS À VENCER ////////////////////////////////////////////////////////////////////////////////
    	final View frameValorTitulosAVencer = findViewById( R.id.frameValorTitulosAVencer_DashboardCliente );
    	final Intent iTitulosVencer = new Intent( DashboardClienteActivity.this, ClientesFinanceiroActivity.class );
    		  iTitulosVencer.putExtra("codigoCliente", cliente.getCodigo());
    		  iTitulosVencer.putExtra("nomeCliente", cliente.getRazaoSocial());
			  iTitulosVencer.putExtra("filtroExtra", "");
			  iTitulosVencer.putExtra("dtInicial", DateUtils.getCurrentDate());
			  iTitulosVencer.putExtra("dtFinal", "");
    	    		  
    	configurarFrame( frameValorTitulosAVencer, "Titulos à Vencer", "R$ " + FormatUtils.formatMoney(valorTitulosAVencer, ""),
						 R.drawable.bg_frame_card_dashboard_cliente_red, getResources().getDrawable(R.drawable.img_resumo_avencer), 
						 iTitulosVencer);
    	
    	// QUANTIDADE DE VENDAS ////////////////////////////////////////////////////////////////////////////////
    	final View frameQuantVendas = findViewById( R.id.QuantVendas_DashboardCliente );
    	// This single intent serves both the sales quantity and sales total cards, so both open
    	// the same order list.
    	final Intent iPedidosERP = new Intent( DashboardClienteActivity.this, PedidosErpListagemActivity.class );
    		  iPedidosERP.putExtra("origem", "clientes");
    		  iPedidosERP.putExtra("vendedor", vendedor);
    		  iPedidosERP.putExtra("cliente", cliente.getCodigo());
    		  // With diasPeriodo at 30 the range runs from 30 days before today up to today.
    		  iPedidosERP.putExtra("dtInicial", DateUtils.subtractDays(DateUtils.getCurrentDate(), diasPeriodo));
    		  iPedidosERP.putExtra("dtFinal", DateUtils.getCurrentDate());
    	
    	configurarFrame( frameQuantVendas, "Quant. Vendas Últimos " + diasPeriodo + " dias", FormatUtils.formatQuantity(quantVendas, ""),
						 R.drawable.bg_frame_card_dashboard_cliente_green, getResources().getDrawable(R.drawable.img_resumo_quantcliatend), 
						 iPedidosERP );
    	
    	// VALOR TOTAL DE VENDAS ///////////////////////////////////////////////////////////////////////////////			 
    	final View frameTotalVendas = findViewById( R.id.TotalVendas_DashboardCliente );
    	configurarFrame( frameTotalVendas, "Total Vendas Últimos " + diasPeriodo + " dias", "R$ " + FormatUtils.formatMoney(valorTotalVendas, ""),
    					 R.drawable.bg_frame_card_dashboard_cliente_green, getResources().getDrawable(R.drawable.img_resumo_total_vendas), 
    					 iPedidosERP );
    	
    	// HISTÓRICO DE PRODUTOS VENDIDOS ///////////////////////////////////////////////////////////////////////////////
    	final View frameHistoricoProdutosVendidos = findViewById( R.id.HistoricoProdutosVendidos_DashboardCliente );
    	final Intent iHistProdVend = new Intent( DashboardClienteActivity.this, HistoricoProdutosClienteListagem.class );
    		  iHistProdVend.putExtra("cliente", this.cliente);
    	
    	// An empty subtitle makes configurarFrame hide the subtitle view, so this card shows only
    	// its title.
    	configurarFrame( frameHistoricoProdutosVendidos, "Histórico de Produtos Vendidos", "",
                		 R.drawable.bg_frame_card_dashboard_cliente_green, getResources().getDrawable(R.drawable.img_resumo_total_vendas), 
                		 iHistProdVend );
    	
    	// QUANTIDADE DE VISITAS ////////////////////////////////////////////////////////////////////////////////
    	final View frameQuantVisitas = findViewById( R.id.QuantVisitas_DashboardCliente );
    	
    	// Type 0 shows the card; otherwise the card is hidden and no intent or count is prepared
    	// for it.
    	if( this.modoVisitas == 0 ) {	
    		frameQuantVisitas.setVisibility( View.VISIBLE );
    		
    		final Intent iVisitas = new Intent( DashboardClienteActivity.this, VisitasListagemActivity.class );
    			  iVisitas.putExtra("cliente", this.cliente);
    			  iVisitas.putExtra("vendedor", this.vendedor);
    			  iVisitas.putExtra("dtInicial", DateUtils.subtractDays(DateUtils.getCurrentDate(), diasPeriodo));
    			  iVisitas.putExtra("dtFinal", DateUtils.getCurrentDate());
    	    		  
    		configurarFrame( frameQuantVisitas, "Quant. Visitas Últimos " + diasPeriodo + " dias", FormatUtils.formatQuantity(quantVisitas, ""),
    						 R.drawable.bg_frame_card_dashboard_cliente_blue, getResources().getDrawable(R.drawable.img_house), iVisitas );
    			  
    	} else
    		frameQuantVisitas.setVisibility( View.GONE );
    	
    	// DOCUMENTOS ////////////////////////////////////////////////////////////////////////////////
    	final View frameDocumentos = findViewById( R.id.Documentos_DashboardCliente );
    	final Intent iDocumentos = new Intent( DashboardClienteActivity.this, ClientesDocumentosActivity.class );
    		  iDocumentos.putExtra("cliente", this.cliente);
    	
    	// Shown as total/overdue, for example 5 documents with 2 overdue appear as "5/2
    	// Vencido(s)".
    	configurarFrame( frameDocumentos, "Documentos", FormatUtils.formatQuantity(quantDocumentos, "") + "/" + FormatUtils.formatQuantity(documentosVencidos, "") + " Vencido(s)",
						 R.drawable.bg_frame_card_dashboard_cliente_purple, getResources().getDrawable(R.drawable.img_document), 
						 iDocumentos );
    	
    }
    
    /**
     * Every card frame includes the same inner layout, so the child views are looked up inside
     * viewFrame rather than in the activity. A null or empty subtitle hides the subtitle view; a
     * null intent hides the "ver mais" area and attaches no click handler.
     */
    private void configurarFrame( View viewFrame, String titulo, String subTitulo, int drawableIDBackground, Drawable img, final Intent intent ) {
    	
    	final LinearLayout frameDashBoardCliente = (LinearLayout) viewFrame.findViewById( R.id.llyFrame_DashBoardCliente );
    	final LinearLayout llyVerMais = (LinearLayout) viewFrame.findViewById( R.id.llyVerMais_DashBoardCliente );
		final ImageView image = (ImageView) viewFrame.findViewById(R.id.imagem);
		final TextView txtTitulo = (TextView) viewFrame.findViewById( R.id.txtTitulo );
		final TextView txtSubTitulo = (TextView) viewFrame.findViewById( R.id.txtSubTitulo );
		
		image.setImageDrawable(img);
		frameDashBoardCliente.setBackgroundResource( drawableIDBackground );
		txtTitulo.setText( titulo );
		
		if( subTitulo != null && ! subTitulo.equals("") ) {
			txtSubTitulo.setText( subTitulo );
			txtSubTitulo.setVisibility( View.VISIBLE );
			
		} else {
			txtSubTitulo.setText( "" );
			txtSubTitulo.setVisibility( View.GONE );
		}
		
		if( intent != null ) {
			// determina a ação para o clique no card
			llyVerMais.setVisibility( LinearLayout.VISIBLE );
			
			// The intent is captured by the listener; rebuilding the cards replaces the listener
			// with one holding the new intent.
			frameDashBoardCliente.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(intent);
				}
			});
			
		} else
			llyVerMais.setVisibility( LinearLayout.GONE );
    	
    }
    
    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground runs the database
     * queries and stores results in the activity fields, and onPostExecute rebuilds the cards and
     * closes the dialog.
     */
    private class ListarDadosAsyncTask extends AsyncTask<String, Void, Void> {
		
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = DialogUtils.createProgressDialog("Carregando Informações", DashboardClienteActivity.this);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			// The filters below start with " AND ", so they extend a condition built inside the
			// DAO methods. Sales and visits add a DATA range from diasPeriodo days ago to today;
			// titles and documents filter only by client code.
			zerarValores();
			
			// filtro títulos
			final String whereTitulos = " AND CLIENTE = " + cliente.getCodigo();
			
			// filtro vendas
			final String whereVendas = " AND CLIENTE = " + cliente.getCodigo() +
										FormatUtils.buildDateRangeClause(DateUtils.subtractDays(DateUtils.getCurrentDate(), diasPeriodo), DateUtils.getCurrentDate(), "DATA");
			
			// filtro visitas
			final String whereVisitas = " AND CLIENTE = " + cliente.getCodigo() +
											   FormatUtils.buildDateRangeClause(DateUtils.subtractDays(DateUtils.getCurrentDate(), diasPeriodo), DateUtils.getCurrentDate(), "DATA");
			
			// filtro documentos
			final String whereDocumentos = " AND CLIENTE = " + cliente.getCodigo();
			
			// instancia as classes de aramzenamento
			final OrderStatsDao dbAdapterResumo = new OrderStatsDao(DashboardClienteActivity.this);
			
			// POPULA VALOR DE TITULOS VENCIDOS
			valorTitulosVencidos = dbAdapterResumo.sumOverdueReceivables( whereTitulos );
			
			// POPULA VALOR DE TITULOS À VENCER
			valorTitulosAVencer = dbAdapterResumo.sumCurrentReceivables( whereTitulos );
			
			// A second DAO handles counts and totals for orders, visits and documents, while
			// OrderStatsDao above supplies only the receivable sums.
			final DashboardCounter dbAdapterDashboardCliente = new DashboardCounter(DashboardClienteActivity.this);
			
			// POPULA QUANTIDADE E VALOR DE VENDAS
			quantVendas = dbAdapterDashboardCliente.countPedidos( whereVendas );
			valorTotalVendas = dbAdapterDashboardCliente.sumValorPedidos( whereVendas );
			
			// POPULA QUANTIDADE DE VISITAS
			if( modoVisitas == 0 )
				quantVisitas = dbAdapterDashboardCliente.countVisitas( whereVisitas );

			// POPULA QUANTIDADE DE DOCUMENTOS E DOCUMENTOS VENCIDOS
			quantDocumentos = dbAdapterDashboardCliente.countDocumentos( whereDocumentos );
			documentosVencidos = dbAdapterDashboardCliente.countDocumentosVencidos( whereDocumentos );
			
			// Returns nothing because results are passed back through the activity fields, not the
			// task result.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread, so the second montarCards call can safely touch views with
			// the filled counters.
			montarCards();
			
			// fecha o dialog de aguardo
			try {
				// Dismissal is guarded and logged because it can throw if the activity window is
				// gone by the time loading ends; this keeps the error from crashing the app.
				if( dialog.isShowing() )
					dialog.dismiss();
				
			} catch (Exception e) {
				TraceLogger.logTraceWithError(DashboardClienteActivity.this, "Erro dismissDialog DashboardClienteActivity.ListarDadosAsyncTask.", e);
			}
			
		}
		
	}

}
