/*
 * Lists products from the local database and lets the user narrow the list, then either shows a
 * product's details or starts adding it to an order. It serves two callers, told apart by the
 * "origem" extra: plain product browsing ("produtos") and order entry ("pedidos"). Every search
 * builds a SQL WHERE clause from the search-type spinner position, the filter text, the checkbox
 * fragments and the sort order. In real-time mode the query runs on the UI thread; otherwise it
 * runs in CarregarProdutosTask. In order mode, results from the item screens are passed back to
 * the caller with the current search state, so the caller can reopen this screen with the same
 * search. The screen also offers barcode scanning, voice search and suggestions from saved
 * searches.
 */
package beltatia.psmvendas.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.model.SearchHistory;
import app.model.Customer;
import app.model.PriceList;
import app.model.ConfigRecord;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.Product;
import app.model.ProductItem;
import app.database.RegrasVendas;
import app.database.ConfigDao;
import app.database.ProdutoTable;
import app.database.SearchHistoryDao;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterProduto;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.BarScanActivity;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.VoiceSearchHelper;

/**
 * Screen state lives in package-level and private fields. Both the synchronous listing and the
 * background task read these fields, so pesquisar must fill the filter fragments before either one
 * runs.
 */
public class ProdutosListagemActivity extends Activity{

	/**
	 * Seller configuration: the first config record with VENDEDOR > 0. Its flags control the grid,
	 * price column, default stock filter, real-time search, history and search retention.
	 */
	private ConfigDao vendedorDao;
	private List<ConfigRecord> vendedores;
	private ConfigRecord vendedor;
	
	/**
	 * Each checkbox maps to one AND fragment of the WHERE clause, built in pesquisar.
	 */
	CheckBox checkPromocao;
	CheckBox checkEstoque;
	CheckBox checkPopular;
	CheckBox checkNovidades;
	CheckBox checkHistorico;
	CheckBox checkNaoVendidos;
	CheckBox checkControlado;

	ListView lvwProdutos;
	AutoCompleteTextView edtFiltro;
	Button btnFiltrar;
	Button btnBuscaVoz;
	Button btnMostrarFiltros;
	Spinner spnStatus;
	Spinner spnOrder;
	LinearLayout lltCombo;
	TextView txtQntRegistros;

	/**
	 * Either "produtos" or "pedidos". It is compared with equals() and never null-checked, so the
	 * launching intent must supply it.
	 */
	String origem;

	Customer cliente;
	PriceList condicaoComercial;
	Order2 pedido;
	/**
	 * Items already in the order, received only when origem is "pedidos". They are used to detect
	 * an existing item, kit membership and grid references, and are handed to the list adapter for
	 * display.
	 */
	ArrayList<OrderProduct> produtosPedido;

	/**
	 * Index into produtosPedido of the clicked product. It is set in the item click handler and
	 * read later by abrirEdicaoItemPedido.
	 */
	int posicaoItem;
	int condicaoPagamento;
	/**
	 * 0 sorts price orderings by the MENOR_PRECO column; any other value sorts by PRECO_VENDA.
	 */
	int tipoPreco;
	/**
	 * Loaded from RegrasVendas in onCreate. A value above 0 switches the spinner labels, the
	 * reference and unit columns, the meaning of the "popular" checkbox, and hides the
	 * controlled-product checkbox.
	 */
	private int tipoSistema = 0;
	
	/**
	 * Each fragment is empty or starts with AND. They are rebuilt on every pesquisar call and
	 * appended after the base condition.
	 */
	String filtroPromocao = "";
	String filtroEstoque = "";
	String filtroPopular = "";
	String filtroNovidades = "";
	String filtroHistorico = "";
	String filtroNaoVendidos = "";
	String filtroControlado = "";

	/**
	 * Saved spinner position and filter text received from the order screen. Position 6 is the
	 * default search type.
	 */
	int tipoPesquisa = 6;
	String filtroPesquisa = "";
	/**
	 * Appended last to the WHERE string, so it must stay a complete ORDER BY clause.
	 */
	String ordenacao = " ORDER BY NOME ";
	/**
	 * Ordering for the history suggestions. It stays empty if history is off or the configured
	 * type is not 0, 1 or 2.
	 */
	String ordenacaoHistorico = "";
	
	/**
	 * Checkbox states restored from the order screen when the saved search is kept.
	 */
	boolean apenasPromocao = false;
	boolean apenasEstoque = false;
	boolean filtrosOcultos = true;
	/**
	 * When true, typing triggers pesquisar(true), which queries on the UI thread without hiding
	 * the keyboard.
	 */
	boolean buscaEmTempoReal = false;
	boolean usaGrade = false;
	/**
	 * Set after a barcode scan and consumed once in CarregarProdutosTask.onPostExecute, which
	 * retries as a code search if the barcode found nothing.
	 */
	boolean retornoCodigoBarras = false;
	boolean usaTabelaPreco = false;
	/**
	 * True only when real-time search is off and the seller enables suggestions. It gates both
	 * saving and loading of history.
	 */
	boolean historicoHabilitado = false;
	
	/**
	 * The product from the last list click, shared with the dialog callbacks and
	 * abrirInformacaoProduto.
	 */
	Product produtoSelecionado;
	
	// Enquanto verdadeiro, a troca de ordenação não dispara a pesquisa
	private boolean recarregarLista = true;

	/**
	 * Help text shown from the tips menu; built in onCreate according to tipoSistema.
	 */
	private String legenda = "";

	/**
	 * Setup order matters: intent extras and the seller record are read before any listener can
	 * fire. The text watcher is attached only after the saved filter text has been restored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_produtos_listagem);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(app.database.RegrasVendas.getNomeEmpresa(this, true));

		txtQntRegistros = (TextView) findViewById(R.id.txtQntRegistros);

		Intent iProdutosListagem = getIntent();

		origem = iProdutosListagem.getStringExtra("origem");
		cliente = (Customer) iProdutosListagem.getSerializableExtra("cliente");
		condicaoPagamento = iProdutosListagem.getIntExtra("condicaoPagamento", -1);
		condicaoComercial = (PriceList) iProdutosListagem.getSerializableExtra("condicaoComercial");
		pedido = (Order2) iProdutosListagem.getSerializableExtra("pedido");
		// Computed once and passed to every searchProdutos call.
		usaTabelaPreco = AppUtils.isExclusivePriceList(this,condicaoComercial);
		// Only the order screen passes a saved search and the current order items.
		if (origem.equals("pedidos")){
			tipoPesquisa = iProdutosListagem.getIntExtra("tipoPesquisa", 6);
			filtroPesquisa = iProdutosListagem.getStringExtra("filtroPesquisa");
			apenasPromocao = iProdutosListagem.getBooleanExtra("apenasPromocao", false);
			apenasEstoque = iProdutosListagem.getBooleanExtra("apenasEstoque", false);
			// Normalised to "" because later code calls trim() and equals() on it.
			if (filtroPesquisa == null){
				filtroPesquisa = "";
			}
			@SuppressWarnings("unchecked")
			ArrayList<OrderProduct> temp = (ArrayList<OrderProduct>) iProdutosListagem.getSerializableExtra("produtosPedido");
			produtosPedido = temp;
		}

		// Seleciona o vendedor
		vendedorDao = new ConfigDao(this);
		// The list must hold at least one record; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		vendedores = vendedorDao.queryConfigs("VENDEDOR > 0 LIMIT 1");
		vendedor = vendedores.get(0);
		usaGrade = vendedor.getPedirGradeReferencia().equals("S");
		tipoPreco = vendedor.getTipoPrecoListagemProdutos();

		StringSpinnerAdapter spinnerArrayAdapter;

		// Define os filtros do spinner conforme o tipo de sistema
		if ((tipoSistema = RegrasVendas.getTipoSistema(this)) > 0){
			spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item,R.array.sfiltros_produto_array, R.layout.my_simple_spinner_dropdown_item);
		}else{
			spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.mfiltros_produto_array, R.layout.my_simple_spinner_dropdown_item);
		}

		spnStatus = (Spinner) findViewById(R.id.spnStatusListagemProdutos);
		spnStatus.setAdapter(spinnerArrayAdapter);
		spnStatus.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Re-runs the restored search when the spinner reports the saved position and the
				// field holds the saved, non-blank text. Example: tipoPesquisa 6 with "dipirona"
				// in the field fires btnFiltrar once that selection arrives.
				if (origem.equals("pedidos")){
					if (position == tipoPesquisa && edtFiltro.getText().toString().trim().equals(filtroPesquisa) && !filtroPesquisa.trim().equals("")){
						btnFiltrar.performClick();
					}
				}

				// The keyboard type changes only while the field is empty, so text already typed
				// is not disturbed. Positions 2 and 3 get a numeric keyboard; the others get text.
				if (edtFiltro.getText().toString().trim().equals("")){
					switch (position) {
					case 0:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case 1:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case 2:
						edtFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
						break;
					case 3:
						edtFiltro.setInputType(InputType.TYPE_CLASS_NUMBER);
						break;
					case 4:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case 5:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case 6:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case 7:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case 8:
						edtFiltro.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		StringSpinnerAdapter spinnerArrayAdapterOrderBy = new StringSpinnerAdapter(this, R.layout.my_spinner_item,R.array.morder_produto_array, R.layout.my_simple_spinner_dropdown_item);

		spnOrder = (Spinner) findViewById(R.id.spnOrderListagemProdutos);
		spnOrder.setAdapter(spinnerArrayAdapterOrderBy);
		spnOrder.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				String tipoPrec;
				
				// Chooses the price column for the two price orderings.
				if (tipoPreco == 0){
					tipoPrec = "MENOR_PRECO";
				}else{
					tipoPrec = "PRECO_VENDA";
				}
				
				// Each position sets ordenacao. The list is re-queried only when recarregarLista
				// is false, that is, after a search has run and the filter panel has not been
				// reopened. Example: position 3 with tipoPreco 0 gives " ORDER BY MENOR_PRECO DESC
				// ".
				switch (position) {
				case 0: 
					ordenacao = " ORDER BY NOME ";
					if (!recarregarLista){
						btnFiltrar.performClick();
					}
					break;
					
				case 1: 
					ordenacao = " ORDER BY  CODIGO";
					if (!recarregarLista){
						btnFiltrar.performClick();
					}
					break;
				case 2:
					ordenacao = " ORDER BY " + tipoPrec + " ASC ";
					if (!recarregarLista){
						btnFiltrar.performClick();
					}
					break;
				case 3: 
					ordenacao = " ORDER BY " + tipoPrec + " DESC ";
					if (!recarregarLista){
						btnFiltrar.performClick();
					}
					break;
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		checkPromocao = (CheckBox) findViewById(R.id.cbxProdutosEmPromocaoListagemProdutos);
		checkPromocao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With an empty filter, checking the box lists promotions at once with tipo "-1".
				// This path skips pesquisar, so the other fragments keep the values from the last
				// search.
				if (ProdutosListagemActivity.this.checkPromocao.isChecked() && edtFiltro.getText().toString().equals("")){
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(edtFiltro.getWindowToken(),0);
					
					new CarregarProdutosTask().execute(new String[]{"-1", ""});
				}
			}
		});

		checkEstoque = (CheckBox) findViewById(R.id.cbxProdutosEmEstoqueListagemProdutos);
		checkPopular = (CheckBox) findViewById(R.id.cbxProdutosFPopularListagemProdutos);
		checkNovidades = (CheckBox) findViewById(R.id.cbxProdutosNovidadesListagemProdutos);
		checkHistorico = (CheckBox) findViewById(R.id.cbxHistoricoClienteListagemProdutos);
		checkNaoVendidos = (CheckBox) findViewById(R.id.cbxProdutosNaoVendidosListagemProdutos);
		checkControlado = (CheckBox) findViewById(R.id.cbxControladoListagemProdutos);
		
		// Purchase history (IN) and never-sold (NOT IN) exclude each other, so checking one clears
		// the other.
		checkHistorico.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNaoVendidos.isChecked()){
					checkNaoVendidos.setChecked(false);
				}
			}
		});
		checkNaoVendidos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the history box only when it is visible; in product browsing it is hidden
				// and never applied.
				if (checkHistorico.getVisibility() == View.VISIBLE && checkHistorico.isChecked()){
					checkHistorico.setChecked(false);
				}
			}
		});

		// The initial stock filter comes from the seller's setting.
		checkEstoque.setChecked(vendedor.getMostrarSoProdComEstoq().equals("S"));

		if (tipoSistema > 0){
			// In this system type the same checkbox filters by DESCONTO_FINAL, so its label
			// changes to match.
			checkPopular.setText("Com Desconto");
		}

		lltCombo = (LinearLayout) findViewById(R.id.lltCombo);

		btnMostrarFiltros = (Button) findViewById(R.id.btnMostrarFiltrosListagemProdutos);
		btnMostrarFiltros.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filtrosOcultos){
					mostrarFiltros();
				}else{
					ocultarFiltros();
				}
			}
		});

		lvwProdutos = (ListView) findViewById(R.id.lvwProdutosListagemProdutos);
		lvwProdutos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds Product objects, so the cast gives the row's product.
				produtoSelecionado = (Product) lvwProdutos.getAdapter().getItem(position);

				if (origem.equals("produtos")){
					Intent iProdutosInformacao = new Intent(ProdutosListagemActivity.this, ProdutosInformacaoActivity.class);
					iProdutosInformacao.putExtra("produto", produtoSelecionado);
					startActivity(iProdutosInformacao);
				}else if (origem.equals("pedidos")){
					// A result of 0 or more means the product is already in the order.
					posicaoItem = posicaoProdutoNoPedido(produtoSelecionado.getCodigo(),produtoSelecionado.getReferencia());
					if (posicaoItem >= 0){
						// Kit items cannot be edited here; only a warning is shown.
						if (produtoTemKit(produtoSelecionado.getCodigo(),produtoSelecionado.getReferencia())){
							DialogUtils.showWarning("O Produto pertence à um kit. Não é possível editá-lo.", ProdutosListagemActivity.this);
						}else{
							Dialog d = DialogUtils.createConfirmationDialog("Produto já inserido no Pedido. Deseja editá-lo?", ProdutosListagemActivity.this);
							d.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// DialogUtils.confirmed is read when the dialog is dismissed
									// to learn the user's answer.
									if (DialogUtils.confirmed){
										abrirEdicaoItemPedido();
									}
								}
							});
							d.show();
						}
					}else if (produtoSelecionado.getEstoqueTMP() <= 0 && vendedor.getPermitirProdutoZerado().equals("N")){
						Dialog dialogErroEstoqueZerado = DialogUtils.createWarningDialog("Não é possível inserir Produto com Estoque Zerado", "Informações", ProdutosListagemActivity.this);
						dialogErroEstoqueZerado.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								if (!DialogUtils.confirmed){
									abrirInformacaoProduto();
								}
							}
						});
						dialogErroEstoqueZerado.show();
					}else{
						Intent iPedidoCalculosProduto;

						// Opens reference selection only when the grid is on, the system type is
						// above 0 and more than one product row shares this code.
						if (tipoSistema > 0 && usaGrade && RegrasVendas.countProdutos(produtoSelecionado.getCodigo(), ProdutosListagemActivity.this) > 1){
							iPedidoCalculosProduto = new Intent(ProdutosListagemActivity.this, GradeReferenciaSelecionarActivity.class);
						}else{
							iPedidoCalculosProduto = new Intent(ProdutosListagemActivity.this, PedidoCalculosProdutoActivity.class);
						}

						iPedidoCalculosProduto.putExtra("origem", "produtos");
						iPedidoCalculosProduto.putExtra("cliente", cliente);
						iPedidoCalculosProduto.putExtra("produto", produtoSelecionado);
						iPedidoCalculosProduto.putExtra("condicaoPagamento", condicaoPagamento);
						iPedidoCalculosProduto.putExtra("pedido", pedido);
						iPedidoCalculosProduto.putExtra("condicaoComercial", condicaoComercial);

						// Request code 1 marks a new item; onActivityResult forwards its result to
						// the caller.
						startActivityForResult(iPedidoCalculosProduto, 1);
					}
				}
			}
		});
		lvwProdutos.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press shows quantity and discount details; the client code is 0 when no
				// client applies.
				Product p = (Product) lvwProdutos.getAdapter().getItem(position);

				Intent iDetDescQnt = new Intent(ProdutosListagemActivity.this, DetailDescQntProdActivity.class);
				iDetDescQnt.putExtra("produto", p);

				if (origem.equals("pedidos") && cliente != null){
					iDetDescQnt.putExtra("codcliente",cliente.getCodigo());
				}else{
					iDetDescQnt.putExtra("codcliente", 0);
				}

				startActivity(iDetDescQnt);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				return true;
			}

		});

		edtFiltro = (AutoCompleteTextView) findViewById(R.id.edtFiltroListagemProdutos);
		edtFiltro.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action works like pressing the filter button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					btnFiltrar.performClick();
					return true;
				}
				return false;
			}
		});
		
		edtFiltro.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					// Puts the cursor at the end of the text when the field gains focus.
					edtFiltro.setSelection(edtFiltro.getText().length());
				}
			}
		});

		// A double tap clears the filter; a confirmed single tap opens the history dropdown when
		// history is enabled. Dropdown errors are logged, not raised.
		final GestureDetector gesture = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				edtFiltro.setText("");
				return true;
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				try{
					if(historicoHabilitado){
						edtFiltro.showDropDown();
					}
				}catch (Exception erro){
					TraceLogger.logTraceWithError(ProdutosListagemActivity.this, "Erro onSingleTapConfirmed. Erro: ", erro);
				}
				return true;
			}
		});
		edtFiltro.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the detector's result, so touches the detector consumes are not handled
				// by the field itself.
				return gesture.onTouchEvent(event);
			}
		});

		btnFiltrar = (Button) findViewById(R.id.btnFiltrarListagemProdutos);
		btnFiltrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single search entry point. The keyboard action, scanner, voice search,
				// restore and sort changes all reach it through performClick.
				pesquisar(false);
			}
		});

		btnBuscaVoz = (Button) findViewById(R.id.btnBuscaPorVozListagemProdutos);
		btnBuscaVoz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(ProdutosListagemActivity.this, edtFiltro);
				// Voice results come back with request code 4. The flag passed in is true only for
				// the first voice search on this screen.
				VoiceSearchHelper.startVoiceSearch(ProdutosListagemActivity.this,4, primeiraVoz);
				primeiraVoz = false;
			}
		});

		buscaEmTempoReal = vendedor.getPesquisarEmTempoReal().equals("S");
		
		// Com busca em tempo real o histórico de pesquisas não é usado
		historicoHabilitado = (!buscaEmTempoReal && vendedor.getSugerirHistoricoPesquisasProd() != null && vendedor.getSugerirHistoricoPesquisasProd().equals("S"));
		// Maps the configured type: 0 sorts by text, 1 by search count descending, 2 by most
		// recent search.
		if (historicoHabilitado){
			switch (vendedor.getTipoOrdenacaoHistoricoPesquisasProd()) {
			case 0:
				ordenacaoHistorico = " ORDER BY PESQUISA ";
				break;
			case 1:
				ordenacaoHistorico = " ORDER BY QNT_PESQUISAS DESC ";
				break;
			case 2:
				ordenacaoHistorico = " ORDER BY DTHR_ULTIMA_PESQUISA DESC ";
				break;
			}
		}

		// The saved search is restored only when the seller's ManterPesquisaProduto is "S" and the
		// saved text is not blank; otherwise the spinner starts at position 6.
		if (origem.equals("pedidos") && vendedor.getManterPesquisaProduto().equals("S") && !filtroPesquisa.trim().equals("")){
			spnStatus.setSelection(tipoPesquisa, true);
			edtFiltro.setText(filtroPesquisa);
			checkPromocao.setChecked(apenasPromocao);
			checkEstoque.setChecked(apenasEstoque);
		}else{
			spnStatus.setSelection(6, true);
		}
		// The screen opens with the filter panel collapsed.
		ocultarFiltros();

		// Attached after the restored text is set, so restoring does not trigger type detection or
		// a real-time search.
		edtFiltro.addTextChangedListener(filtroWatcher);

		if (origem.equals("produtos")){
			// The purchase-history filter needs an order's client, so it is hidden when browsing.
			checkHistorico.setVisibility(View.GONE);
		}

		legenda = "- Toque duas vezes sob o campo Filtrar para limpá-lo.\n" +
				"- Azul = produtos em promoção.\n" +
				"- Vermelho = produtos sem estoque.\n" +
				"- Laranja = produtos próximos da validade.";
		// The green colour note applies only when tipoSistema is 0.
		if(tipoSistema == 0){
			legenda += "\n- Verde = produtos com desconto por quantidade.";
		}
		
		// Loads suggestions now that historicoHabilitado and ordenacaoHistorico are known.
		carregarHistoricoPesquisas();
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	}

	/**
	 * Adds the barcode and tips actions, handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_barcode, menu);
		getMenuInflater().inflate(R.menu.menu_dicas, menu);
		return true;
	}


	/**
	 * Auto-selects the search type from the text, but only when the spinner value read here is 2,
	 * 3 or 6. Text parsed as a long picks barcode (2) if its digits exceed 7, otherwise code (3).
	 * Example: "7891234567890" has 13 digits and gives 2; "1234" gives 3; "abc" fails to parse and
	 * gives 6. Leading zeros are dropped before counting, so "00012345" counts as 5 digits.
	 */
	private void ajustarStatusPorFiltro(String pTexto){
		int tipo = spnStatus.getFirstVisiblePosition();

		// Identifica o tipo de pesquisa quando é um código ou código de barras
		if (tipo == 2 || tipo == 3 || tipo == 6){
			try{
				long filtro = Long.parseLong(pTexto);
				// Se for um número muito grande é considerado código de barras. Do contrário, código
				if (String.valueOf(filtro).length() > 7){
					spnStatus.setSelection(2, true);
				}else{
					spnStatus.setSelection(3, true);
				}
			}catch(Exception e){
				spnStatus.setSelection(6, true);
			}
		}
	}

	/**
	 * Order of steps: collapse filters, hide the keyboard unless in real-time mode, save and
	 * reload history, rebuild every fragment field, then query. Clearing recarregarLista at the
	 * end lets later sort changes re-run the search.
	 */
	private void pesquisar(boolean pListarEmTempoReal){
		
		ocultarFiltros();
		
		if (!buscaEmTempoReal){
			// força esconder o teclado se não estiver no modo Tempo Real
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtFiltro.getWindowToken(),0);
		}
		
		// Saving before reloading puts the new term in the suggestions at once.
		salvarHistoricoPesquisa(edtFiltro.getText().toString());
		carregarHistoricoPesquisas();

		// The spinner position becomes the string tipo that the query switch matches on.
		String tipo = String.valueOf(spnStatus.getLastVisiblePosition());
		// Accents are removed, and apostrophes become spaces so the text fits inside the
		// single-quoted LIKE literals. Example: "d'água" becomes "d agua".
		String filtro = FormatUtils.removeAccents((edtFiltro.getText().toString())).replace("'", " ");

		filtroPromocao = "";
		if (checkPromocao.isChecked()){
			filtroPromocao = "AND EMPROMOCAO = 'S' ";
		}
		
		filtroEstoque = "";
		if (checkEstoque.isChecked()){
			// Available stock is stock minus reserved quantity, so a product with stock 5 and 5
			// reserved is excluded.
			filtroEstoque = "AND (ESTOQUE - QNT_RESERV) > 0 ";
		}

		filtroPopular = "";
		if (checkPopular.isChecked()){
			if (tipoSistema > 0){
				// With tipoSistema above 0 the checkbox means "has final discount"; otherwise it
				// filters FARMACIA_POPULAR.
				filtroPopular = "AND DESCONTO_FINAL > 0 ";
			}else{
				filtroPopular = "AND FARMACIA_POPULAR = 'S' ";
			}
		}

		filtroNovidades = "";
		if (checkNovidades.isChecked()){
			filtroNovidades = "AND CODIGO IN (SELECT PRODUTO FROM NOVIDADES) ";
		}

		filtroHistorico = "";
		if (checkHistorico.isChecked()){
			// Limits the list to products from the client's ERP orders, using cliente's code. The
			// checkbox is only shown when origem is "pedidos".
			filtroHistorico = "AND CODIGO IN (SELECT DISTINCT PI.PRODUTO FROM PEDIDO_ITENS_ERP PI, PEDIDOS_ERP P WHERE P.CODIGO = PI.PEDIDO AND P.CLIENTE = " + String.valueOf(cliente.getCodigo()) + ") ";
		}

		filtroNaoVendidos = "";
		if (checkNaoVendidos.isChecked()){
			String cond2 = "";
			// In browsing mode there is no client condition, so the filter excludes products found
			// in any ERP order.
			if (origem.equals("pedidos")){
				cond2 = "AND P.CLIENTE = " + String.valueOf(cliente.getCodigo());
			}
			filtroNaoVendidos = " AND CODIGO NOT IN (SELECT DISTINCT PI.PRODUTO FROM PEDIDO_ITENS_ERP PI, PEDIDOS_ERP P WHERE P.CODIGO = PI.PEDIDO " + cond2 + " ) ";
		}
		
		filtroControlado = "";
		if (checkControlado.isChecked()){
			filtroControlado = " AND CONTROLADO = 'S' ";
		}

		// Real-time searches run synchronously on the UI thread; button searches use the
		// background task with a progress dialog.
		if (pListarEmTempoReal){
			listarProdutos(tipo, filtro);
		}else{
			new CarregarProdutosTask().execute(new String[]{tipo, filtro});
		}
		recarregarLista = false;
	}
	
	/**
	 * Runs the query on the UI thread for real-time typing. Name filters here match from the start
	 * of the column ('text%'), while CarregarProdutosTask matches anywhere ('%text%'). Positions 7
	 * and 8 match anywhere here too, as in CarregarProdutosTask.
	 */
	private void listarProdutos(String... params){ 
		// Built in three parts: the type condition (or "CODIGO > 0"), then the AND fragments and
		// client filter, then optional grouping and the ordering.
		String where = "";

		// Se tem algum parâmetro de filtro
		if (params.length > 0){

			String tipo = params[0];
			String filtro = params[1];

			// params[0] = Posição do filtro no spinner ("-1" = apenas promoções)
			// params[1] = Texto a ser pesquisado

			switch (tipo) {
			case "-1":
				where += "EMPROMOCAO = 'S' ";
				break;

			// Numeric text searches by exact code; other text becomes a name prefix search. Spaces
			// become % wildcards, so "amox 500" gives NOME LIKE 'amox%500%'.
			case "0":
				// se for vazio não filtra
				if (!filtro.equals("")){
					try{
						int codigo = Integer.parseInt(filtro);
						where += "CODIGO = " + String.valueOf(codigo) + " ";
					}catch(Exception erroParse){
						filtro = filtro.replace(" ", "%");
						where += "NOME LIKE '" + filtro + "%' ";
					}
				}
				break;

			case "1":
				// se for vazio não filtra
				if (!filtro.equals("")){
					filtro = filtro.replace(" ", "%");
					where += "NOME_LABORATORIO LIKE '" + filtro + "%' ";
				}
				break;

			case "2":
				// se for vazio não filtra
				if (!filtro.equals("")){
					where += "CODIGO_BARRAS LIKE '" + filtro + "%' ";
				}
				break;

			case "3":
			  	// se for vazio não filtra
				if (!filtro.equals("")){
					// Text that does not parse as an int searches for CODIGO = 0.
					int codigo = 0;
					try{
						codigo = Integer.parseInt(filtro);
					}catch(Exception erro){}
					where += "CODIGO = " + String.valueOf(codigo) + " ";
				}
				break;

			case "4":
				// se for vazio não filtra
				if (!filtro.equals("")){
					filtro = filtro.replace(" ", "%");
					if (tipoSistema == 0){
						where += "REFERENCIALAB LIKE '" + filtro + "%' ";
					}else {
						where += "REFERENCIA LIKE '" + filtro + "%' ";
					}
				}
				break;

			case "5":
				filtro = filtro.replace(" ", "%");
				// se for vazio não filtra
				if (!filtro.equals("")){
					where += "NOME_FORMULA LIKE '" + filtro + "%' ";
				}
				break;
				
			case "6":
				// se for vazio não filtra
				if (!filtro.equals("")){
					try{
						int codigo = Integer.parseInt(filtro);
						where += "CODIGO = " + String.valueOf(codigo) + " ";
					}catch(Exception erroParse){
						filtro = filtro.replace(" ", "%");
						where += "NOME_COMPOSTO LIKE '" + filtro + "%' ";
					}
				}
				break;
				
			case "7":
				// se for vazio não filtra
				if (!filtro.equals("")){

					filtro = filtro.replace(" ", "%");
					if (tipoSistema == 0){
						where += "NOME_CATEGORIA LIKE '%" + filtro + "%' ";
					}else {
						where += "UNIDADE LIKE '%" + filtro + "%' ";
					}
				}
				break;

			case "8":
				// se for vazio não filtra
				if (!filtro.equals("")){
					filtro = filtro.replace(" ", "%");
					where += " NOME_GRUPO LIKE '%" + filtro + "%' ";
				}
				break;
			}

			// Supplies a true base condition so the AND fragments that follow are valid SQL.
			if (where.trim().equals("")){
				where = "CODIGO > 0 ";
			}
			
			where += " AND EXPORTA_VENDAS = 'S' ";
			where += filtroPromocao;
			where += filtroEstoque;
			where += filtroPopular;
			where += filtroNovidades;
			where += filtroHistorico;
			where += filtroNaoVendidos;
			where += filtroControlado;
			
			// Appends the client-specific condition supplied by Customer.getFiltroErpPsm.
			if (origem.equals("pedidos") && cliente != null){
				where += cliente.getFiltroErpPsm(); 
			}
			
			// With the grid on, rows are grouped per product code; the grouping comes before the
			// ORDER BY.
			if (usaGrade){
				where += " GROUP BY P.CODIGO ";
			}
			
			where += ordenacao;
		}else{
			where = "CODIGO = 0 ";
		}
		
		int tipoTabelaPreco = 1;
		String uf = "";
		
		// Order mode prices from the order's price list and the client's state; otherwise price
		// list 1 and the company's state are used.
		if (origem.equals("pedidos") && cliente != null && pedido != null){
			tipoTabelaPreco = pedido.getPriceListCode();
			uf = cliente.getUfCidade();
		}else{
			tipoTabelaPreco = 1;
			uf = vendedor.getUfEmpresa();
		}

		ProdutoTable dbAdapter = new ProdutoTable(this);
		// The second argument is the negation of usaGrade.
		List<Product> produtos = dbAdapter.searchProdutos(where, !usaGrade, tipoTabelaPreco, uf, usaTabelaPreco);

		// produtosPedido is passed along with the results; in browsing mode it is never set.
		LvwAdapterProduto listAdapter = new LvwAdapterProduto(this, produtos, produtosPedido);
		lvwProdutos.setAdapter(listAdapter);

		// Unlike the task path, no empty view and no progress dialog are set here.
		txtQntRegistros.setText(FormatUtils.formatRecordCount(produtos.size()));
	}

	/**
	 * Returns the index of the first order item for this product, or -1. The reference is
	 * compared, after trimming, only when the grid is off and tipoSistema is not 0; otherwise the
	 * code alone decides. Example: items with codes [10, 25, 10], searching 10 by code only,
	 * returns 0.
	 */
	private int posicaoProdutoNoPedido(int pProduto, String pReferencia){
		int position = 0;
		boolean encontrou = false;

		for (OrderProduct item : produtosPedido) {
			if (!usaGrade && tipoSistema != 0){
				if (item.getProductCode() == pProduto && item.getReference().trim().equals(pReferencia.trim())){
					encontrou = true;
					break;
				}
			}else{
				if (item.getProductCode() == pProduto){
					encontrou = true;
					break;
				}
			}
			position++;
		}

		if (!encontrou){
			position = -1;
		}

		return position;
	}

	/**
	 * Opens the edit screen for the item at posicaoItem with request code 2. When the grid applies
	 * and the code has several rows, all of the order's references for that product are sent
	 * along.
	 */
	private void abrirEdicaoItemPedido(){
		Intent iPedidoCalculosProduto;

		if (usaGrade &&  RegrasVendas.countProdutos(produtoSelecionado.getCodigo(), ProdutosListagemActivity.this) > 1){
			iPedidoCalculosProduto = new Intent(ProdutosListagemActivity.this, GradeReferenciaSelecionarActivity.class);
			ArrayList<ProductItem> referenciasPedido = new ArrayList<ProductItem>();
			// Builds the grid from every order line sharing this product code, not only the
			// clicked line.
			referenciasPedido.addAll(gerarGradeReferencias(produtosPedido.get(posicaoItem).getProductCode()));
			iPedidoCalculosProduto.putExtra("referenciasPedido", referenciasPedido);
		}else{
			iPedidoCalculosProduto = new Intent(ProdutosListagemActivity.this, PedidoCalculosProdutoActivity.class);
		}

		iPedidoCalculosProduto.putExtra("origem", "pedidos");
		iPedidoCalculosProduto.putExtra("cliente", cliente);
		iPedidoCalculosProduto.putExtra("pedidoItem", produtosPedido.get(posicaoItem));
		iPedidoCalculosProduto.putExtra("position", posicaoItem);
		iPedidoCalculosProduto.putExtra("condicaoPagamento", condicaoPagamento);
		iPedidoCalculosProduto.putExtra("pedido", pedido);
		iPedidoCalculosProduto.putExtra("condicaoComercial", condicaoComercial);

		startActivityForResult(iPedidoCalculosProduto, 2);
	}

	/**
	 * Shows the details of the product selected last.
	 */
	private void abrirInformacaoProduto(){
		Intent iProdutosInformacao = new Intent(ProdutosListagemActivity.this, ProdutosInformacaoActivity.class);
		iProdutosInformacao.putExtra("produto", produtoSelecionado);
		startActivity(iProdutosInformacao);
	}

	/**
	 * Copies each order line with this product code into a ProductItem carrying its reference,
	 * quantity and unit value, keeping the order of produtosPedido.
	 */
	private List<ProductItem> gerarGradeReferencias(int pCodigoProduto){
		List<ProductItem> gradeReferencias = new ArrayList<ProductItem>();

		for (OrderProduct pedidoItem : produtosPedido) {
			if (pedidoItem.getProductCode() == pCodigoProduto){ 
				ProductItem grd = new ProductItem();
				grd.setProductCode(pedidoItem.getProductCode());
				grd.setReferenceCode(pedidoItem.getReference());
				grd.setQuantity(pedidoItem.getQuantity());
				grd.setUnitPrice(pedidoItem.getUnitValue());
				
				gradeReferencias.add(grd);
			}
		}

		return gradeReferencias;
	}

	/**
	 * Reopening the panel sets recarregarLista to true, so sort changes made while the panel is
	 * open wait for the next search. The controlled-product filter is shown only for tipoSistema
	 * 0, and the history filter only in order mode.
	 */
	private void mostrarFiltros(){
		filtrosOcultos = false;
		checkPromocao.setVisibility(View.VISIBLE);
		checkEstoque.setVisibility(View.VISIBLE);
		checkPopular.setVisibility(View.VISIBLE);
		checkNovidades.setVisibility(View.VISIBLE);
		recarregarLista = true;
		lltCombo.setVisibility(View.VISIBLE);
		if (origem.equals("pedidos")){
			checkHistorico.setVisibility(View.VISIBLE);
		}
		checkNaoVendidos.setVisibility(View.VISIBLE);

		if(tipoSistema == 0){
			checkControlado.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Hides every filter control but leaves recarregarLista unchanged.
	 */
	private void ocultarFiltros(){
		filtrosOcultos = true;
		checkPromocao.setVisibility(View.GONE);
		checkEstoque.setVisibility(View.GONE);
		checkPopular.setVisibility(View.GONE);
		checkNovidades.setVisibility(View.GONE);
		lltCombo.setVisibility(View.GONE);
		if (origem.equals("pedidos")){
			checkHistorico.setVisibility(View.GONE);
		}
		checkNaoVendidos.setVisibility(View.GONE);
		checkControlado.setVisibility(View.GONE);
	}

	/**
	 * Request codes: 1 is a new item, 2 an item edit, 3 the barcode scanner, 4 voice search. For 1
	 * and 2 the result is passed to this screen's caller with the current spinner position, text
	 * and two checkbox states, and then this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1){ // Novo Produto
			if (resultCode == RESULT_OK){

				// A missing result intent leaves this screen open.
				if (data == null){
					return;
				}

				OrderProduct item = (OrderProduct) data.getSerializableExtra("item");

				@SuppressWarnings("unchecked")
				ArrayList<ProductItem> gradeReferencia = (ArrayList<ProductItem>) data.getSerializableExtra("gradeReferencia");

				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.putExtra("gradeReferencia", gradeReferencia);
				intent.putExtra("tipoPesquisa", spnStatus.getLastVisiblePosition());
				intent.putExtra("filtroPesquisa", edtFiltro.getText().toString());
				intent.putExtra("apenasPromocao", checkPromocao.isChecked());
				intent.putExtra("apenasEstoque", checkEstoque.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if (requestCode == 2){ // Edição Produto
			if (resultCode == RESULT_OK){

				if (data == null){
					return;
				}

				OrderProduct item = (OrderProduct) data.getSerializableExtra("item");

				@SuppressWarnings("unchecked")
				ArrayList<ProductItem> gradeReferencia = (ArrayList<ProductItem>) data.getSerializableExtra("gradeReferencia");
				// The edit screen also reports whether to delete the item and its location; both
				// are forwarded unchanged.
				boolean excluir = data.getBooleanExtra("excluir", false);
				int location = data.getIntExtra("location", -1);

				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.putExtra("excluir", excluir);
				intent.putExtra("location", location);
				intent.putExtra("gradeReferencia", gradeReferencia);
				intent.putExtra("tipoPesquisa", spnStatus.getLastVisiblePosition());
				intent.putExtra("filtroPesquisa", edtFiltro.getText().toString());
				intent.putExtra("apenasPromocao", checkPromocao.isChecked());
				intent.putExtra("apenasEstoque", checkEstoque.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if (requestCode == 3){ // Scanner
			if (resultCode == RESULT_OK){
				// Setting the text fires the watcher's type detection first; the explicit
				// selection of position 2 afterwards wins. The flag arms the code-search fallback.
				retornoCodigoBarras = true;
				edtFiltro.setText(data.getStringExtra("retorno"));
				spnStatus.setSelection(2, true);
				btnFiltrar.performClick();
			}else{
				Toast.makeText(this, "Não foi possível identificar o código de barras", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 4){ // Busca por voz
			switch(resultCode){
			case RESULT_OK:
				if (data == null){
					return;
				}
				
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognition result is used. Cancelled or failed recognition has
				// no case and does nothing.
				if (text != null){
					// Usando o top Result, pois o primeiro sempre é o mais acertado
					edtFiltro.setText(text.get(0));
					// Disparar o btnFiltrar é como o usuário clicar na pesquisa.
					btnFiltrar.performClick();
				}else{
					Toast.makeText(this, "Não foi possível identificar o texto.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item returns true, including unknown ones.
		switch (item.getItemId()) {
		case android.R.id.home:
			voltar();
			break;

		case R.id.actBarCode:
			abrirLeitorCodigoBarras();
			break;
		case R.id.actDicas:
			AppUtils.showInfoDialog(legenda, "", this);
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Closes without setResult, so the caller receives RESULT_CANCELED.
	 */
	public void voltar(){
		finish();
	}

	@Override
	public void onBackPressed() {
		voltar();
	}

	/**
	 * Runs type detection after every change. A real-time search needs at least 3 non-blank
	 * characters unless the search type is code (3). Example: "ab" at position 6 does not search;
	 * "5" at position 3 does.
	 */
	TextWatcher filtroWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			ajustarStatusPorFiltro(s.toString());

			// se o campo de filtro não estiver vazio
			if (!s.toString().trim().equals("")){
				if (buscaEmTempoReal && ((spnStatus.getLastVisiblePosition() != 3 && s.toString().trim().length() >= 3) || (spnStatus.getLastVisiblePosition() == 3))) { // Se o status não for código, são necessários 3 caracteres para pesquisar
					pesquisar(true);
				}
			}
		}
	};

	/**
	 * Only the first order item with the same code and exactly equal, untrimmed reference is
	 * checked. The product counts as a kit item when that line's kit code is above 0.
	 */
	private boolean produtoTemKit(int pProduto, String pReferencia){
		boolean temKit = false;

		for (OrderProduct pedidoItem : produtosPedido) {
			if (pedidoItem.getProductCode() == pProduto && pedidoItem.getReference().equals(pReferencia)){ 
				if (pedidoItem.getKitCode() > 0){
					temKit = true;
				}
				break;
			}
		}
		return temKit;
	}

	/**
	 * Opens the scanner if camera permission is already granted. Otherwise it asks with request
	 * code 0, first showing an explanation when the system says one is due. On a grant,
	 * onRequestPermissionsResult opens the scanner.
	 */
	private void abrirLeitorCodigoBarras(){
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { 
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
				// Show an expanation to the user *asynchronously* -- don't block this thread waiting for the user's response! After the user sees the explanation, try again to request the permission.
				Dialog d = DialogUtils.createConfirmationDialog("Para abrir a câmera é necessário conceder a permissão de Câmera. \n\nDeseja continuar?", ProdutosListagemActivity.this);
				d.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (DialogUtils.confirmed){ 
							ActivityCompat.requestPermissions(ProdutosListagemActivity.this,new String[]{Manifest.permission.CAMERA}, 0);
						}
					}
				});
				d.show();
			} else { 
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},0 );
			}
		}else{
			abrirScannerCodigoBarras();
		}
	}

	/**
	 * Request code 3; the scanned text comes back in the "retorno" extra.
	 */
	private void abrirScannerCodigoBarras() {
		Intent intent = new Intent(this, BarScanActivity.class);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a granted camera request opens the scanner; a denial does nothing.
		if (requestCode == 0 ) { 
			if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA)) { 
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
					// Permission is granted.
					abrirScannerCodigoBarras();
				}
			}
		}
	}

	/**
	 * Same query building as listarProdutos but with %text% matching in most cases. doInBackground
	 * reads the activity's fragment fields on the worker thread, and onPostExecute applies the
	 * results on the UI thread.
	 */
	private class CarregarProdutosTask extends AsyncTask<String, Void, List<Product>> {
		Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the query starts and dismissed in onPostExecute.
			progressDialog = DialogUtils.createProgressDialog("Carregando Produtos", ProdutosListagemActivity.this);
			progressDialog.show();
		}

		@Override
		protected List<Product> doInBackground(String... params) {
			String where = "";

			// Se tem algum parâmetro de filtro
			if (params.length > 0){

				String tipo = params[0];
				String filtro = params[1];

				// params[0] = Posição do filtro no spinner ("-1" = apenas promoções)
				// params[1] = Texto a ser pesquisado

				switch (tipo) {
				case "-1":
					where += "EMPROMOCAO = 'S' ";
					break;

				case "0":
					// se for vazio não filtra
					if (!filtro.equals("")){
						try{
							int codigo = Integer.parseInt(filtro);
							where += "CODIGO = " + String.valueOf(codigo) + " ";
						}catch(Exception erroParse){
							filtro = filtro.replace(" ", "%");
							where += "NOME LIKE '%" + filtro + "%' ";
						}
					}
					break;

				case "1":
					// se for vazio não filtra
					if (!filtro.equals("")){
						filtro = filtro.replace(" ", "%");
						where += "NOME_LABORATORIO LIKE '%" + filtro + "%' ";
					}
					break;

				case "2":
					// se for vazio não filtra
					if (!filtro.equals("")){
						where += "CODIGO_BARRAS LIKE '%" + filtro + "%' ";
					}
					break;

				case "3":
				  	// se for vazio não filtra
					if (!filtro.equals("")){
						int codigo = 0;
						try{
							codigo = Integer.parseInt(filtro);
						}catch(Exception erro){}
						where += "CODIGO = " + String.valueOf(codigo) + " ";
					}
					break;

				case "4":
					// se for vazio não filtra
					if (!filtro.equals("")){
						filtro = filtro.replace(" ", "%");
						if (tipoSistema == 0){
							where += "REFERENCIALAB LIKE '" + filtro + "%' ";
						}else {
							where += "REFERENCIA LIKE '" + filtro + "%' ";
						}
					}
					break;

				case "5":
					filtro = filtro.replace(" ", "%");
					// se for vazio não filtra
					if (!filtro.equals("")){
						where += "NOME_FORMULA LIKE '%" + filtro + "%' ";
					}
					break;
					
				case "6":
					// se for vazio não filtra
					if (!filtro.equals("")){
						try{
							int codigo = Integer.parseInt(filtro);
							where += "CODIGO = " + String.valueOf(codigo) + " ";
						}catch(Exception erroParse){
							filtro = filtro.replace(" ", "%");
							where += "NOME_COMPOSTO LIKE '%" + filtro + "%' ";
						}
					}
					break;
					
				case "7":
					// se for vazio não filtra
					if (!filtro.equals("")){
						filtro = filtro.replace(" ", "%");
						if (tipoSistema == 0){
							where += "NOME_CATEGORIA LIKE '%" + filtro + "%' ";
						}else {
							where += "UNIDADE LIKE '%" + filtro + "%' ";
						}
					}
					break;
					
				case "8":
					// se for vazio não filtra
					if (!filtro.equals("")){
						filtro = filtro.replace(" ", "%");
						where += " NOME_GRUPO LIKE '%" + filtro + "%' ";
					}
					break;
				}

				if (where.trim().equals("")){
					where = "CODIGO > 0 ";
				}
				
				where += " AND EXPORTA_VENDAS = 'S' ";
				where += filtroPromocao;
				where += filtroEstoque;
				where += filtroPopular;
				where += filtroNovidades;
				where += filtroHistorico;
				where += filtroNaoVendidos;
				where += filtroControlado;
				
				if (origem.equals("pedidos") && cliente != null){
					where += cliente.getFiltroErpPsm();
				}
				
				if (usaGrade){
					where += " GROUP BY P.CODIGO ";
				}
				
				where += ordenacao;
			}else{
				where = "CODIGO = 0 ";
			}
			
			int tipoTabelaPreco = 1;
			String uf = "";
			
			if (origem.equals("pedidos") && cliente != null && pedido != null){
				tipoTabelaPreco = pedido.getPriceListCode();
				uf = cliente.getUfCidade();
			}else{
				tipoTabelaPreco = 1;
				uf = vendedor.getUfEmpresa();
			}

			ProdutoTable dbAdapter = new ProdutoTable(ProdutosListagemActivity.this);
			List<Product> produtos = dbAdapter.searchProdutos(where, !usaGrade, tipoTabelaPreco, uf, usaTabelaPreco);

			return produtos;
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			super.onPostExecute(result);

			LvwAdapterProduto listAdapter = new LvwAdapterProduto(ProdutosListagemActivity.this, result, produtosPedido);
			lvwProdutos.setAdapter(listAdapter);
			// The empty view is set only on this path, so an empty result shows the empty-list
			// message.
			lvwProdutos.setEmptyView(findViewById(R.id.txtListViewEmpty));
			txtQntRegistros.setText(FormatUtils.formatRecordCount(result.size()));

			// Se progressDialog = Visible
			if (progressDialog.isShowing()) {
				// Dismiss errors are logged so that the barcode fallback below still runs.
				try{
					progressDialog.dismiss();
				}catch(Exception e){
					TraceLogger.logTraceWithError(ProdutosListagemActivity.this, "Erro dismissDialog ProdutosListagemActivity.ListarProdutosAsyncTask.", e);
				}
			}

			// se retornou do scanner e não encontrou nada, tenta pesquisar por código
			if (retornoCodigoBarras){
				// Cleared before the retry, so the retry's own completion does not fall back
				// again.
				retornoCodigoBarras = false;
				if (result.size() == 0){
					spnStatus.setSelection(3, true);
					btnFiltrar.performClick();
				}
			}
		}
	}
	
	/**
	 * Fills the field's dropdown with saved product searches in the configured order. Errors are
	 * ignored and leave the previous suggestions in place.
	 */
	private void carregarHistoricoPesquisas(){
		try{
			if(historicoHabilitado){
				SearchHistoryDao bbHistoricoPesquisa = new SearchHistoryDao(this);
				List<SearchHistory> getHistoricoPesquisa = bbHistoricoPesquisa.loadSearchHistory(" TABELA = 'PRODUTOS' " + ordenacaoHistorico);
				List<String> listHistoricoPesquisas = new ArrayList<String>();
				for(SearchHistory historicoPesquisa : getHistoricoPesquisa){
					listHistoricoPesquisas.add(historicoPesquisa.getSearch());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_dropdown_item, listHistoricoPesquisas);
				edtFiltro.setAdapter(adapter);	
			}
		}
		catch(Exception e){
		}
	}
	
	private void salvarHistoricoPesquisa(String pTextoPesquisa){
		try{
			if(historicoHabilitado){
				// Only text of 3 or more characters is saved, with the current time as the last
				// search time.
				if(pTextoPesquisa != null && pTextoPesquisa.length() >= 3){
					SearchHistoryDao bbHistoricoPesquisa = new SearchHistoryDao(this);
					SearchHistory historicoPesquisa = new SearchHistory();
					historicoPesquisa.setTable("PRODUTOS");
					historicoPesquisa.setSearch(pTextoPesquisa);
					historicoPesquisa.setLastSearchTime(DateUtils.getCurrentDateTime());
					bbHistoricoPesquisa.saveSearch(historicoPesquisa);
				}
			}
		}
		catch(Exception e){
		}
	}
	/**
	 * True until the first voice search on this screen; the voice helper receives it and the
	 * button then clears it.
	 */
	private boolean primeiraVoz = true;
}
