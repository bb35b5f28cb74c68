/*
 * Collects the app's sales rules as static helpers over the local SQLite tables. Most methods
 * build a WHERE fragment, read one column through a DAO's selectField, and turn the text into a
 * number or a yes/no, with a default when parsing or the query fails. Dates are stored as
 * dd/MM/yyyy text, so the SQL rebuilds them with SUBSTR into yyyy-MM-dd before comparing them with
 * SQLite date functions. Order duplication runs montarCabecalhoPedido, montarItensPedido,
 * calcularItensPedido and recalcularTotaisPedido in that order, then inserts the header and items.
 * The public static fields codigoCliente, codigoVendedor and tipoPedido carry state between these
 * calls, so they must be set first, as duplicarPedido does.
 */
package app.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.CashEntry;
import app.model.ConfigRecord;
import app.model.Customer;
import app.model.DiscountRange;
import app.model.FiltroRelatorioData;
import app.model.NameValuePair;
import app.model.Occurrence;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.PriceList;
import app.model.Product;
import app.model.ProductPrice;
import app.model.ProductSaleData;
import app.model.TaxData;
import app.model.UserAccount;

import app.sync.LastOrderLoader;
import app.sync.VendedorSync;

import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class RegrasVendas {

	public static Customer clienteSelecionado;
	public static OrderProduct itemPedidoSelecionado;
	/**
	 * Customer code read by montarItensPedido, and by calcularItensPedido when no customer is
	 * passed, to load the customer row. duplicarPedido sets it before either runs.
	 */
	public static long codigoCliente = 0;
	/**
	 * Seller code that calcularItensPedido uses to read FORMATO_VALOR_UNITARIO, the number of
	 * decimal places for unit prices. A seller without that field makes the parse throw.
	 */
	public static int codigoVendedor = 0;
	/**
	 * Order type read by calcularItensPedido to choose the flex formula: "V" measures price over
	 * minimum, and any other value uses the bonus formula. getLimitePreco returns a nonzero limit
	 * only for "B".
	 */
	public static String tipoPedido = "V";
	/**
	 * Message set by montarItensPedido. It is reset to empty on every run and filled only when
	 * some products could not be copied.
	 */
	public static String mensagemProdutos = "";

	/**
	 * Patterns for the stored date and time texts. The SQL in this class reads year, month and day
	 * from positions 7, 4 and 1 of the dd/MM/yyyy layout.
	 */
	private static SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
	private static SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Cache for getNomeEmpresa. Empty means not loaded yet, and nothing in this class clears it
	 * once filled.
	 */
	public static String nomeEmpresa = "";
	/**
	 * Set by atualizarControleFlex and true when flex control is off.
	 */
	public static boolean semControleFlex = false;

    public static String ultimoTexto = "";
    public static String ultimoValor = "";

	/**
	 * Queries only while the cache is empty, so the contingency suffix is fixed at the first call
	 * and later changes to contingency do not show. Example: name "Loja" on a contingency day
	 * caches "Loja [Contingência]", and comNomeProduto returns "PSM Vendas-Loja [Contingência]".
	 * Any exception returns "" and leaves the cache as it was.
	 */
	public static String getNomeEmpresa(Context context, boolean comNomeProduto){
		try{
			if(nomeEmpresa.equals("")){
				// Buscar e montar o nome da empresa
				String contingencia = "";
				if(RegrasVendas.isContingencia(context))
					contingencia = " [Contingência]";

				ConfigDao dbConfig = new ConfigDao(context);
				// Takes the first config row whose VENDEDOR is positive, and appends the suffix
				// before caching.
				nomeEmpresa = dbConfig.selectField("NOME_EMPRESA", "VENDEDOR > 0 LIMIT 1" ) + contingencia;
			}
			if(comNomeProduto){
				return "PSM Vendas-" + nomeEmpresa;
			}
			else{
				return nomeEmpresa;
			}

		}catch (Exception e){
			return "";
		}
	}


	/**
	 * Selecting the literal 'S' turns the date match into a yes/no. Contingency holds only on the
	 * exact local day stored in DATA_CONTINGENCIA, which atualizarContingencia writes. Any error
	 * counts as no contingency.
	 */
	public static boolean isContingencia(Context context){
		boolean contingencia = false;

		try{
			ConfigDao dbConfig = new ConfigDao(context);
			contingencia = dbConfig.selectField("'S'",
                                        "DATE('NOW', 'LOCALTIME') = SUBSTR(DATA_CONTINGENCIA,7,4)||'-'||SUBSTR(DATA_CONTINGENCIA,4,2)||'-'||SUBSTR(DATA_CONTINGENCIA,1,2)").equals("S");

		}
		catch (Exception e) {
			contingencia = false;
		}

		return contingencia;
	}

	/**
	 * Number of title rows linked to the given ERP order code. A query error or a non-numeric
	 * result gives 0.
	 */
	public static int countTitulosPedido(int pedido, Context context){
		int retorno = 0;
		try{
			TituloDao dbTitulo = new TituloDao(context);
			retorno = Integer.parseInt(dbTitulo.selectField("COUNT(*)",
						"CODIGO_PEDIDO_ERP = " + String.valueOf(pedido)));
		}
		catch (Exception e) {
			retorno = 0;
		}

		return retorno;
	}

	/**
	 * Counts NovidadeDao rows whose DATA, rebuilt from dd/MM/yyyy, equals the local date. The
	 * query and the parse are guarded separately, and both fall back to 0.
	 */
	public static int countPedidosHoje(Context context){
		String total = "";
		try{
			String condition = "DATE(SUBSTR(DATA,7,4)||\"-\"||SUBSTR(DATA,4,2)||\"-\"||SUBSTR(DATA,1,2)) = DATE('NOW', 'LOCALTIME')";
			NovidadeDao dbNovidade = new NovidadeDao(context);
			total = dbNovidade.selectField("COUNT(*)", condition);
		}
		catch (Exception e) {
			return 0;
		}

		int ii = 0;
		try{
			ii = Integer.parseInt(total);
		}
		catch (Exception e) {
			ii = 0;
		}
		return ii;

	}

	/**
	 * Number of product rows with this code. A query failure and an unparseable count both give 0.
	 */
	public static int countProdutos(int produto, Context context){
		String total = "";
		try{
			ProdutoTable dbProduto = new ProdutoTable(context);
			total = dbProduto.selectField(
                    "COUNT(*)",
                    "CODIGO = " + String.valueOf(produto));
		}
		catch (Exception e) {
			return 0;
		}
		int ii = 0;
		try{
			ii = Integer.parseInt(total);
		}
		catch (Exception e) {
			ii = 0;
		}

		return ii;
	}

	public static int getDiasRetroativos(Context context) {
		int ret = 0;

		try{
			// getConfigValor returns a single space when it fails, and parseInt rejects that, so a
			// missing config also ends in the default below.
			ret = Integer.parseInt( getConfigValor("NDIAS_RETROATIVOS", "", context) );
		}
		catch(Exception e){
			ret = 90; // valor padrão quando a configuração não puder ser lida
		}

		return ret;
	}

	/**
	 * Outstanding balance as overdue plus coming due minus credit. Example: 300 + 200 − 100 = 400.
	 * A credit larger than both gives a negative result. A failed lookup gives 0.
	 */
	public static double getSaldoDevedor(long cliente, Context context){
		double saldo = 0.0;
		try{
			TotalDevedorDao dbTotalDevedor = new TotalDevedorDao(context);
			saldo = Double.parseDouble(dbTotalDevedor
										.selectField(
											"((vencidas + avencer) - credito)",
											"CLIENTE = " + String.valueOf(cliente)) );
		}
		catch (Exception e) {
			saldo = 0;
		}

		return saldo;
	}

    /**
     * Defaults to "V" when the query throws. Otherwise it returns whatever TIPO text the row
     * holds.
     */
    public static String getTipoVendedor(int vendedor, Context context){
        String tipo = "V";
		try{
			VendedorTable dbVendedor = new VendedorTable(context);
		    tipo = dbVendedor.selectField("TIPO", "CODIGO = " + String.valueOf(vendedor));
		}
		catch (Exception e) {
			tipo = "V";
		}
		return tipo;
    }

	/**
	 * Returns a TaxData row only for the listed CST values. Every other CST, and no match at all,
	 * gives null.
	 */
	public static TaxData getTributacao(int codigoProduto, String ufCliente, String ufEmpresa, String pEnquadramento, Context context){
		List<TaxData> tributacoes = null;
		TaxData tributacao = null;

		// Surrounding commas make the LIKE match a whole entry of a comma-separated list. Example:
		// "3" becomes ",3,", which matches ",1,3," but not ",13,". An empty value leaves the
		// pattern "%%".
		if(pEnquadramento != null && !pEnquadramento.equals(""))
			pEnquadramento = "," + pEnquadramento + ",";

		String where = "";
		// Within the same state only rows for that state count. Across states, rows with a blank
		// UF also match, and ORDER BY UF DESC puts the customer's own state before the blank
		// fallback row.
		if(ufCliente.equals(ufEmpresa)){
			where =
			"PRODUTO = " + String.valueOf(codigoProduto) + " AND " +
            "UF = " + DatabaseUtils.sqlEscapeString(ufCliente) + " AND " +
			"ENQUADRAMENTO LIKE " + DatabaseUtils.sqlEscapeString("%" + pEnquadramento + "%");
		}else{
			where =
			"PRODUTO = " + String.valueOf(codigoProduto) + " AND " +
            "((UF = " + DatabaseUtils.sqlEscapeString(ufCliente) + ") OR (UF = '')) AND " +
			"ENQUADRAMENTO LIKE " + DatabaseUtils.sqlEscapeString("%" + pEnquadramento + "%") + " " +
			"ORDER BY UF DESC";
		}

		TributacaoDao dbTributacao = new TributacaoDao(context);
		// The CST comes from the first row matched by the same WHERE. The full list is loaded only
		// for the listed codes.
		String cst = dbTributacao.selectField("CST", where);
		if(cst.equals("10") || cst.equals("30") || cst.equals("70") || cst.equals("201") || cst.equals("202") || cst.equals("203")){
			tributacoes = dbTributacao.listTributacoes(where);
		}


		// The first row wins, so in the interstate case a state-specific row is chosen over the
		// blank-UF row.
		if(tributacoes != null && tributacoes.size() > 0){
			tributacao = tributacoes.get(0);
		}

		return tributacao;
	}

	/**
	 * Highest order code in status 0 or 1 for the customer. COALESCE turns "no order" into 0
	 * instead of NULL.
	 */
	public static int getUltimoPedidoAberto(long cliente, Context context){
		int codigo = 0;
		try{
			PedidoDao dbPedido = new PedidoDao(context);
			codigo = Integer.parseInt(
                            dbPedido.selectField(
                                "COALESCE(MAX(CODIGO), 0)",
                                "CLIENTE = " + String.valueOf(cliente) + " AND STATUS IN ('0', '1')"));
		}
		catch (Exception e) {
			codigo = 0;
		}
		return codigo;
	}

	/**
	 * Adjusts only when the internal rate is below the external one. The result is ((1 + MVA/100)
	 * × (1 − internal/100) / (1 − external/100) − 1) × 100, rounded half-even to 2 places.
	 * Example: MVA 40, internal 12, external 18 gives 1.4 × 0.88 / 0.82 − 1 = 0.50244, so 50.24.
	 */
	public static double ajustarMva(double MvaOriginal, double AliqInterna, double AliqExterna) {
		// Ajusta o MVA conforme a diferença entre a alíquota interna e a externa

		if (AliqInterna >= AliqExterna)
			return MvaOriginal ;

		double mvaAjustado = ((((MvaOriginal / 100 + (double)1) * ((double)1 - (AliqInterna/100))/((double)1 - (AliqExterna/100))) - (double)1));

		try{
			// An external rate of 100 divides by zero, and the resulting infinity or NaN makes the
			// BigDecimal constructor throw. The catch then returns the unadjusted MVA.
			BigDecimal bdMvaAjustado = new BigDecimal( (mvaAjustado * 100) ).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
			mvaAjustado = bdMvaAjustado.doubleValue();
		}catch(Exception e){
			mvaAjustado = MvaOriginal;
		}

		return mvaAjustado;
	}

	/**
	 * Sums VALOR_TOTAL_ITENS of sale orders that are either in status 0, or in status 1 with the
	 * transmission date (or the emission date when that is empty) equal to CURRENT_DATE, which
	 * SQLite takes in UTC. A result that cannot be parsed gives 0.
	 */
	public static double getTotalPedidosPendentes(long cliente, Context context){
		double valor = 0.0;
		try{
			String where =
                "(CLIENTE = " + cliente + " AND STATUS = '0' AND TIPO_PEDIDO = 'V') " +
                " OR (" +
                "CLIENTE = " + cliente + " AND STATUS = '1' AND TIPO_PEDIDO = 'V'" +
                " AND strftime('%Y-%m-%d', COALESCE(NULLIF(DATAHORA_TRANSMISSAO, ''), strftime('%Y-%m-%d', SUBSTR(DATA_EMISSAO, 7, 4) || '-' || SUBSTR(DATA_EMISSAO, 4, 2) || '-' || SUBSTR(DATA_EMISSAO, 1, 2))) ) = CURRENT_DATE)";
			PedidoDao dbPedido = new PedidoDao(context);
			valor = Double.parseDouble(dbPedido.selectField("SUM(VALOR_TOTAL_ITENS)", where) );
		}catch (Exception e){
			valor = 0.0;
		}

		return valor ;
	}

	/**
	 * Returns a single space, not an empty string, on any exception. Callers that compare with ""
	 * see it as a value, and callers that parse it get a NumberFormatException.
	 */
	public static String getConfigValor(String field, String condition, Context context){
		String retorno = " ";
		try{
			ConfigDao dbConfig = new ConfigDao(context);
			retorno = dbConfig.selectField(field, condition);
		}
		catch (Exception e) {
			retorno = " ";
		}

		return retorno;
	}

	/**
	 * A null or empty order text skips the query and gives 0. The text is quoted with
	 * sqlEscapeString, and only the first matching row is read.
	 */
	public static int getCodigoPedidoErp(String pedido, Context context){
		int retorno = 0;
		try{
			if(pedido != null && !pedido.equals("")){
				PedidoErpDao dbPedidoErp = new PedidoErpDao(context);
				retorno = Integer.parseInt(dbPedidoErp.selectField("CODIGO", "CODIGO_PEDIDO = " + DatabaseUtils.sqlEscapeString(pedido) + " LIMIT 1"));
			}
		}
		catch (Exception e) {
			retorno = 0;
		}
		return retorno;
	}

	/**
	 * Numeric TIPO_SISTEMA from the first config row with a positive VENDEDOR. A positive value
	 * makes atualizarControleFlex turn flex control off. A failed read gives 0.
	 */
	public static int getTipoSistema(Context context){
		int valor = 0;

		try{
			valor = Integer.parseInt(
                            getConfigValor("TIPO_SISTEMA", "VENDEDOR > 0 LIMIT 1", context));
		}
		catch (Exception e) {
			valor = 0;
		}

		return valor;
	}

	/**
	 * Payment-condition discount as a percentage. calcularItensPedido applies it only to products
	 * whose price-list row allows it. A failed read gives 0.
	 */
	public static double getDescontoCondicao(int condicaoPagamento, Context contexto){
		double desconto = 0.0;
		try{
			CondicaoPagamentoDao dbCondicao = new CondicaoPagamentoDao(contexto);
			desconto = Double.parseDouble(dbCondicao.selectField("DESCONTO", "CODIGO = " + String.valueOf(condicaoPagamento)));
		}
		catch (Exception e) {
			desconto = 0.0;
		}
		return desconto;
	}

	/**
	 * Appends one flex history row whose balance is the seller's current SALDO_FLEX plus valor.
	 * Example: 50 + (−12.5) = 37.5. The seller's SALDO_FLEX is only read here, never updated.
	 */
	public  static void registrarHistoricoFlex(String descricao, int vendedor, double valor, Context context){
		FlexHistoryDao dbHistoricoFlex = new FlexHistoryDao(context);
		List<CashEntry> historicosFlex = new ArrayList<CashEntry>();
		CashEntry historicoFlex = new CashEntry();
		Calendar calendar = Calendar.getInstance();

		historicoFlex.setCodigo(dbHistoricoFlex.getNextId("CODIGO"));
		historicoFlex.setDescricao(descricao);
		historicoFlex.setData(formatoData.format(calendar.getTime()));
		historicoFlex.setHora(formatoHora.format(calendar.getTime()));
		historicoFlex.setValor(valor);
		// Starting balance, used unchanged when the seller lookup below fails.
		historicoFlex.setSaldo(valor);

        try{
			VendedorTable dbVendedor = new VendedorTable(context);
            double saldoVendedor = Double.parseDouble(dbVendedor.selectField("COALESCE(SALDO_FLEX, 0)", "CODIGO = " + String.valueOf(vendedor)));
            historicoFlex.setSaldo(saldoVendedor + valor);
        }
        catch (Exception e) {
            historicoFlex.setSaldo(valor);
        }

        historicosFlex.add(historicoFlex);
		dbHistoricoFlex.saveFlexHistory(historicosFlex);
	}

	/**
	 * Disabling writes '01/01/1900' into every row with a positive VENDEDOR, and isContingencia
	 * never matches that as today. Enabling writes today's date, but only on rows whose last
	 * execution is before today, is not the 1900 marker, and is at most 2 days old. Example: last
	 * run three days ago updates no row. The value carries its own quotes, as a SQL literal.
	 */
	public static void atualizarContingencia(boolean habilitar, Context context){
		Calendar calendar = Calendar.getInstance();

		String where    = "VENDEDOR > 0";
		String campoContinegencia = "'01/01/1900'";

		if(habilitar){
			where = "(DATE('NOW', 'LOCALTIME') > SUBSTR(DATA_ULTIMA_EXECUCAO,7,4)||'-'||SUBSTR(DATA_ULTIMA_EXECUCAO,4,2)||'-'||SUBSTR(DATA_ULTIMA_EXECUCAO,1,2) AND DATA_ULTIMA_EXECUCAO <> '01/01/1900')";
			where += " AND (CAST(JulianDay('NOW') - JulianDay(SUBSTR(DATA_ULTIMA_EXECUCAO,7,4)||'-'||SUBSTR(DATA_ULTIMA_EXECUCAO,4,2)||'-'||SUBSTR(DATA_ULTIMA_EXECUCAO,1,2)) AS INTEGER) <= 2)";
			campoContinegencia = "'" + formatoData.format(calendar.getTime()) + "'";
		}

		ConfigDao dbConfig = new ConfigDao(context);
		dbConfig.updateField("DATA_CONTINGENCIA", campoContinegencia, where);
	}

	/**
	 * Credit exposure as debt plus pending orders plus the new sale. Example: 400 + 250 + 100 =
	 * 750, which possuiLimiteCredito compares with the customer limit.
	 */
	public static double getExposicaoCredito(long pCliente, double pValorVenda, Context pContext){
		double totalTitulos = 0.0;
		double totalPedidos = 0.0;
		double retorno = 0.0;

		totalTitulos = getSaldoDevedor(pCliente, pContext);
		totalPedidos = getTotalPedidosPendentes(pCliente, pContext);
		retorno = totalTitulos + totalPedidos + pValorVenda;

		return retorno;
	}

	/**
	 * −1 marks "no commercial condition", so a condition that sets a minimum of 0 still overrides
	 * the customer's value. When the customer already has a transmitted order today, a positive
	 * VPEDIDO_MINIMO_COMPLEMENTO from config wins. Otherwise the condition's or the customer's
	 * minimum applies. Parse errors are not caught here, and atendeValorPedidoMinimo treats them
	 * as 0.
	 */
	public static double getValorPedidoMinimo(Context context, long cliente, PriceList pCondicaoComercial){
		double valorPedidoMinimo = 0;

		boolean temPedidoTransmitidoNoDia = temPedidoTransmitidoNoDia(context, cliente);
		double valorPedidoMinimoCondComercial = -1;
		if(pCondicaoComercial != null && pCondicaoComercial.getCodigo() > 0)
			valorPedidoMinimoCondComercial = pCondicaoComercial.getVlrPedidoMin();

		if(temPedidoTransmitidoNoDia){
			ConfigDao dbConfig = new ConfigDao(context);
			valorPedidoMinimo = Double.parseDouble(dbConfig.selectField("VPEDIDO_MINIMO_COMPLEMENTO", " 1 = 1 LIMIT 1 "));

			if(valorPedidoMinimo <= 0){
				if(valorPedidoMinimoCondComercial == -1) {
					ClienteDao dbCliente = new ClienteDao(context);
					valorPedidoMinimo = Double.parseDouble(dbCliente.selectField("VPEDIDO_MINIMO", "CODIGO = " + String.valueOf(cliente)));
				}
				else
					valorPedidoMinimo = valorPedidoMinimoCondComercial;
			}
		}
		else{
			if(valorPedidoMinimoCondComercial == -1) {
				ClienteDao dbCliente = new ClienteDao(context);
				valorPedidoMinimo = Double.parseDouble(dbCliente.selectField("VPEDIDO_MINIMO", "CODIGO = " + String.valueOf(cliente)));
			}
			else
				valorPedidoMinimo = valorPedidoMinimoCondComercial;
		}

		return valorPedidoMinimo;
	}

	/**
	 * Status 1 orders of the customer whose emission date equals CURRENT_DATE, which SQLite takes
	 * in UTC, not local time. Any error gives false.
	 */
	private static boolean temPedidoTransmitidoNoDia(Context context, long cliente){
		boolean temPedidosTransmitidosNoDia = false;

		try{
			PedidoDao dbPedido = new PedidoDao(context);
			temPedidosTransmitidosNoDia = dbPedido.selectField("'S'", " SUBSTR(DATA_EMISSAO,7,4)||\"-\"||SUBSTR(DATA_EMISSAO,4,2)||\"-\"||SUBSTR(DATA_EMISSAO,1,2) = CURRENT_DATE" +
										  														   " AND STATUS = 1 AND CLIENTE = " + String.valueOf(cliente)).equals("S");
		}
		catch (Exception e) {
			temPedidosTransmitidosNoDia = false;
		}

		return temPedidosTransmitidosNoDia;
	}

	/**
	 * True when the customer has an order in status 0 or 1. Without a catch, a DAO exception
	 * reaches the caller.
	 */
	public static boolean temPedidoAberto(long cliente, Context context){
		PedidoDao dbPedido = new PedidoDao(context);
		boolean possuiPedidos = dbPedido.selectField(
                                    "'S'",
                                    "CLIENTE = " + String.valueOf(cliente) + " AND STATUS IN ('0', '1') LIMIT 1"
                                ).equals("S");

		return possuiPedidos;
	}

	/**
	 * True when a row with this code exists in the ERP order table. Any error gives false.
	 */
	public static boolean isPedidoErpAtivo(int pedido, Context context){
		boolean pedidoAtivo = false;
		try{
			PedidoErpDao dbPedidoErp = new PedidoErpDao(context);
			pedidoAtivo = dbPedidoErp.selectField("'S'", "CODIGO = " + String.valueOf(pedido) ).equals("S");
		}
		catch (Exception e) {
			pedidoAtivo = false;
		}
		return pedidoAtivo;
	}

	/**
	 * Only products flagged EXPORTA_VENDAS = 'S' count. montarItensPedido copies only these and
	 * lists the others in mensagemProdutos.
	 */
	public static boolean isProdutoExportavel(int produto, Context context){
		boolean produtoExportavel = false;

		try{
			ProdutoTable dpProduto = new ProdutoTable(context);
			produtoExportavel = dpProduto.selectField("'S'", "CODIGO = " + produto + " AND EXPORTA_VENDAS = 'S' " ).equals("S");
		}
		catch (Exception e) {
			produtoExportavel = false;
		}

		return produtoExportavel;
	}

	/**
	 * Creates a new order from an old one and returns false on any exception. The static fields
	 * changed along the way stay changed. The order matters: codigoCliente must be set before
	 * montarItensPedido loads the customer, and codigoVendedor and tipoPedido before
	 * calcularItensPedido reads them.
	 */
	public static boolean duplicarPedido(int codigoPedidoAntigo, Context context){
		boolean retorno = false;

		try{
			List<Order2> pedidosAntigo = new ArrayList<Order2>();
			List<OrderProduct> pedidoItensAntigo = new ArrayList<OrderProduct>();

			List<Order2> pedidos = null;
			List<OrderProduct> pedidoItens = null;

			PedidoDao dbPedido = new PedidoDao(context);
			pedidosAntigo = dbPedido.selectPedidos(
                "CODIGO = " + String.valueOf(codigoPedidoAntigo));

			PedidoItemTable dbPedidoItem = new PedidoItemTable(context);
			pedidoItensAntigo = dbPedidoItem.queryItems(
                "PEDIDO = " + String.valueOf(codigoPedidoAntigo));

			int codigoPedidoNovo = dbPedido.getNextId("CODIGO");
			ConfigDao dbConfig = new ConfigDao(context);
			ConfigRecord config = dbConfig.queryFirstConfig(" 1 = 1");

			ClienteDao dbCliente = new ClienteDao(context);
            // An unknown old order code makes get(0) throw, so the method returns false before
            // anything is inserted.
            Customer cliente = dbCliente.selectCliente(" CODIGO = " + pedidosAntigo.get(0).getClientCode());

			Order2 pedido = montarCabecalhoPedido(codigoPedidoNovo, pedidosAntigo.get(0));
			// With no commercial condition, flex control follows the order type and the config
			// flags.
			pedido.setControlsFlexOrder(aplicarStNoPedido(null, config, pedido));
			// Prices are re-read from the customer's current price list, so the copy can cost more
			// or less than the original.
			pedido.setPriceListCode(getCodListaPrecoEfetivo(null, cliente));

			codigoCliente = pedido.getClientCode();
			pedidoItens = montarItensPedido(codigoPedidoNovo, pedidoItensAntigo, context, pedido);

			codigoCliente = pedido.getClientCode();
			codigoVendedor = pedido.getSellerCode();
			tipoPedido = pedido.getOrderType();

			calcularItensPedido(
                pedidoItens,
                pedido.getPaymentCondition(),
                context,
                null,
                pedido);

			// Totals are summed only after calcularItensPedido has filled subtotals, ST and flex
			// on every item.
			pedido = recalcularTotaisPedido(pedido, pedidoItens, context);

            pedidos = new ArrayList<Order2>();
			pedidos.add(pedido);

			// Header first, then items. An item save that fails after the header insert still
			// returns false.
			dbPedido.insertPedidos(pedidos);
			dbPedidoItem.saveItems(pedidoItens, 0);

			retorno = true;
		}
		catch (Exception e) {
			retorno = false;
		}

		return retorno;
	}

	/**
	 * Copies the commercial terms and stamps the current date and time. Totals, flex and ST are
	 * zeroed for recalcularTotaisPedido to refill, and the ERP, web and transmission links are
	 * cleared so the copy counts as a new order.
	 */
	private static Order2 montarCabecalhoPedido(int codigoPedidoNovo, Order2 pedidoAntigo){
		Order2 pedido = new Order2();
		Calendar calendar = Calendar.getInstance();

		pedido.setOrderCode(codigoPedidoNovo);
		pedido.setSellerCode (pedidoAntigo.getSellerCode());
		pedido.setClientCode ( pedidoAntigo.getClientCode());
		pedido.setPaymentCondition(pedidoAntigo.getPaymentCondition());
		pedido.setPaymentMethod(pedidoAntigo.getPaymentMethod());
		pedido.setCarrier(pedidoAntigo.getCarrier());
		pedido.setFreightType(pedidoAntigo.getFreightType());
		pedido.setFreightValue(pedidoAntigo.getFreightValue());
		pedido.setIssueDate(formatoData.format(calendar.getTime()));
		pedido.setIssueTime(formatoHora.format(calendar.getTime()));
		pedido.setDeliveryDate(pedidoAntigo.getDeliveryDate());
		pedido.setSaleCode(pedidoAntigo.getSaleCode());
		pedido.setAveragePaymentTerm(pedidoAntigo.getAveragePaymentTerm());
		pedido.setOrderType(pedidoAntigo.getOrderType());
		pedido.setTotalValue(0.0); // Alterar de acordo com o recalculo do desconto na Condição de Pagamento
		pedido.setGrossTotal(0.0);// Alterar de acordo com o recalculo do desconto na Condição de Pagamento
		pedido.setItemsTotal(0.0);// Alterar de acordo com o recalculo do desconto na Condição de Pagamento
		pedido.setDiscountPercent(pedidoAntigo.getDiscountPercent());
		pedido.setDiscountValue(pedidoAntigo.getDiscountValue());
		pedido.setSurchargePercent(pedidoAntigo.getSurchargePercent());
		pedido.setSurchargeValue(pedidoAntigo.getSurchargeValue());
		pedido.setFlexBalance(0.0); // Alterar de acordo com o recalculo do desconto na Condição de Pagamento
		pedido.setStatus("-2"); //"Rascunho de Pedido"
		pedido.setInvoiceNumber(pedidoAntigo.getInvoiceNumber());
		pedido.setInvoiceIssueDateTime(pedidoAntigo.getInvoiceIssueDateTime());
		pedido.setInvoiceNote(pedidoAntigo.getInvoiceNote());
		pedido.setNote(pedidoAntigo.getNote());
		pedido.setTotalSt(0.0); // Alterar de acordo com o recalculo do desconto na Condição de Pagamento
		pedido.setLastFlexBalance(0.0);
		pedido.setSellerFlag(pedidoAntigo.getSellerFlag());
		pedido.setSupervisor(pedidoAntigo.getSupervisor());
		pedido.setSendFlag("S");
		pedido.setSendEmailFlag("S");
		pedido.setWebOrderId("");
		pedido.setCommission(0.0);
		pedido.setContributionMargin(0.0);
		pedido.setErpOrderCode(0);
		pedido.setTransmissionDateTime("");
		pedido.setCommercialCondition(0);

		return pedido;
	}

	/**
	 * Builds fresh items only for exportable products. Each takes the current sale, factory,
	 * minimum, cost and PMC prices, plus the old quantity and notes, and leaves tax, discount and
	 * flex at zero for calcularItensPedido. Skipped codes are joined, for example "12, 40", into
	 * mensagemProdutos.
	 */
	private static List<OrderProduct> montarItensPedido(
			int codigoPedidoNovo,
			List<OrderProduct> pedidoItensAntigo,
			Context context,
			Order2 pPedido)
	{
		List<OrderProduct> pedidoItens = new ArrayList<OrderProduct>();
		OrderProduct pedidoItem = null;

		Product produto = null;
		ProdutoTable dbProduto = new ProdutoTable(context);
		mensagemProdutos = "";
		String produtosFaltando = "";

		ClienteDao clienteDao = new ClienteDao(context);
        // The customer comes from the static codigoCliente, not from pPedido. Its state is used
        // for the price lookup.
        Customer cliente = clienteDao.selectCliente("CODIGO = " + codigoCliente);

		for (OrderProduct pedidoItemAntigo : pedidoItensAntigo) {
			pedidoItem = new OrderProduct();

			if (isProdutoExportavel(pedidoItemAntigo.getProductCode(), context)) {

				// Uses the header's price list, so getCodListaPrecoEfetivo must already have set
				// it on pPedido.
				produto = dbProduto.findProduto(
					"CODIGO = " + String.valueOf(pedidoItemAntigo.getProductCode()),false, pPedido.getPriceListCode(), cliente.getUfCidade(), false );

				pedidoItem.setOrderNumber(codigoPedidoNovo);
				pedidoItem.setProductCode(pedidoItemAntigo.getProductCode());
				pedidoItem.setQuantity(pedidoItemAntigo.getQuantity());
				pedidoItem.setUnitValue(produto.getPrecoVenda());
				pedidoItem.setBaseValue(produto.getPrecoVenda());
				pedidoItem.setFinalSubTotal(0.0);
				pedidoItem.setSubTotal(0.0);
				pedidoItem.setDiscountPercent(0.0);
				pedidoItem.setDiscountValue(0.0);
				pedidoItem.setSurchargePercent(0.0);
				pedidoItem.setSurchargeValue(0.0);
				pedidoItem.setIpiRate(0.0);
				pedidoItem.setIpiValue(0.0);
				pedidoItem.setStBase(0.0);
				pedidoItem.setStValue(0.0);
				pedidoItem.setIcmsBase(0.0);
				pedidoItem.setIcmsValue(0.0);
				pedidoItem.setCommissionPercent(produto.getComissao());
				pedidoItem.setCommissionValue(0.0);
				pedidoItem.setFlexValue(0.0);
				pedidoItem.setFactoryPrice(produto.getPrecoFabrica());

				// The minimum price is rounded to 2 places because calcularItensPedido derives the
				// condition minimum and the flex from it.
				BigDecimal bdPrecoMinimo = new BigDecimal( produto.getPrecoMinimo() ).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
				pedidoItem.setMinPrice(bdPrecoMinimo.doubleValue());

				pedidoItem.setMaxConsumerPrice(produto.getPmc());

				pedidoItem.setProductNote(pedidoItemAntigo.getProductNote());
				pedidoItem.setFinalUnitPrice(0.0);
				pedidoItem.setSellerCode(pedidoItemAntigo.getSellerCode());

				pedidoItem.setStandardQuantity(produto.getQuantidadePadrao());
				pedidoItem.setSellerFlag(pedidoItemAntigo.getSellerFlag());
				pedidoItem.setSupervisor(pedidoItemAntigo.getSupervisor());
				pedidoItem.setReference(pedidoItemAntigo.getReference());
				pedidoItem.setWebOrderId("");
				pedidoItem.setExtraInfo("");
				pedidoItem.setCostPrice(produto.getPrecoCustoFinal());
				pedidoItem.setKitCode(pedidoItemAntigo.getKitCode());
				pedidoItem.setRegisteredSalePrice(pedidoItemAntigo.getRegisteredSalePrice());
				pedidoItem.setRegisteredDiscountPercent(pedidoItemAntigo.getRegisteredDiscountPercent());

				pedidoItens.add(pedidoItem);
			} else {
				// The first code goes in without a separator and later ones get ", ".
				if (produtosFaltando.trim().equals(""))
					produtosFaltando += String.valueOf(pedidoItemAntigo.getProductCode());
				else
					produtosFaltando += ", " + String.valueOf(pedidoItemAntigo.getProductCode());
			}
		}

		if (!produtosFaltando.trim().equals(""))
			mensagemProdutos = "Os produtos, abaixo, não estão mais disponíveis para importação. Verifique.\n\n" + produtosFaltando;

		return pedidoItens;
	}

	/**
	 * Writes the header's order code, seller and supervisor fields onto every item, then sums the
	 * items. Each total is rounded only after summing. Example: subtotals 100 and 50 with ST 5 and
	 * 2 give an items total of 150 and a total of 157. A null or empty list zeroes all totals.
	 */
	public static Order2 recalcularTotaisPedido(Order2 pedido, List<OrderProduct> pedidoItens, Context context){
		double valorTotalItens = 0.0;
		double valorTotalSt = 0.0;
		double valorTotalBruto = 0.0;
		double valorTotalFlex = 0.0;

		//Recalcular o Pedido
		if(pedidoItens != null && pedidoItens.size() > 0){
			for (OrderProduct pedidoItem : pedidoItens) {

				pedidoItem.setOrderNumber(pedido.getOrderCode());
				pedidoItem.setSellerCode(pedido.getSellerCode());
				pedidoItem.setSellerFlag(pedido.getSellerFlag());
				pedidoItem.setSupervisor(pedido.getSupervisor());

				valorTotalItens += pedidoItem.getSubTotal();
				valorTotalSt += pedidoItem.getStValue();
				valorTotalBruto += pedidoItem.getFinalSubTotal();
				valorTotalFlex += pedidoItem.getFlexValue();
			}
		}

		BigDecimal bdValorTotalItens = new BigDecimal(valorTotalItens).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
		valorTotalItens = bdValorTotalItens.doubleValue();

		BigDecimal bdValorTotalSt = new BigDecimal(valorTotalSt).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
		valorTotalSt = bdValorTotalSt.doubleValue();

		BigDecimal bdValorTotalBruto = new BigDecimal(valorTotalBruto).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
		valorTotalBruto = bdValorTotalBruto.doubleValue();

		BigDecimal bdValorTotalFlex = new BigDecimal(valorTotalFlex).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
		valorTotalFlex    = bdValorTotalFlex.doubleValue();

		// The value and the gross total both take the ST-inclusive sum of FinalSubTotal, while the
		// items total excludes ST.
		pedido.setTotalValue(valorTotalBruto);
		pedido.setGrossTotal(valorTotalBruto);
		pedido.setItemsTotal(valorTotalItens);
		pedido.setFlexBalance(valorTotalFlex);
		pedido.setTotalSt(valorTotalSt);

		return  pedido;
	}

	/**
	 * Fills condition prices, subtotal, commission, flex, ICMS and ST for every item and mutates
	 * the list in place. pedidoItens must not be empty, because the trailing-comma cut would
	 * throw. codigoVendedor and tipoPedido must be set, and so must codigoCliente when _cliente is
	 * null.
	 */
	public static List<OrderProduct> calcularItensPedido(
			List<OrderProduct> pedidoItens,
			int condicaoPagamento,
			Context context,
			Customer _cliente,
			Order2 pPedido
	) {
		ClienteDao dbCliente = new ClienteDao(context);
		Customer cliente = _cliente;
		if(_cliente==null){
			cliente = dbCliente.selectCliente("CODIGO = " + String.valueOf(codigoCliente));
		}

		ConfigDao dbConfig = new ConfigDao(context);
		// The bonus flex formula and percentage come from the first config row with a positive
		// VENDEDOR. A missing or non-numeric value throws.
		int gblFormulaDescFlexBonific = Integer.parseInt(        dbConfig.selectField("FORMULA_DESC_FLEX_BONIFIC", "VENDEDOR > 0 LIMIT 1"));
		double gblPercentDescFlexBonific = Double.parseDouble(dbConfig.selectField("PERCENT_DESC_FLEX_BONIFIC", "VENDEDOR > 0 LIMIT 1"));

		VendedorTable dbVendedor = new VendedorTable(context);
		int formatoValorUnitario = Integer.parseInt(dbVendedor.selectField("FORMATO_VALOR_UNITARIO", "CODIGO = " + String.valueOf(codigoVendedor)));

		double descCondicao = getDescontoCondicao(condicaoPagamento, context);

		// Produces "1,2,3," and then drops the last comma, so a single query loads every item's
		// price-list row.
		String codsProd = "";
		for(int i = 0; i < pedidoItens.size(); i++)
			codsProd += String.valueOf(pedidoItens.get(i).getProductCode()) + ",";

		codsProd = codsProd.substring(0, codsProd.length() - 1);
		boolean permiteDesconto, achou;
		PriceListDao dbListaPreco = new PriceListDao(context);
		List<ProductPrice> listListaDePreco = dbListaPreco.loadPriceLists("PRODUTO in (" + codsProd + ") AND ID = " + pPedido.getPriceListCode());

		for(OrderProduct pedidoItem : pedidoItens) {

			permiteDesconto = false;
			achou = false;

			// Linear search per item. A product with no row in the price list gets no condition
			// discount, and the miss is logged.
			for(int i = 0; i < listListaDePreco.size(); i++){
				if(listListaDePreco.get(i).getCodProduto() == pedidoItem.getProductCode()){
					permiteDesconto = listListaDePreco.get(i).getPermiteDescontoFpg().equals("S");
					achou = true;
					break;
				}
			}

			if(!achou)
				TraceLogger.logTrace(context,"Desconto do Produto não Encontrado. Produto: " + pedidoItem.getProductCode());

			double descontoCondicao = 0.0;
			if(permiteDesconto)
				descontoCondicao = descCondicao;

			// Example: unit 10.00 with a 5% condition discount gives 9.50, and a minimum of 8.00
			// gives 7.60. The unit price uses the seller's scale, while the minimum is always
			// rounded to 2 places.
			BigDecimal bdValorUnitarioCondicao = new BigDecimal(
			pedidoItem.getUnitValue() - (pedidoItem.getUnitValue() * descontoCondicao / 100) ).setScale(formatoValorUnitario, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
			pedidoItem.setConditionUnitPrice(bdValorUnitarioCondicao.doubleValue());

			BigDecimal bdPrecoMinimoCondicao = new BigDecimal(
				pedidoItem.getMinPrice() - (pedidoItem.getMinPrice() * descontoCondicao / 100)
			).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
			pedidoItem.setConditionMinPrice(bdPrecoMinimoCondicao.doubleValue());

			pedidoItem.setFinalUnitPrice(pedidoItem.getConditionUnitPrice());

			// Example: 3 × 9.50 = 28.50, rounded to 2 places.
			BigDecimal bdSubTotal = new BigDecimal(pedidoItem.getQuantity() * pedidoItem.getFinalUnitPrice())
				.setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
			pedidoItem.setSubTotal(bdSubTotal.doubleValue());

			// recalcular o Valor unitário Após calcular o Subtotal (arredondado)
			BigDecimal bdValorUnitarioFinal = new BigDecimal(
				pedidoItem.getSubTotal() / pedidoItem.getQuantity()
			).setScale(formatoValorUnitario, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
			pedidoItem.setFinalUnitPrice(bdValorUnitarioFinal.doubleValue());

			// Commission on the rounded subtotal. Example: 28.50 at 2% = 0.57.
			BigDecimal bdValorComissao = new BigDecimal(pedidoItem.getSubTotal() * pedidoItem.getCommissionPercent() / 100)
				.setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
			pedidoItem.setCommissionValue(bdValorComissao.doubleValue());

			// Flex is computed only when the header controls flex. Otherwise the item keeps the
			// flex value it already had.
			if (pPedido.isControlsFlexOrder()) {
				if (tipoPedido.equals("V")) {
					// Sale flex is (condition price − condition minimum) × quantity. Example:
					// (9.50 − 7.60) × 3 = 5.70. Selling below the minimum makes it negative.
					BigDecimal bdValorFlex = new BigDecimal(
						(pedidoItem.getConditionUnitPrice() - pedidoItem.getConditionMinPrice()) * pedidoItem.getQuantity()
					).setScale(2, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
					pedidoItem.setFlexValue(bdValorFlex.doubleValue());
				} else {
					// Non-sale orders consume flex as −quantity × a reference price. Formula 2
					// uses cost plus a percentage. Example: cost 5.00 at 10% gives 5.50, and 3
					// units give −16.50. Unknown formula codes fall back to the condition price.
					double precoMin = 0;
					switch (gblFormulaDescFlexBonific){
						case 0:
							precoMin = pedidoItem.getConditionUnitPrice();
							break;
						case 1:
							precoMin = pedidoItem.getConditionMinPrice();
							break;
						case 2:
							precoMin = NumberUtils.roundTo(pedidoItem.getCostPrice() + NumberUtils.roundTo((pedidoItem.getCostPrice() * gblPercentDescFlexBonific / 100),2),4);
							break;
						default:
							precoMin = pedidoItem.getConditionUnitPrice();
							break;
					}
					pedidoItem.setFlexValue(
						NumberUtils.roundTo(pedidoItem.getQuantity() * precoMin * -1,
							formatoValorUnitario));
				}
			}

            // ICMS and ST are computed from the rounded subtotal, the quantity and the customer.
            // The final subtotal then adds ST on top of the subtotal.
            ProductSaleData calculo = new ProductSaleData();
            calculo.setProductId(pedidoItem.getProductCode());
            calculo.setSubTotal(pedidoItem.getSubTotal());
            calculo.setQuantity(pedidoItem.getQuantity());
            calculo.setCustomer(cliente);
            calculo.setContext(context);

            NumberUtils.calcularIcms(calculo);
            NumberUtils.calcularSt(calculo);

			pedidoItem.setStBase(calculo.getStBase());
			pedidoItem.setStValue(calculo.getStValue());
			pedidoItem.setIcmsBase(calculo.getIcmsBase());
			pedidoItem.setIcmsValue(calculo.getIcmsValue());

			pedidoItem.setFinalSubTotal(pedidoItem.getSubTotal() + pedidoItem.getStValue());
		}

		return pedidoItens;
	}

	/**
	 * An empty VENDEDOR config gives "V". The single space returned on a failed read fails
	 * parseInt and also gives "V".
	 */
	public static String getTipoVendedorLogado(Context context){
		try{
			String codVendedorConfig = RegrasVendas.getConfigValor("VENDEDOR", " 1 = 1", context);
			String tipoVendedorLogado = "V";
			if(!codVendedorConfig.equals(""))
				tipoVendedorLogado = RegrasVendas.getTipoVendedor( Integer.parseInt(codVendedorConfig), context );
			return tipoVendedorLogado;
		}
		catch(Exception ex){
			return "V";
		}
	}

	/**
	 * The config seller code is inserted unquoted. With no catch, a missing or non-numeric code
	 * surfaces as whatever the DAO does with that WHERE.
	 */
	public static UserAccount getVendedorLogado(Context context){
		String codVendedorConfig = RegrasVendas.getConfigValor("VENDEDOR", " 1 = 1", context);
		VendedorTable dbVendedor = new VendedorTable(context);
		return dbVendedor.queryFirst(" CODIGO = " + codVendedorConfig, false);
	}

	/**
	 * Any error leaves flex control on.
	 */
	public static void atualizarControleFlex(Context context){
		try{
			semControleFlex =   RegrasVendas.getTipoSistema(context) > 0 ||
                                RegrasVendas.getConfigValor("CONTROLAR_FLEX", "1=1", context).equals("N") ;
		}
		catch (Exception e) {
			semControleFlex = false;
		}

	}

	/**
	 * Returns a WHERE fragment that already ends in ORDER BY NOME, so callers cannot append more
	 * conditions. Example for seller 7 listing itself: "((SUPERVISOR = 7) OR (CODIGO = 7)) ORDER
	 * BY NOME". When the seller receives all customers, its supervisor filter text is used as it
	 * stands, or all rows match.
	 */
	public static String montarFiltroVendedores(UserAccount vendedor, boolean listarTambemOSupervisorLogado){
		String where = "";

		if(vendedor.getReceberTodosClientes() != null && vendedor.getReceberTodosClientes().equals("S")){
			if(vendedor.getFiltroSupervisor() != null && !vendedor.getFiltroSupervisor().equals("")){
				where = " " + vendedor.getFiltroSupervisor();
			}else{
				where = " 1 = 1";
			}
		}else{
			if (listarTambemOSupervisorLogado) {
				where = "((SUPERVISOR = " + String.valueOf(vendedor.getCodigo()) + ")" +
						" OR " +
						"(CODIGO = " + String.valueOf(vendedor.getCodigo()) + "))";
			} else {
				where = "SUPERVISOR = " + String.valueOf(vendedor.getCodigo());
			}
		}

		where = where + " ORDER BY NOME";

		return where;
	}

	/**
	 * Matches the visiting seller and the customer's own seller. With soDeHoje, V.DATA must equal
	 * the text of DateUtils.getCurrentDate().
	 */
	public static Occurrence getVisitaCliente(Customer cliente, int codVendedor, boolean soDeHoje, Context context){
		Occurrence visita = null;
		String where = " V.CLIENTE = " + String.valueOf(cliente.getCodigo());
		where += " AND V.VENDEDOR = " + String.valueOf(codVendedor);
		where += " AND V.VENDEDOR_CLIENTE = " + String.valueOf(cliente.getVendedor());

		if(soDeHoje)
			where += " AND V.DATA = '" + DateUtils.getCurrentDate() + "'";

		VisitaDao dbVisita = new VisitaDao(context);
		visita = dbVisita.findVisita(where, "");
		return visita;
	}

    /**
     * Same filter as getVisitaCliente, but read through VisitDao.loadFirstVisit. The date LIKE has
     * no wildcard, so it acts as an equality test.
     */
    public static Occurrence getPrimeiraVisitaCliente(Customer cliente, int codVendedor, boolean soDeHoje, Context context){
        Occurrence visita = null;
        String where = " V.CLIENTE = " + String.valueOf(cliente.getCodigo());
        where += " AND V.VENDEDOR = " + String.valueOf(codVendedor);
        where += " AND V.VENDEDOR_CLIENTE = " + String.valueOf(cliente.getVendedor());

        if(soDeHoje)
            where += " AND V.DATA LIKE '" + DateUtils.getCurrentDate() + "'";

        VisitDao dbVisita = new VisitDao(context);
        visita = dbVisita.loadFirstVisit(where, "");
        return visita;
    }

	/**
	 * TIPO_DEST_EMAIL_RESPOSTA_PEDIDO picks the recipients. 1 is the seller. 2 and unknown values
	 * are MAIL_PED_FROM. 3 is the seller when its type is "S", else its supervisor. 4 is the
	 * seller plus the supervisor for type "V". 5 is the config address plus the seller. 6 is the
	 * config address plus the seller (type "S") or the supervisor. 7 is the config address, the
	 * seller, and the supervisor for type "V". A non-numeric setting throws to the caller.
	 */
	public static String getEmailResposta(Context context){
		String retorno = "";
		int valorConfig = 0;

		valorConfig  = Integer.parseInt( getConfigValor("TIPO_DEST_EMAIL_RESPOSTA_PEDIDO", " 1 = 1 ", context) );

		switch (valorConfig) {
			case 1:
				retorno = RegrasVendas.getVendedorLogado(context).getEmail();
				break;
			case 2:
				retorno = RegrasVendas.getConfigValor("MAIL_PED_FROM", " 1 = 1 ", context);
				break;
			case 3: {
				if (RegrasVendas.getTipoVendedorLogado(context).equals("S"))
					retorno = RegrasVendas.getVendedorLogado(context).getEmail();
				else {
					VendedorTable dbVendedor = new VendedorTable(context);
					retorno = dbVendedor.selectField("EMAIL", "CODIGO = " + String.valueOf(RegrasVendas.getVendedorLogado(context).getSupervisor()));
				}
				break;
			}
			case 4: {
				retorno = RegrasVendas.getVendedorLogado(context).getEmail();
				if (RegrasVendas.getTipoVendedorLogado(context).equals("V")) {
					VendedorTable dbVendedor = new VendedorTable(context);
					retorno += ";" + dbVendedor.selectField("EMAIL", "CODIGO = " + String.valueOf(RegrasVendas.getVendedorLogado(context).getSupervisor()));
				}
				// Trimming ';' at both ends removes the separator left when one part is empty.
				// Example: empty config address plus a seller address gives ";address", trimmed to
				// "address".
				retorno = FormatUtils.trimLeadingChar(";",retorno);
				retorno = FormatUtils.trimTrailingChar(";",retorno);
				break;
			}
			case 5: {
				retorno = RegrasVendas.getConfigValor("MAIL_PED_FROM", " 1 = 1 ", context);
				retorno += ";" + RegrasVendas.getVendedorLogado(context).getEmail();
				retorno = FormatUtils.trimLeadingChar(";",retorno);
				retorno = FormatUtils.trimTrailingChar(";",retorno);
				break;
			}
			case 6: {
				retorno = RegrasVendas.getConfigValor("MAIL_PED_FROM", " 1 = 1 ", context);
				if (RegrasVendas.getTipoVendedorLogado(context).equals("S")) {
					retorno += ";" + RegrasVendas.getVendedorLogado(context).getEmail();
				} else {
					VendedorTable dbVendedor = new VendedorTable(context);
					retorno += ";" + dbVendedor.selectField("EMAIL", "CODIGO = " + String.valueOf(RegrasVendas.getVendedorLogado(context).getSupervisor()));
				}
				retorno = FormatUtils.trimLeadingChar(";",retorno);
				retorno = FormatUtils.trimTrailingChar(";",retorno);
				break;
			}
			case 7: {
				retorno = RegrasVendas.getConfigValor("MAIL_PED_FROM", " 1 = 1 ", context);
				retorno += ";" + RegrasVendas.getVendedorLogado(context).getEmail();
				retorno = FormatUtils.trimLeadingChar(";",retorno);
				retorno = FormatUtils.trimTrailingChar(";",retorno);
				if (RegrasVendas.getTipoVendedorLogado(context).equals("V")) {
					VendedorTable dbVendedor = new VendedorTable(context);
					retorno += ";" + dbVendedor.selectField("EMAIL", "CODIGO = " + String.valueOf(RegrasVendas.getVendedorLogado(context).getSupervisor()));
				}
				retorno = FormatUtils.trimLeadingChar(";",retorno);
				retorno = FormatUtils.trimTrailingChar(";",retorno);
				break;
			}
			default:
				retorno = RegrasVendas.getConfigValor("MAIL_PED_FROM", " 1 = 1 ", context);
				break;
		}

		return retorno;
	}

	/**
	 * Result codes: 0 means orders may be sent; 1 means local orders in status 0 or −2; −1 means
	 * the last-order fetch failed; 2 means PEDIDOS_PENDENTES_WEB is positive; −2 means the seller
	 * sync failed; 3 means the seller's PEDIDOS_PENDENTE is 'S'. The checks run in that order, and
	 * each network step runs only when every earlier check passed.
	 */
	public static int validarEnvioPedidos(View view, UserAccount vendedor){
        int ret = 0;

        int pedidosPendentesLocal = 0;
        try {
            PedidoDao dbPedido = new PedidoDao(view.getContext());
            pedidosPendentesLocal = Integer.parseInt(dbPedido.selectField("COUNT(*)", "STATUS = '0' OR STATUS = '-2'") );
        } catch (Exception e) {
            pedidosPendentesLocal = 0;
        }

        if (pedidosPendentesLocal > 0) {
            ret = 1;
        } else {
            LastOrderLoader httpUltimoPedido = new LastOrderLoader();
            if (!httpUltimoPedido.fetch(view)) {
                ret = -1;
            }

            if (ret == 0) {
                int pedidosPendentesWeb = 0;
                try {
                    ConfigDao dbConfig = new ConfigDao(view.getContext());
                    // Read only after the fetch above has succeeded. A missing or non-numeric
                    // value counts as no pending web orders.
                    pedidosPendentesWeb = Integer.parseInt(dbConfig.selectField("PEDIDOS_PENDENTES_WEB", "1 = 1 LIMIT 1"));
                } catch (Exception e) {
                    pedidosPendentesWeb = 0;
                }

                if (pedidosPendentesWeb > 0)
                    ret = 2;
                else {
                    VendedorSync httpVendedor = new VendedorSync();
                    if (!httpVendedor.sync(view, false)) {
                        ret = -2;
                    }

                    if (ret == 0) {
                        boolean pedidosPendentesErp = false;
                        try {
                            VendedorTable dbVendedor = new VendedorTable(view.getContext());
                            // The seller flag is read after the sync and trimmed before comparing
                            // with "S".
                            pedidosPendentesErp = dbVendedor.selectField("PEDIDOS_PENDENTE", "CODIGO = " + String.valueOf(vendedor.getCodigo())).trim().equals("S");
                        } catch (Exception e) {
                            pedidosPendentesErp = false;
                        }

                        if (pedidosPendentesErp) {
                            ret = 3;
                        }
                    }
                }
            }
        }

        return ret;
	}

    /**
     * Replaces the stored filter: it deletes every row of the id, then inserts one row per pair.
     * Only the values are kept and the names are dropped. An empty id is rejected and logged, and
     * any exception returns false.
     */
    public static boolean salvarFiltroRelatorio(Context context, String idFiltro, List<NameValuePair> listFiltrosRelatorio){
        boolean retorno = false;
        try{
            if(idFiltro != null && idFiltro.equals("")){
                TraceLogger.logTrace(context,"Não Foi possível salvar o filtro do relatório. Motivo: Filtro em Branco. idFiltro: " + idFiltro);
                return false;
            }

            List<FiltroRelatorioData> listFiltros = new ArrayList<FiltroRelatorioData>();
            FiltroRelatorioData item;
            for(NameValuePair filtro : listFiltrosRelatorio){
                item = new FiltroRelatorioData();
                item.setIdFiltro(idFiltro);
                item.setFiltro(filtro.getValue());
                listFiltros.add(item);
            }

            FiltroRelatorioTable dbFiltroRelatorio = new FiltroRelatorioTable(context);
            dbFiltroRelatorio.deleteWhere(" ID_FILTRO = " + DatabaseUtils.sqlEscapeString(String.valueOf(idFiltro)));
            dbFiltroRelatorio.insertFiltros(listFiltros);

            retorno = true;

        }catch(Exception e){
            TraceLogger.logTraceWithError(context,"Erro ao salvar Filtros Relatório. idFiltro: " + idFiltro, e);
            retorno = false;
        }

        return  retorno;
    }

    /**
     * Mirror of salvarFiltroRelatorio. Each stored value comes back with an empty name. A null or
     * empty id, or a failed query, yields an empty list, and failures are logged.
     */
    public static List<NameValuePair> carregarFiltroRelatorio(Context context, String idFiltro){
        List<NameValuePair> listItemMultiSelectionSpinner = new ArrayList<NameValuePair>();

        if(idFiltro != null && !idFiltro.equals("")) {

            try {

                FiltroRelatorioTable dbFiltroRelatorio = new FiltroRelatorioTable(context);
                List<FiltroRelatorioData> listFiltrosRelatorio = dbFiltroRelatorio.listFiltros(" ID_FILTRO = " + DatabaseUtils.sqlEscapeString(idFiltro));

                NameValuePair item;
                for (FiltroRelatorioData filtro : listFiltrosRelatorio) {
                    item = new NameValuePair();
                    item.setName("");
                    item.setValue(filtro.getFiltro());
                    listItemMultiSelectionSpinner.add(item);
                }

            } catch (Exception e) {
                TraceLogger.logTraceWithError(context, "Erro ao buscar Filtros Relatório. idFiltro: " + idFiltro, e);
            }

        }

        return listItemMultiSelectionSpinner;
    }

    /**
     * When APLICAR_BC_COMISSAO is S, derives the seller's discount over the registered price and
     * uses it to pick the commission base range. Example: list price 10.00 with a registered
     * discount of 5% gives 9.50. An item discount of 10% gives 9.00, so the seller discount is 100
     * − 900 / 9.50 = 5.26. Any exception zeroes both commission fields and logs the error.
     */
    public static void calcularComissaoProduto(
            Context pContext,
            OrderProduct pItemPedido,
            Product pProduto,
            String pTipoPromocao,
            int pFormatoValorUnitario,
            int codVendedorCliente,
            double pQuantidade){
        try{

            // APLICAR_BC_COMISSAO enables the discount-based base. When it is off, the seller
            // discount stays 0 and the range lookup uses 0%.
            boolean aplicarBaseCalcComissao = RegrasVendas.getConfigValor("APLICAR_BC_COMISSAO", " 1 = 1 ", pContext).equals("S");
            boolean aplicarBaseCalcComissaoPromocao = pProduto.getAplicarBCComissaoPromo().equals("S");
            boolean aplicarBaseCalcComissaoPromocaoQnt = pProduto.getAplicarBCComissaoPromoQnt().equals("S");

            double descontoVendedor = 0.0;
            if(aplicarBaseCalcComissao){
                double precoVendaProduto = NumberUtils.roundTo(pProduto.getPrecoVenda(), pFormatoValorUnitario);
                // Under a promotion whose product flag is off, the reference price is the list
                // price minus the registered discount. In every other case the reference price is
                // the full list price.
                if((
                    pTipoPromocao.equals("Q") && !aplicarBaseCalcComissaoPromocaoQnt) ||
                    (pTipoPromocao.equals("N") && !aplicarBaseCalcComissaoPromocao)
                ){
                    pItemPedido.setRegisteredSalePrice(
                            NumberUtils.roundTo(precoVendaProduto - (pItemPedido.getRegisteredDiscountPercent() * precoVendaProduto / 100), pFormatoValorUnitario));
                }
                else{
                    pItemPedido.setRegisteredSalePrice(precoVendaProduto);
                }

                // The price after the item discount, before any payment-condition discount. The
                // discount amount is rounded to the unit-price scale.
                double prFinalSemFinanc = precoVendaProduto - NumberUtils.roundTo((pItemPedido.getDiscountPercent() * precoVendaProduto / 100), pFormatoValorUnitario);

                if(pItemPedido.getRegisteredSalePrice() > 0)
                    descontoVendedor = NumberUtils.roundTo(((100 - (prFinalSemFinanc * 100) / pItemPedido.getRegisteredSalePrice()))  ,2);
            }

            double percentComissao;
            double valorComissao;
            // A product without commission skips the range lookup and stores zeros.
            if(pProduto.getComissao() == 0){
                valorComissao = 0;
                percentComissao = 0.0;
            }
            else{
                // The range base scales the product commission. Example: base 80 with commission 5
                // gives 4.00%. A final price of 9.00 gives 0.36 per unit, and 10 units give 3.60.
                double baseCalculo = getPercentualComissaoBase(pContext, codVendedorCliente, descontoVendedor);
                percentComissao = NumberUtils.roundTo( pProduto.getComissao() * baseCalculo / 100 , 2);
                valorComissao = NumberUtils.roundTo(pItemPedido.getCalcFinalPrice() * percentComissao / 100, 4);
            }
            pItemPedido.setCommissionValue( NumberUtils.roundTo(valorComissao * pQuantidade, 2));
            pItemPedido.setCommissionPercent(percentComissao);

        }catch(Exception e){
            pItemPedido.setCommissionValue(0.0);
            pItemPedido.setCommissionPercent(0.0);
            TraceLogger.logTraceWithError(pContext,"Erro ao Calcular a Comissão do Produto " + pProduto.getNome(), e);
        }
    }

    /**
     * Looks up the seller's range containing the discount. The discount is written into the SQL as
     * Java's double text, for example 5.26. No range with a positive seller, or an error, keeps
     * the full base of 100.
     */
    private static double getPercentualComissaoBase(Context pContext, int codVendedor, double pPercentualDesc){
        DiscountRange comisV;
        String where = "  VENDEDOR = " + codVendedor + " AND " + pPercentualDesc + " BETWEEN DESC_INICIAL AND DESC_FINAL ";

        double baseCalcComiss = 100;
        try{
            ComisVDao dbComis = new ComisVDao(pContext);
            comisV = dbComis.queryFirst(where);

            if(comisV.getVendedor() > 0)
                baseCalcComiss = comisV.getBaseCalculo();

        }catch (Exception e){
            TraceLogger.logTraceWithError(pContext,"Erro ao buscar dados ComissV", e);
        }

        return baseCalcComiss;
    }

    /**
     * Decides whether the order controls flex. A commercial condition with a positive code and a
     * non-null GeraFlex decides alone. Otherwise order type "B" follows ControlarFlexBonificacao,
     * "C" never controls flex, and "V" and any other type follow ControlarFlex.
     */
    public static boolean aplicarStNoPedido(PriceList pCondicaoComercial, ConfigRecord pConfig, Order2 pPedido) {
        if(pCondicaoComercial != null && pCondicaoComercial.getCodigo() > 0 && pCondicaoComercial.getGeraFlex() != null)
            return pCondicaoComercial.getGeraFlex().equals("S");
        else {
            switch (pPedido.getOrderType()) {
                case "B":
                    return pConfig.getControlarFlexBonificacao().equals("S");
                case "C":
                    return false;
                case "V":
                default:
                    return pConfig.getControlarFlex().equals("S");
            }
        }
    }

    /**
     * A commercial condition with a positive price list wins over the customer's list. Any
     * exception, such as a null customer, gives list 1.
     */
    public static int getCodListaPrecoEfetivo(PriceList pCondicaoComercial, Customer pCliente) {
        try {
            if(pCondicaoComercial != null && pCondicaoComercial.getListaPreco() > 0)
                return pCondicaoComercial.getListaPreco();
            else
                return pCliente.getCodListaPrecos();
        }catch(Exception e) {
            return 1;
        }
    }

    /**
     * Same status 0 or −2 count as the first check of validarEnvioPedidos. Any failure gives 0.
     */
    public static int countPedidosPendentes(Context pContext) {
        try {
            PedidoDao dbPedido = new PedidoDao(pContext);
            return Integer.parseInt(dbPedido.selectField("COUNT(*)", "STATUS = '0' OR STATUS = '-2'"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True when the customer has a status −2 order emitted on the local date. Any failure gives
     * false.
     */
    public static boolean temPedidoRejeitadoHoje(Context pContext, Customer pCliente) {
        boolean temPedidoRejeitadoHoje = false;
        try {
            String condition = "CLIENTE = " + pCliente.getCodigo() +
                    " AND STATUS = -2 AND DATE(SUBSTR(DATA_EMISSAO,7,4)||\"-\"||SUBSTR(DATA_EMISSAO,4,2)||\"-\"||SUBSTR(DATA_EMISSAO,1,2)) = DATE('NOW', 'LOCALTIME')";
            PedidoDao dbPedido = new PedidoDao(pContext);
            temPedidoRejeitadoHoje = (Integer.parseInt(dbPedido.selectField("COUNT(*)", condition)) > 0);
        } catch (Exception e) {
            temPedidoRejeitadoHoje = false;
        }
        return temPedidoRejeitadoHoje;
    }

    public static int getNumPedidosNaoTransmitidos(Context pContext) {
        try {
            ConfigDao dbConfig = new ConfigDao(pContext);
            // Numeric NPEDIDOS_NTRANSMITIDOS from the first config row, or 0 when it cannot be
            // read.
            return Integer.parseInt(dbConfig.selectField("NPEDIDOS_NTRANSMITIDOS", "1 = 1 LIMIT 1"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getValorVencido(Context pContext, Customer pCliente) {
        try {
            TotalDevedorDao dbTotalDevedor = new TotalDevedorDao(pContext);
            // Only the overdue part, unlike getSaldoDevedor, which also adds amounts coming due
            // and subtracts credit.
            return Double.parseDouble(dbTotalDevedor.selectField("VENCIDAS", "CLIENTE = " + pCliente.getCodigo()));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static int getDiasBloqueioAtraso(Context pContext, int pCodVendedor) {
        try {
            VendedorTable dbVendedor = new VendedorTable(pContext);
            // Per-seller BLOQUEAR_NDIAS_ATRASO. A missing or non-numeric value gives 0.
            return Integer.parseInt(dbVendedor.selectField("BLOQUEAR_NDIAS_ATRASO", "CODIGO = " + pCodVendedor));

        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isMostrarAvisos(Context pContext) {
        try {
            ConfigDao dbConfig = new ConfigDao(pContext);
            // Only an exact "S" turns warnings on. Any error turns them off.
            return dbConfig.selectField("MOSTRAR_AVISOS", "1 = 1 LIMIT 1").equals("S");

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flags EQUIFAX and SERASA documents marked AVISAR whose validity date is on or before the
     * local date. Example with both: "Pendências Financeiro: [EQUIFAX] [SERASA]". Nothing due
     * gives "". The trailing ';' ends each WHERE, and query errors are not caught.
     */
    public static String getPendenciasFinanceiras(Context pContext, Customer pCliente) {
        boolean vencidoEQUIFAX, vencidoSERASA;
        String conditionAux = "AVISAR = 'S' AND DATE(SUBSTR(DATA_VALIDADE,7,4)||\"-\"||SUBSTR(DATA_VALIDADE,4,2)||\"-\"||SUBSTR(DATA_VALIDADE,1,2)) <= DATE('NOW', 'LOCALTIME');";
        DocumentoTable dbDocumento = new DocumentoTable(pContext);

        vencidoEQUIFAX = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'EQUIFAX' AND " + conditionAux).equals("1");
        vencidoSERASA = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'SERASA' AND " + conditionAux).equals("1");

        String mensagemDocumentos = "";
        if (vencidoEQUIFAX)
            mensagemDocumentos = mensagemDocumentos + "[EQUIFAX] ";
        if (vencidoSERASA)
            mensagemDocumentos = mensagemDocumentos + "[SERASA] ";

        mensagemDocumentos = mensagemDocumentos.trim();

        if (!mensagemDocumentos.equals(""))
            mensagemDocumentos = "Pendências Financeiro: " + mensagemDocumentos;

        return mensagemDocumentos.trim();
    }

    /**
     * Same expiry test for CRF, SUS, ANVISA and SNGPC. SNGPC is reported only when pTestarSNGPC is
     * true. Example: "Documentos Vencidos: [CRF] [SNGPC]".
     */
    public static String getDocumentosVencidos(Context pContext, Customer pCliente, boolean pTestarSNGPC) {
        boolean vencidoCRF, vencidoSUS, vencidoANVISA, vencidoSNGPC;
        String conditionAux = "AVISAR = 'S' AND DATE(SUBSTR(DATA_VALIDADE,7,4)||\"-\"||SUBSTR(DATA_VALIDADE,4,2)||\"-\"||SUBSTR(DATA_VALIDADE,1,2)) <= DATE('NOW', 'LOCALTIME');";
        DocumentoTable dbDocumento = new DocumentoTable(pContext);

        vencidoCRF = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'CRF' AND " + conditionAux).equals("1");
        vencidoSUS = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'SUS' AND " + conditionAux).equals("1");
        vencidoANVISA = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'ANVISA' AND " + conditionAux).equals("1");
        vencidoSNGPC = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'SNGPC' AND " + conditionAux).equals("1");

        String mensagemDocumentos = "";
        if (vencidoCRF)
            mensagemDocumentos = mensagemDocumentos + "[CRF] ";
        if (vencidoSUS)
            mensagemDocumentos = mensagemDocumentos + "[SUS] ";
        if (vencidoANVISA)
            mensagemDocumentos = mensagemDocumentos + "[ANVISA] ";
        if (vencidoSNGPC && pTestarSNGPC)
            mensagemDocumentos = mensagemDocumentos + "[SNGPC] ";

        mensagemDocumentos = mensagemDocumentos.trim();

        if (!mensagemDocumentos.equals(""))
            mensagemDocumentos = "Documentos Vencidos: " + mensagemDocumentos;

        return mensagemDocumentos.trim();
    }

    public static String getDocumentosFaltando(Context pContext, Customer pCliente, boolean pTestarSNGPC) {
        ConfigDao dbConfig = new ConfigDao(pContext);
        // Needs at least one config row, because get(0) throws on an empty list.
        ConfigRecord config = (ConfigRecord) dbConfig.queryConfigs("1 = 1 LIMIT 1").get(0);
        DocumentoTable dbDocumento = new DocumentoTable(pContext);
        boolean possuiCRF, possuiSUS, possuiANVISA, possuiSNGPC;

        possuiCRF = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'CRF';").equals("1");
        possuiSUS = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'SUS';").equals("1");
        possuiANVISA = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'ANVISA';").equals("1");
        possuiSNGPC = dbDocumento.selectField("1", "CLIENTE = " + pCliente.getCodigo() + " AND DOCUMENTO = 'SNGPC';").equals("1");

        String mensagemDocumentos = "";
        // A document is reported as missing only when config asks to check it and the customer has
        // no row of that type, whatever its date.
        if (config.getVerificarCrf().equals("S") && !possuiCRF)
            mensagemDocumentos = mensagemDocumentos + "[CRF] ";
        if (config.getVerificarSus().equals("S") && !possuiSUS)
            mensagemDocumentos = mensagemDocumentos + "[SUS] ";
        if (config.getVerificarAnvisa().equals("S") && !possuiANVISA)
            mensagemDocumentos = mensagemDocumentos + "[ANVISA] ";
        if (config.getVerificarSngpc().equals("S") && !possuiSNGPC && pTestarSNGPC)
            mensagemDocumentos = mensagemDocumentos + "[SNGPC] ";

        mensagemDocumentos = mensagemDocumentos.trim();

        if (!mensagemDocumentos.equals(""))
            mensagemDocumentos = "Documentos Faltando: " + mensagemDocumentos;

        return mensagemDocumentos.trim();
    }

    /**
     * A limit of zero or less means no limit. Example: limit 700 against an exposure of 750 gives
     * false.
     */
    public static boolean possuiLimiteCredito(Context pContext, Customer pCliente, double pValorVenda) {
        if (pCliente.getLimiteCredito() <= 0)
            return true;
        return pCliente.getLimiteCredito() >= RegrasVendas.getExposicaoCredito(pCliente.getCodigo(), pValorVenda, pContext);
    }

    /**
     * Any error reading the minimum leaves 0, which always passes. Example: a minimum of 150 with
     * items of 120 fails.
     */
    public static boolean atendeValorPedidoMinimo(Context pContext, long pCodCliente, double valorItens, PriceList pCondicaoComercial){
        boolean retorno = true;
        double valorPedidoMinimo = 0;

        try {
            valorPedidoMinimo = RegrasVendas.getValorPedidoMinimo(pContext, pCodCliente, pCondicaoComercial);
        } catch (Exception e) {}

        if(valorPedidoMinimo > 0 && valorPedidoMinimo > valorItens)
            retorno = false;

        return retorno;
    }

    /**
     * True when any product of the order's items has MEDICAMENTO = 'S'. Errors count as none.
     */
    public static boolean possuiMedicamento(Context pContext, int pCodPedido){
        ProdutoTable dbProduto = new ProdutoTable(pContext);
        int temMedicamento = 0;

        try {
            temMedicamento = Integer.parseInt(
                    dbProduto.selectField("COUNT(*)", "MEDICAMENTO = 'S' AND CODIGO IN (SELECT PRODUTO FROM PEDIDO_ITENS WHERE PEDIDO = " + pCodPedido + ");")
            );
        } catch (Exception e) {}

        return temMedicamento > 0;
    }

    /**
     * Same subquery as possuiMedicamento, checking CONTROLADO instead.
     */
    public static boolean possuiControlado(Context pContext, int pCodPedido){
        ProdutoTable dbProduto = new ProdutoTable(pContext);
        int temControlado = 0;

        try {
            temControlado = Integer.parseInt(
                    dbProduto.selectField("COUNT(*)", "CONTROLADO = 'S' AND CODIGO IN (SELECT PRODUTO FROM PEDIDO_ITENS WHERE PEDIDO = " + pCodPedido + ");")
            );
        } catch (Exception e) {}

        return temControlado > 0;
    }

    /**
     * The minimum-price limit type configured for bonus orders (TIPO_LIMITE_PRMINMIN_BONIFIC: 1
     * the product limit, 2 the seller minimum), read for the static tipoPedido. Sale orders take
     * their limit from the product and get 0, as do other types and an unreadable value.
     */
    public static int getLimitePreco(Context pContext) {
        if (!tipoPedido.equals("B"))
            return 0;

        try {
            // trim turns the single space from a failed config read into "", which parseInt
            // rejects, so the result is 0.
            return Integer.parseInt(getConfigValor("TIPO_LIMITE_PRMINMIN_BONIFIC", " 1 = 1 LIMIT 1", pContext).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Days since the oldest due date among the customer's titles still pending, counted to the
     * local today. Titles due today or later, and zero dates, do not count; none gives 0.
     */
    public static int getDiasMaiorAtraso(Context pContext, Customer pCliente) {
        String dataVencimento = "DATE(SUBSTR(DATA_VENCIMENTO,7,4)||'-'||SUBSTR(DATA_VENCIMENTO,4,2)||'-'||SUBSTR(DATA_VENCIMENTO,1,2))";
        // CAST truncates the day difference and MAX keeps the oldest title. Example: a title due
        // 10 days ago and one due 3 days ago give 10. The customer code is bound as a ? argument.
        String sql = "SELECT COALESCE(MAX(CAST(JULIANDAY(DATE('NOW', 'LOCALTIME')) - JULIANDAY(" + dataVencimento + ") AS INTEGER)), 0) " +
                "FROM TITULOS WHERE CLIENTE = ? AND VALOR_PENDENTE > 0 AND " + dataVencimento + " < DATE('NOW', 'LOCALTIME')";
        try {
            return Integer.parseInt(consultarValor(new TituloDao(pContext), sql, String.valueOf(pCliente.getCodigo())));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Codes of the order's products whose discount is above the product's DESCONTO_MAXIMO, for
     * example "12, 40". A product with no maximum (0) is never listed. Empty when none.
     */
    public static String getProdutosDescontoExcedido(Context pContext, int pCodPedido) {
        // GROUP_CONCAT over no rows gives NULL, which consultarValor turns into "".
        String sql = "SELECT GROUP_CONCAT(PI.PRODUTO, ', ') FROM PEDIDO_ITENS PI JOIN PRODUTOS P ON (P.CODIGO = PI.PRODUTO) " +
                "WHERE PI.PEDIDO = ? AND P.DESCONTO_MAXIMO > 0 AND PI.PERCENTUAL_DESCONTO > P.DESCONTO_MAXIMO";
        try {
            return consultarValor(new PedidoItemTable(pContext), sql, String.valueOf(pCodPedido));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Codes of the order's products sold below their minimum price, both taken after the payment
     * condition discount, for example "12, 40". Empty when none.
     */
    public static String getProdutosAbaixoPrecoMinimo(Context pContext, int pCodPedido) {
        // Compares the two prices stored on each item, so calcularItensPedido must have saved them
        // first. A zero condition minimum is skipped.
        String sql = "SELECT GROUP_CONCAT(PRODUTO, ', ') FROM PEDIDO_ITENS " +
                "WHERE PEDIDO = ? AND PRECO_MINIMO_CONDICAO > 0 AND VALOR_UNITARIO_CONDICAO < PRECO_MINIMO_CONDICAO";
        try {
            return consultarValor(new PedidoItemTable(pContext), sql, String.valueOf(pCodPedido));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs a one-value query with ? parameters on the DAO's database; NULL comes back as "".
     */
    private static String consultarValor(BaseDao pDao, String pSql, String... pArgs) {
        // Opens the DAO for this query alone, and the finally block closes it even when the query
        // throws. The aggregate queries above always return one row, which stringForQuery needs.
        pDao.open();
        try {
            String valor = DatabaseUtils.stringForQuery(pDao.getDatabase(), pSql, pArgs);
            return valor == null ? "" : valor;
        } finally {
            pDao.close();
        }
    }

}
