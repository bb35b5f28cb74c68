package beltatia.psmvendas.utils;

import android.content.Context;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.model.ConfigRecord;
import app.model.Customer;
import app.model.Order2;
import app.model.PasswordGenerator;
import app.model.PriceList;
import app.model.UserAccount;

/**
 * Regras de bloqueio do cliente (ao abrir um pedido) e do pedido (ao finalizar).
 *
 * Cada bloqueio entra no PasswordGenerator com o seu bit (addBlockEntry) e so e liberado pela
 * contra senha do supervisor na SenhaLiberacaoActivity; cada bit e uma potencia de 2 distinta,
 * assim a soma dos bits no codigo mostrado identifica os bloqueios. Avisos (addMessage) apenas
 * informam e so sao gerados quando o CONFIG.MOSTRAR_AVISOS e S.
 */
public class ValidadorBloqueios {

    public static final int BIT_LIMITE_CREDITO = 1;
    public static final int BIT_TITULOS_ATRASO = 2;
    public static final int BIT_DOCUMENTOS_VENCIDOS = 4;
    public static final int BIT_DOCUMENTOS_FALTANDO = 8;
    public static final int BIT_PENDENCIA_FINANCEIRA = 16;
    public static final int BIT_PEDIDOS_NAO_TRANSMITIDOS = 32;
    public static final int BIT_PRECO_MINIMO = 64;
    public static final int BIT_SALDO_FLEX = 128;
    public static final int BIT_PEDIDO_MINIMO = 256;
    public static final int BIT_DESCONTO = 512;
    public static final int BIT_MARGEM = 1024;

    private Context context;
    private PasswordGenerator bloqueioPedido;
    private Customer cliente;
    private boolean testarSngpc;
    private Order2 pedido;
    private double valorItens;
    private double valorFlexPedido;
    private PriceList condicaoComercial;

    private ConfigRecord config;
    private boolean mostrarAvisos;

    /**
     * Customer checks, before an order exists. testarSngpc says whether the SNGPC document
     * counts, which matters only for controlled products.
     */
    public ValidadorBloqueios(Context pContext, PasswordGenerator pBloqueioPedido, Customer pCliente, boolean pTestarSngpc) {
        this(pContext, pBloqueioPedido, pCliente, pTestarSngpc, null, 0, 0, null);
    }

    /**
     * Order checks. pValorItens is the items total and pValorFlexPedido the order's flex (negative
     * when sold below the minimum); pTestarSngpc is true when the order has a controlled product.
     */
    public ValidadorBloqueios(Context pContext, PasswordGenerator pBloqueioPedido, Customer pCliente, boolean pTestarSngpc,
                              Order2 pPedido, double pValorItens, double pValorFlexPedido, PriceList pCondicaoComercial) {
        context = pContext;
        bloqueioPedido = pBloqueioPedido;
        cliente = pCliente;
        testarSngpc = pTestarSngpc;
        pedido = pPedido;
        valorItens = pValorItens;
        valorFlexPedido = pValorFlexPedido;
        condicaoComercial = pCondicaoComercial;

        config = new ConfigDao(context).queryFirstConfig("1 = 1 LIMIT 1");
        mostrarAvisos = RegrasVendas.isMostrarAvisos(context);
    }

    // ################################ CLIENTE ################################

    /**
     * With VERIFICAR_LIMITE_CREDITO = S, blocks when the customer's limit does not cover the
     * debt, the pending orders and this order's items (0 before an order exists). Example: limit
     * 1000 against 450 + 200 + 400 = 1050 blocks. A limit of 0 means no limit.
     */
    public void validarCredito() {
        if (!"S".equals(config.getVerificarLimiteCredito()))
            return;

        if (!RegrasVendas.possuiLimiteCredito(context, cliente, valorItens)) {
            double exposicao = RegrasVendas.getExposicaoCredito(cliente.getCodigo(), valorItens, context);
            bloqueioPedido.addBlockEntry(BIT_LIMITE_CREDITO,
                    "Limite de Crédito Excedido. Limite: R$ " + FormatUtils.formatMoney(cliente.getLimiteCredito(), "")
                            + " - Utilizado: R$ " + FormatUtils.formatMoney(exposicao, ""));
        }
    }

    /**
     * Blocks when a pending title is overdue by more days than the seller's BLOQUEAR_NDIAS_ATRASO
     * (0 turns the block off). Example: tolerance 10 and a title 15 days overdue blocks. Overdue
     * titles within the tolerance only give a warning with the overdue total.
     */
    public void validarAtrasos() {
        int diasTolerancia = RegrasVendas.getDiasBloqueioAtraso(context, getCodigoVendedor());
        int diasAtraso = RegrasVendas.getDiasMaiorAtraso(context, cliente);

        if (diasTolerancia > 0 && diasAtraso > diasTolerancia) {
            bloqueioPedido.addBlockEntry(BIT_TITULOS_ATRASO,
                    "Cliente Possui Títulos Vencidos Há " + diasAtraso + " Dias. Tolerância: " + diasTolerancia + " Dias.");
            return;
        }

        double valorVencido = RegrasVendas.getValorVencido(context, cliente);
        if (valorVencido > 0) {
            adicionarAviso("Cliente Possui R$ " + FormatUtils.formatMoney(valorVencido, "") + " em Títulos Vencidos.");
        }
    }

    /**
     * Financial pendencies (EQUIFAX, SERASA) block when VERIFICAR_DOC_FINANCEIRO = S. Expired and
     * missing documents are only warnings here, since no product is known yet; they block when
     * the order is finished (verificarFinanceiro).
     */
    public void validarDocumentos() {
        verificarPendenciasFinanceiras();

        if ("S".equals(config.getVerificarDocVproduto()))
            adicionarAviso(RegrasVendas.getDocumentosVencidos(context, cliente, testarSngpc));

        if ("S".equals(config.getVerificarDocFproduto()))
            adicionarAviso(RegrasVendas.getDocumentosFaltando(context, cliente, testarSngpc));
    }

    /**
     * When flex is controlled, a seller of type V whose flex balance is negative needs a release
     * to open an order.
     */
    public void validarSaldoFlex() {
        if (RegrasVendas.semControleFlex)
            return;

        UserAccount vendedor = RegrasVendas.getVendedorLogado(context);
        if (vendedor == null || !"V".equals(vendedor.getTipo()))
            return;

        if (vendedor.getSaldoFlex() < 0) {
            bloqueioPedido.addBlockEntry(BIT_SALDO_FLEX,
                    "Saldo Flex do Vendedor Negativo: R$ " + FormatUtils.formatMoney(vendedor.getSaldoFlex(), ""));
        }
    }

    /**
     * Blocks when the device already holds NPEDIDOS_NTRANSMITIDOS orders not yet sent (finished
     * or not), so a sync is due; 0 turns it off. A not finished order of the customer emitted
     * today is a warning.
     */
    public void validarPedidosAbertos() {
        verificarPedidosNaoTransmitidos();

        if (RegrasVendas.temPedidoRejeitadoHoje(context, cliente)) {
            adicionarAviso("Cliente Possui Pedido Não Finalizado Emitido Hoje.");
        }
    }

    // ################################ PEDIDO ################################

    /**
     * Checks that do not depend on the items: overdue titles and orders not yet sent.
     */
    public void verificarInicial() {
        validarAtrasos();
        verificarPedidosNaoTransmitidos();
    }

    /**
     * For an order with medicines or controlled products: financial pendencies
     * (VERIFICAR_DOC_FINANCEIRO), expired documents (VERIFICAR_DOC_VPRODUTO) and missing
     * documents (VERIFICAR_DOC_FPRODUTO) each block. SNGPC counts only with testarSngpc.
     */
    public void verificarFinanceiro() {
        verificarPendenciasFinanceiras();

        if ("S".equals(config.getVerificarDocVproduto())) {
            String documentosVencidos = RegrasVendas.getDocumentosVencidos(context, cliente, testarSngpc);
            if (!documentosVencidos.equals(""))
                bloqueioPedido.addBlockEntry(BIT_DOCUMENTOS_VENCIDOS, documentosVencidos);
        }

        if ("S".equals(config.getVerificarDocFproduto())) {
            String documentosFaltando = RegrasVendas.getDocumentosFaltando(context, cliente, testarSngpc);
            if (!documentosFaltando.equals(""))
                bloqueioPedido.addBlockEntry(BIT_DOCUMENTOS_FALTANDO, documentosFaltando);
        }
    }

    /**
     * Without flex control, an item sold below its minimum price needs a release. Under flex
     * control the difference is charged to the seller's flex instead (verificarFlex).
     */
    public void verificarLimiteItens() {
        if (pedido.isControlsFlexOrder())
            return;

        String produtos = RegrasVendas.getProdutosAbaixoPrecoMinimo(context, pedido.getOrderCode());
        if (!produtos.equals("")) {
            bloqueioPedido.addBlockEntry(BIT_PRECO_MINIMO, "Produtos Abaixo do Preço Mínimo: " + produtos);
        }
    }

    /**
     * A negative order flex is debited from the seller when the order is finished, after any
     * earlier debit of this order is returned. Blocks when the seller's balance does not cover
     * it. Example: balance 50, earlier debit -20 and order flex -80 give 50 + 20 - 80 = -10.
     */
    public void verificarFlex() {
        if (!pedido.isControlsFlexOrder() || valorFlexPedido >= 0)
            return;

        UserAccount vendedor = RegrasVendas.getVendedorLogado(context);
        if (vendedor == null || !"V".equals(vendedor.getTipo()))
            return;

        double saldoFlex = vendedor.getSaldoFlex();
        if (pedido.getLastFlexBalance() < 0)
            saldoFlex += pedido.getLastFlexBalance() * -1;

        if (saldoFlex + valorFlexPedido < 0) {
            bloqueioPedido.addBlockEntry(BIT_SALDO_FLEX,
                    "Saldo Flex Insuficiente. Saldo: R$ " + FormatUtils.formatMoney(saldoFlex, "")
                            + " - Flex do Pedido: R$ " + FormatUtils.formatMoney(valorFlexPedido, ""));
        }
    }

    /**
     * Items below the minimum order value block when BLOQUEAR_VPEDIDO_MINIMO = S; otherwise it is
     * a warning.
     */
    public void verificarMinimo() {
        if (RegrasVendas.atendeValorPedidoMinimo(context, cliente.getCodigo(), valorItens, condicaoComercial))
            return;

        String valorMinimo = "";
        try {
            valorMinimo = " Valor Mínimo: R$ " + FormatUtils.formatMoney(RegrasVendas.getValorPedidoMinimo(context, cliente.getCodigo(), condicaoComercial), "");
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "Erro ao Buscar o Valor Mínimo do Pedido.", e);
        }

        String mensagem = "Valor do Pedido Inferior ao Valor Mínimo." + valorMinimo;
        if ("S".equals(config.getBloquearVpedidoMinimo()))
            bloqueioPedido.addBlockEntry(BIT_PEDIDO_MINIMO, mensagem);
        else
            adicionarAviso(mensagem);
    }

    /**
     * Items with a discount above the product's maximum block. The order's contribution margin is
     * then checked against the margin bands PERCENT_MC_FAIXA1/2, lower band first: below a band
     * whose BLOQUEAR_MC_FAIXA flag is S it blocks, otherwise it warns.
     */
    public void verificarDescontos() {
        String produtos = RegrasVendas.getProdutosDescontoExcedido(context, pedido.getOrderCode());
        if (!produtos.equals("")) {
            bloqueioPedido.addBlockEntry(BIT_DESCONTO, "Desconto Acima do Máximo Permitido nos Produtos: " + produtos);
        }

        double faixa1 = config.getPercentMcFaixa1();
        double faixa2 = config.getPercentMcFaixa2();
        boolean faixa1Menor = faixa1 <= faixa2;

        double[] faixas = faixa1Menor ? new double[]{faixa1, faixa2} : new double[]{faixa2, faixa1};
        String[] bloquear = faixa1Menor
                ? new String[]{config.getBloquearMcFaixa1(), config.getBloquearMcFaixa2()}
                : new String[]{config.getBloquearMcFaixa2(), config.getBloquearMcFaixa1()};

        double margem = pedido.getContributionMargin();
        for (int i = 0; i < faixas.length; i++) {
            if (faixas[i] > 0 && margem < faixas[i]) {
                String mensagem = "Margem de Contribuição do Pedido (" + FormatUtils.formatMoney(margem, "") + "%) Abaixo de "
                        + FormatUtils.formatMoney(faixas[i], "") + "%.";
                if ("S".equals(bloquear[i]))
                    bloqueioPedido.addBlockEntry(BIT_MARGEM, mensagem);
                else
                    adicionarAviso(mensagem);
                break;
            }
        }
    }

    // ################################ AUXILIARES ################################

    private void verificarPendenciasFinanceiras() {
        if (!"S".equals(config.getVerificarDocFinanceiro()))
            return;

        String pendencias = RegrasVendas.getPendenciasFinanceiras(context, cliente);
        if (!pendencias.equals(""))
            bloqueioPedido.addBlockEntry(BIT_PENDENCIA_FINANCEIRA, pendencias);
    }

    /**
     * The order being finished is itself among the pending ones, so it is not counted.
     */
    private void verificarPedidosNaoTransmitidos() {
        int limite = RegrasVendas.getNumPedidosNaoTransmitidos(context);
        if (limite <= 0)
            return;

        int pendentes = RegrasVendas.countPedidosPendentes(context);
        if (pedido != null)
            pendentes--;

        if (pendentes >= limite) {
            bloqueioPedido.addBlockEntry(BIT_PEDIDOS_NAO_TRANSMITIDOS,
                    "Existem " + pendentes + " Pedidos Não Transmitidos (Limite: " + limite + "). Sincronize os Pedidos.");
        }
    }

    /**
     * The order's seller, or before an order exists the one it will get: the logged seller when
     * of type V, otherwise the customer's seller.
     */
    private int getCodigoVendedor() {
        if (pedido != null)
            return pedido.getSellerCode();

        UserAccount vendedor = RegrasVendas.getVendedorLogado(context);
        if (vendedor != null && "V".equals(vendedor.getTipo()))
            return vendedor.getCodigo();

        return cliente.getVendedor();
    }

    private void adicionarAviso(String mensagem) {
        if (mostrarAvisos && mensagem != null && !mensagem.trim().equals(""))
            bloqueioPedido.addMessage(mensagem);
    }
}
