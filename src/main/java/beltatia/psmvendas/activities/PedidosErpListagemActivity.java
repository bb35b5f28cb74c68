/*
 * Lists orders from the local ERP order tables and filters them by seller, order type, origin and
 * date range. Every query goes through the Filter button. onCreate and the spinner listeners call
 * performClick, and its handler reads the current spinner values and picker dates into a new
 * ListarPedidosAsyncTask. In the background the task builds three WHERE strings: one for the order
 * list, one for the returns sum and one for the distinct product count. onPostExecute then fills
 * the ListView and calls atualizarTotais for the summary block. Two boolean flags record what the
 * next tap on the filter and detail toggles will do.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.DevolucaoTable;
import app.database.PedidoErpDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.NameValuePair;
import app.model.OrderSummary;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterPedidoErp;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.OperationTypeList;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.views.DateDisplayPicker;

public class PedidosErpListagemActivity extends Activity {
	
	/**
	 * origem comes from the intent. "gerencial" enables the seller spinner and "clientes"
	 * restricts every query to codigoCliente. dtInicial and dtFinal are copied into the date
	 * pickers, and the Filter handler parses their text with dateFormatBr.
	 */
	private String origem,
                   codigoCliente,
                   dtInicial,
                   dtFinal;
	
	/**
	 * dateFormatBr parses the picker text (dd/MM/yyyy). dateFormatDb rewrites it as yyyy-MM-dd so
	 * SQLite DATE() can compare it with DATA_ORDER.
	 */
	private SimpleDateFormat dateFormatDb = new SimpleDateFormat("yyyy-MM-dd"),
                             dateFormatBr = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * The spinner listeners dereference btnFiltrar when they fire, not when they are registered,
	 * so it must be assigned before any selection callback runs.
	 */
	Button btnFiltrar,
           btnMostrarFiltros;
	
	/**
	 * Label/value pairs are shown and hidden together by mostrarDetalhes and ocultarDetalhes.
	 * qntRegistros shows the row count of the last successful query.
	 */
	TextView txtValorPedido,
             txtValorDevolucao,
             txtValorLiquido,
             lbPedidos,
             pedidos,
             lbClientes,
             clientes,
             lbProdutos,
             produtos,
             lbValorFlex,
             valorFlex,
             qntRegistros,
             lbPontosC,
             pontosC,
             lbPontosV,
             pontosV;
	
	private LinearLayout filtrosLayout;
	
	ListView lvwPedidos;
	
	/**
	 * Set from RegrasVendas.getTipoSistema. Zero enables the client and seller point sums and
	 * their rows and picks the mfiltros origin items; any value above zero picks the sfiltros
	 * items.
	 */
	private int tipoUsuario = 0;
	
	UserAccount usuarioLogado,
                vendedor;
	
	/**
	 * Seller chosen in the spinner. The query adds a seller condition only when this is above
	 * zero, so the initial -1 means no seller filter from the spinner.
	 */
	int vendedorId = -1;
	/**
	 * Cleared for S and G users, so confirming the origin spinner does not re-query; the seller
	 * spinner and the Filter button still do.
	 */
	boolean filtrarAoSelecionarOrigem = true;
	
	/**
	 * Each flag holds what the next tap will do: true means the next tap shows. So filtrosVisiveis
	 * is true while the filter panel is hidden.
	 */
	boolean mostrarMais = true,
            filtrosVisiveis = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_pedidos_erp_listagem);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        qntRegistros = (TextView) findViewById(R.id.txtQntRegistros);
        usuarioLogado = RegrasVendas.getVendedorLogado(this);

        Intent iPedidosErpListagem = getIntent();

        origem = iPedidosErpListagem.getStringExtra("origem");
        // getLongExtra defaults to -1, so codigoCliente is "-1" when no client was passed. It is
        // only used when origem is "clientes".
        codigoCliente = String.valueOf(iPedidosErpListagem.getLongExtra("cliente", -1));
        dtInicial = iPedidosErpListagem.getStringExtra("dtInicial");
        dtFinal = iPedidosErpListagem.getStringExtra("dtFinal");

        tipoUsuario = RegrasVendas.getTipoSistema(this);

        //Trata o spinner de Vendedores
        final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores_PedidosErpListagem);

        // origem must be present in the intent, because equals is called on it directly.
        if (origem.equals("gerencial")) {
            vendedor = (UserAccount) iPedidosErpListagem.getSerializableExtra("vendedor");

            // A V seller gets no spinner, so vendedorId stays -1. S and G users get a spinner of
            // the sellers matching the filter RegrasVendas builds from them.
            if (vendedor.getTipo().equals("V")) {
                spnVendedores.setVisibility(View.GONE);
            } else if (vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")) {
                //Não executa o filtro ao selecionar a Origem
                filtrarAoSelecionarOrigem = false;

                VendedorTable dbVendedor = new VendedorTable(this);

                List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);

                final SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
                spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);

                spnVendedores.setAdapter(spnAdapterVendedor);
                spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // This local vendedor shadows the field; only its code is kept.
                        UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(i);

                        //Joga o código do Vendedor selecionado para a Classe
                        vendedorId = vendedor.getCodigo();

                        // Every selection, including the one made programmatically below, starts a
                        // new query.
                        btnFiltrar.performClick();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // Preselects the last adapter entry. That triggers onItemSelected and so a filter
                // run restricted to that seller.
                spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
            }
        } else {
            spnVendedores.setVisibility(View.GONE);
        }

		//Cria o MultiSpinner de Tipo de Pedido.
        final MyMultiSelectionSpinner spnTipoPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnTipoPedido_PedidosErpListagem);
        spnTipoPedido.setMostrarOpcaoSalvarFiltro(true);
        // The id is the key under which RegrasVendas saves and reloads this spinner's selection.
        spnTipoPedido.setIdFiltro("PEDIDOS_ERP.TIPO_PEDIDO");
		spnTipoPedido.setItems(OperationTypeList.getOperationTypes());

        //Carrega os filtros salvos
        spnTipoPedido.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, spnTipoPedido.getIdFiltro()), true);
        spnTipoPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
            @Override
            public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
                // Confirming order types always re-queries, unlike the origin spinner below.
                btnFiltrar.performClick();
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
                // salvarFiltroRelatorio returns false on failure. The user is warned and the
                // current selection stays in effect.
                if (!RegrasVendas.salvarFiltroRelatorio(PedidosErpListagemActivity.this, idFiltro, listItensSelecionados)) {
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", PedidosErpListagemActivity.this);
                }
            }
        });
		
		//Resumo de Pedidos
		txtValorPedido = (TextView) findViewById(R.id.txtValorPedido_PedidosErpListagem);
		// Zero placeholders shown until the first query finishes.
		txtValorPedido.setText(FormatUtils.formatMoney(0, ""));
		
		txtValorDevolucao = (TextView) findViewById(R.id.txtValorDevolucao_PedidosErpListagem);
		txtValorDevolucao.setText(FormatUtils.formatMoney(0, ""));
		
		txtValorLiquido = (TextView) findViewById(R.id.txtValorLiquido_PedidosErpListagem);
		txtValorLiquido.setText(FormatUtils.formatMoney(0, ""));

		lbProdutos = (TextView) findViewById(R.id.txtLbProdutos_PedidosErpListagem);
		produtos = (TextView) findViewById(R.id.txtProdutos_PedidosErpListagem);
		produtos.setText("0");
		
		lbPedidos = (TextView) findViewById(R.id.txtLbPedidos_PedidosErpListagem);
		pedidos = (TextView) findViewById(R.id.txtPedidos_PedidosErpListagem);
		pedidos.setText("0");
		
		lbClientes = (TextView) findViewById(R.id.txtLbClientes_PedidosErpListagem);
		clientes = (TextView) findViewById(R.id.txtClientes_PedidosErpListagem);
		clientes.setText("0");
		
		lbValorFlex = (TextView) findViewById(R.id.txtLbValorFlex_PedidosErpListagem);
		valorFlex = (TextView) findViewById(R.id.txtValorFlex_PedidosErpListagem);
		valorFlex.setText(FormatUtils.formatMoney(0, ""));
		
		lbPontosC = (TextView) findViewById(R.id.txtLbPontosC_PedidosErpListagem);
		pontosC = (TextView) findViewById(R.id.txtPontosC_PedidosErpListagem);
		pontosC.setText(FormatUtils.formatMoney(0, ""));
		
		lbPontosV = (TextView) findViewById(R.id.txtLbPontosV_PedidosErpListagem);
		pontosV = (TextView) findViewById(R.id.txtPontosV_PedidosErpListagem);
		pontosV.setText(FormatUtils.formatMoney(0, ""));
		
		//Filtros cabeçalho
		filtrosLayout = (LinearLayout) findViewById(R.id.llyFiltros_PedidosErpListagem);
		
		//Cria Itens do MultiSpinner
		ArrayList<NameValuePair> arrayItens;
		
		// The user type decides which string array supplies the origin choices.
		if (tipoUsuario > 0) {
			arrayItens = AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
		} else {
			arrayItens = AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);
		}
		
		//Cria o MultiSpinner de Origens, carregando-o através dos itens carregados no ArrayList.
		final MyMultiSelectionSpinner spnOrigemPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigem_PedidosErpListagem);
        spnOrigemPedido.setMostrarOpcaoSalvarFiltro(true);
        spnOrigemPedido.setIdFiltro("PEDIDOS_ERP.ORIGEM_VENDA");
		spnOrigemPedido.setItems(arrayItens);
		
		//Carrega os filtros salvos
		spnOrigemPedido.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, spnOrigemPedido.getIdFiltro()), true);
		spnOrigemPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
			@Override
			public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
				// Skipped for S and G users, who re-query through the seller spinner or the Filter
				// button instead.
				if (filtrarAoSelecionarOrigem) {
					btnFiltrar.performClick();
				}
			}

			@Override
			public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
				if (!RegrasVendas.salvarFiltroRelatorio(PedidosErpListagemActivity.this, idFiltro, listItensSelecionados)) {
					DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", PedidosErpListagemActivity.this);
				}
			}
		});

		//Componentes de data.
		final DateDisplayPicker edtData1 = (DateDisplayPicker) findViewById(R.id.edtData1_PedidosErpListagem);
		final DateDisplayPicker edtData2 = (DateDisplayPicker) findViewById(R.id.edtData2_PedidosErpListagem);
		
		//Insere as Datas passadas através dos parâmetros.
		if (dtInicial != null && !dtInicial.equals("")) {
			edtData1.setText(dtInicial);
		}
		
		if (dtFinal != null && !dtFinal.equals("")) {
			edtData2.setText(dtFinal);
		}
		
		//Carrega a ListView de Pedidos
		lvwPedidos = (ListView) findViewById(R.id.lvwPedidosErp_PedidosErpListagem);
		lvwPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// Opens the details screen keyed by the tapped order's code.
				OrderSummary pedido = (OrderSummary) lvwPedidos.getAdapter().getItem(position);
				Intent iPedidoInformacoes = new Intent(PedidosErpListagemActivity.this, PedidoErpInformacoesActivity.class);
				
				iPedidoInformacoes.putExtra("codigoPedido", pedido.getOrderCode());
				
				startActivity(iPedidoInformacoes);
			}
		});
		
		lvwPedidos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
                OrderSummary pedido = (OrderSummary) lvwPedidos.getAdapter().getItem(position);
                // Shows the client name and a readable origin. Returning true consumes the long
                // press, so the normal click does not also open the details.
                String texto = pedido.getClientName()+"\nOrigem: "+FormatUtils.describeOrigin(pedido.getOrigin(), v.getContext());

                Toast.makeText(PedidosErpListagemActivity.this, texto, Toast.LENGTH_LONG).show();
                return true;
            }
		});
		
		//Trata o Botão: Filtrar
		btnFiltrar = (Button) findViewById(R.id.btnFiltrar_PedidosErpListagem);
		btnFiltrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both strings go inside SQL IN(...) lists, so they must be comma-separated values
				// or empty.
				String tipoPedido = spnTipoPedido.getItensSelecionadosValueAsString();
				String origem = spnOrigemPedido.getItensSelecionadosValueAsString();
				
				String dt1 = edtData1.getText().toString();
				String dt2 = edtData2.getText().toString();
				
				//Chama a AsyncTask
				new ListarPedidosAsyncTask().execute(origem, dt1, dt2, tipoPedido);
			}
		});
		
		//Trata o Botão: Mostrar Filtros
		btnMostrarFiltros = (Button) findViewById(R.id.btnMostrarFiltros_PedidosErpListagem);
		btnMostrarFiltros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Because of the inverted flag, true here means the panel is hidden and must be
				// shown.
				if (filtrosVisiveis) {
					mostrarFiltros();
				} else {
					ocultarFiltros();
				}
			}
		});
		
		final TextView txtMostrarMais = (TextView) findViewById(R.id.txtMostrarMais_PedidosErpListagem);
		txtMostrarMais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mostrarMais) {
					mostrarDetalhes();
					txtMostrarMais.setText("Toque Para Mostrar Menos");
				} else {
					ocultarDetalhes();
					txtMostrarMais.setText("Toque Para Mostrar Mais");
				}
			}
		});

		//Executa o método de pesquisa por padrão;
		//E executa o método para Ocultar o Filtros e Totalizadores por padrão;
		btnFiltrar.performClick();
		// The first query is started before the panels are hidden; hiding them does not affect it.
		ocultarFiltros();
		ocultarDetalhes();
	}
	
	private void mostrarFiltros() {
		filtrosVisiveis = false;
		
		filtrosLayout.setVisibility(View.VISIBLE);
	}

	private void ocultarFiltros() {
		filtrosVisiveis = true;
		
		filtrosLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Counts the orders, counts distinct clients through a set of their codes, and sums totals,
	 * flex and, for user type zero only, points. The returns value is a separate SUM(VALOR) over
	 * the returns table. If that comes back null or non-numeric, parseDouble throws and the catch
	 * uses zero. Each money value is rounded half-even to two places, and the net value uses the
	 * rounded inputs. For example, orders 150.25 minus returns 50.10 gives 100.15.
	 */
	private void atualizarTotais(List<OrderSummary> listaPedidos, String whereDevolucao, int totalProdutos) {
		int totalPedidos = 0, 
            totalClientes = 0;

		double somaValorFlex = 0, 
               valorPedido = 0, 
               valorDevolucao = 0, 
               valorLiquido = 0,
			   somaPontosC = 0,
			   somaPontosV = 0;

        Set<String> codigosClientes = new HashSet<>();
		
		for (OrderSummary pedido : listaPedidos) {
			totalPedidos++;

            somaValorFlex += pedido.getFlexBalance();
            valorPedido += pedido.getTotalValue();
			
			// Codes are stored as strings, so two orders from the same client count once in
			// totalClientes.
			codigosClientes.add(String.valueOf(pedido.getClientCode()));
			
			if (tipoUsuario == 0) {
                somaPontosC += pedido.getClientPoints();
                somaPontosV += pedido.getSellerPoints();
            }
		}
		
		totalClientes = codigosClientes.size();
		
		try {
			DevolucaoTable dbDevolucao = new DevolucaoTable(this);
			
			String strDevolucao = dbDevolucao.selectField("SUM(VALOR)", whereDevolucao);
			valorDevolucao = Double.parseDouble(strDevolucao);
		} catch (Exception ex) {
			valorDevolucao = 0;
		}
		
		// new BigDecimal(double) keeps the binary value exactly, and setScale then rounds it to
		// cents.
		BigDecimal bdValorPedido = new BigDecimal(valorPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		valorPedido = bdValorPedido.doubleValue();
		
		BigDecimal bdValorDevolucao = new BigDecimal(valorDevolucao).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		valorDevolucao = bdValorDevolucao.doubleValue();
		
		BigDecimal bdValorLiquido = new BigDecimal(valorPedido - valorDevolucao).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		valorLiquido = bdValorLiquido.doubleValue();
		
		BigDecimal bdValorFlex = new BigDecimal(somaValorFlex).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		somaValorFlex = bdValorFlex.doubleValue();
		
		txtValorPedido.setText(FormatUtils.formatMoney(valorPedido, ""));
		txtValorDevolucao.setText(FormatUtils.formatMoney(valorDevolucao, ""));
		txtValorLiquido.setText(FormatUtils.formatMoney(valorLiquido, ""));
		
		produtos.setText(String.valueOf(totalProdutos));
		pedidos.setText(String.valueOf(totalPedidos));
		clientes.setText(String.valueOf(totalClientes));
		
		valorFlex.setText(FormatUtils.formatMoney(somaValorFlex, ""));
		
		// Points are formatted with the device pattern from getCurrencyPattern, not the default
		// money format. They stay zero when tipoUsuario is not zero.
		pontosC.setText(FormatUtils.formatMoney(somaPontosC, DeviceInfo.getCurrencyPattern(3)));
		pontosV.setText(FormatUtils.formatMoney(somaPontosV, DeviceInfo.getCurrencyPattern(3)));
	}
	
	/**
	 * Its fields carry results from doInBackground to onPostExecute: the returns filter, the
	 * product count and the date check. Only the returned list travels through the AsyncTask
	 * result.
	 */
	private class ListarPedidosAsyncTask extends AsyncTask<String, Void, List<OrderSummary>> {
		String whereDevolucao = "";
		String whereContagem = "";
		
		boolean dataInvalida = false;
		
		Dialog progressDialog;
		
		int totalProdutos = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = DialogUtils.createProgressDialog("Carregando Pedidos", PedidosErpListagemActivity.this);
			progressDialog.show();
		}
		
		@Override
		protected List<OrderSummary> doInBackground(String... dados) {
			// Used when no parameters are given. The Filter button always passes four.
			String where = "P.CLIENTE > 0 ";
			
			if (dados.length > 0) {
				String origem = dados[0],
                       dt1 = dados[1],
                       dt2 = dados[2],
                       tipoPedido = dados[3];

				String strDt1 = "";
				
				try {
					// A picker text that does not parse leaves the converted date empty. The
					// branches below test the raw text, not the converted value.
					Date dateDt1 = dateFormatBr.parse(dt1);
					strDt1 = dateFormatDb.format(dateDt1);
				} catch (Exception ex) { strDt1 = ""; }

                String strDt2 = "";
				
				try {
					Date dateDt2 = dateFormatBr.parse(dt2);
					strDt2 = dateFormatDb.format(dateDt2);
				} catch (Exception ex) { strDt2 = ""; }
				
				where = "P.CLIENTE > 0 ";
				// whereDevolucao uses bare column names because it runs against the returns table,
				// which the code never qualifies with the P alias.
				whereDevolucao = "CLIENTE > 0 ";
				whereContagem = "AND P.CLIENTE > 0 ";
				
				// Qualified with the outer class to read the intent's origem, because the local
				// origem holds the spinner selection.
				if (PedidosErpListagemActivity.this.origem.equals("clientes")) {
					where += " AND P.CLIENTE = " + codigoCliente + " ";
					whereDevolucao = "CLIENTE = " + codigoCliente + " ";
					whereContagem = "AND P.CLIENTE = " + codigoCliente + " ";
				}

				//Baseado no spinner
				if (vendedorId > 0) {
					where += " AND P.VENDEDOR = " + String.valueOf(vendedorId) + " ";
					// whereDevolucao is reassigned here, not appended, so for returns the seller
					// condition takes the place of the client one.
					whereDevolucao = "VENDEDOR = " + String.valueOf(vendedorId) + " ";
					whereContagem += "AND P.VENDEDOR = " + String.valueOf(vendedorId) + " ";
				}

				// Order type and origin restrict only the order list and the product count; the
				// returns sum ignores them.
				if (!tipoPedido.equals("")) {
					where += " AND P.TIPO IN(" + tipoPedido + ") ";
					whereContagem += " AND P.TIPO IN(" + tipoPedido + ") ";
				}
				
				if (origem != null && !origem.equals("")) {
					where += " AND P.ORIGEM IN(" + origem + ") ";
					whereContagem += " AND P.ORIGEM IN(" + origem + ") ";
				}
				
				// When both dates are set, they are compared first. A start after the end sets
				// dataInvalida and adds no date clause. A parse failure is swallowed and also adds
				// none.
				if (!dt1.equals("") && !dt2.equals("")) {
					try {
						java.sql.Date data1 = new java.sql.Date(dateFormatBr.parse(dt1).getTime());
						java.sql.Date data2 = new java.sql.Date(dateFormatBr.parse(dt2).getTime());
						
						if (data1.compareTo(data2) > 0) {
							dataInvalida = true;
						} else {
                            where += "AND DATA_ORDER BETWEEN DATE(\"" + strDt1 + "\") AND DATE(\"" + strDt2 + "\") ";
							// Returns keep DATA as dd/MM/yyyy text. SUBSTR picks year (7,4), month
							// (4,2) and day (1,2) and joins them into yyyy-MM-dd for DATE().
							whereDevolucao += "AND DATE(SUBSTR(DATA,7,4)||\"-\"||SUBSTR(DATA,4,2)||\"-\"||SUBSTR(DATA,1,2)) BETWEEN DATE(\"" + strDt1 + "\") AND DATE(\"" + strDt2 + "\") ";
							whereContagem += "AND DATA_ORDER BETWEEN DATE(\"" + strDt1 + "\") AND DATE(\"" + strDt2 + "\") ";
						}
					} catch (Exception ex) {
					}
				} else if (!dt1.equals("")) {
					where += "AND DATA_ORDER >= DATE(\"" + strDt1 + "\") ";
					whereDevolucao += "AND DATE(SUBSTR(DATA,7,4)||\"-\"||SUBSTR(DATA,4,2)||\"-\"||SUBSTR(DATA,1,2)) >= DATE(\"" + strDt1 + "\") ";
					whereContagem += "AND DATA_ORDER >= DATE(\"" + strDt1 + "\") ";
				} else if (!dt2.equals("")) {
					where += "AND DATA_ORDER <= DATE(\"" + strDt2 + "\") ";
					whereDevolucao += "AND DATE(SUBSTR(DATA,7,4)||\"-\"||SUBSTR(DATA,4,2)||\"-\"||SUBSTR(DATA,1,2)) <= DATE(\"" + strDt2 + "\") ";
					whereContagem += "AND DATA_ORDER <= DATE(\"" + strDt2 + "\") ";
				}
			}
			
			// A user who receives all clients but may not see the all-clients report is limited to
			// their own orders and returns. This condition is added on top of any spinner seller.
			if (usuarioLogado.getReceberTodosClientes().equals("S") && usuarioLogado.getPodeVerRelTodosCli().equals("N")) {
				where += " AND P.VENDEDOR = " + usuarioLogado.getCodigo() + " ";
				whereDevolucao += " AND VENDEDOR = " + usuarioLogado.getCodigo() + " ";
				whereContagem += " AND P.VENDEDOR = " + usuarioLogado.getCodigo() + " ";
			}
			
			where += " ORDER BY CODIGO DESC ";
			
			// With an invalid range no query runs, and the null result only leads to the warning
			// in onPostExecute. The previous list and totals stay on screen.
			if (!dataInvalida) {
				PedidoErpDao dbAdapter = new PedidoErpDao(PedidosErpListagemActivity.this);
				
				//Conta a quantidade de produtos.
				totalProdutos = dbAdapter.countDistinctProdutos(whereContagem);
				
				return dbAdapter.selectPedidosErp(where);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(List<OrderSummary> lstPedidos) {
			super.onPostExecute(lstPedidos);
			
			if (!dataInvalida) {
				LvwAdapterPedidoErp listAdapter = new LvwAdapterPedidoErp(PedidosErpListagemActivity.this, lstPedidos);
				
				//TextView para mostrar se não houver registros.
	        	lvwPedidos.setEmptyView(findViewById(R.id.txtListViewEmpty));
	        	
				lvwPedidos.setAdapter(listAdapter);
				
				// The totals reuse this run's returns filter and product count, so they always
				// match the rows just shown.
				atualizarTotais(lstPedidos, whereDevolucao, totalProdutos);
				
				qntRegistros.setText(FormatUtils.formatRecordCount(lstPedidos.size()));
			} else {
				Dialog dialog = DialogUtils.createWarningDialog("Data Inicial Maior Que Data Final. Verifique!", "", PedidosErpListagemActivity.this);
				dialog.show();
			}
			
			// The dismiss is guarded, and any error is logged instead of thrown.
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					TraceLogger.logTraceWithError(PedidosErpListagemActivity.this, "Erro dismissDialog PedidosErpListagemActivity.ListarPedidosAsyncTask.", e);
				}
			}
		}
	}
	
	/**
	 * Counts are always shown. Flex rows appear only when flex control is on, and point rows only
	 * for user type zero. ocultarDetalhes hides every row unconditionally.
	 */
	private void mostrarDetalhes() {
		mostrarMais = false;
		
		lbProdutos.setVisibility(View.VISIBLE);
		produtos.setVisibility(View.VISIBLE);
		
		lbPedidos.setVisibility(View.VISIBLE);
		pedidos.setVisibility(View.VISIBLE);
		
		lbClientes.setVisibility(View.VISIBLE);
		clientes.setVisibility(View.VISIBLE);
		
		// Flex totals show only when RegrasVendas.semControleFlex is false.
		if (!RegrasVendas.semControleFlex) {
			lbValorFlex.setVisibility(View.VISIBLE);
			valorFlex.setVisibility(View.VISIBLE);
		}
		
		if (tipoUsuario == 0) {
			lbPontosC.setVisibility(View.VISIBLE);
			pontosC.setVisibility(View.VISIBLE);
			
			lbPontosV.setVisibility(View.VISIBLE);
			pontosV.setVisibility(View.VISIBLE);
		}
	}
	
	private void ocultarDetalhes() {
		mostrarMais = true;
		
		lbProdutos.setVisibility(View.GONE);
		produtos.setVisibility(View.GONE);
		
		lbPedidos.setVisibility(View.GONE);
		pedidos.setVisibility(View.GONE);
		
		lbClientes.setVisibility(View.GONE);
		clientes.setVisibility(View.GONE);
		
		lbValorFlex.setVisibility(View.GONE);
		valorFlex.setVisibility(View.GONE);
		
		lbPontosC.setVisibility(View.GONE);
		pontosC.setVisibility(View.GONE);
		
		lbPontosV.setVisibility(View.GONE);
		pontosV.setVisibility(View.GONE);
	}
	
	/**
	 * Only the home arrow has an action, but true is returned for any item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home : {
				voltar();
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * Both the home arrow and the back key end the screen through this method.
	 */
	public void voltar() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		voltar();
	}
}
