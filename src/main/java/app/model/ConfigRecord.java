/*
 * Holds one device configuration as plain mutable state in private fields, reached only through
 * one-line accessors that store or return a value with no check, conversion or copy. Every String
 * field from cnpjEmpresa through bloquearMcFaixa2 starts non-null, so a record built with new and
 * filled only in part still holds a String in each of them. The fields from dataUltimaAtualizacao
 * down have no initializer and start at the Java defaults: null for String, 0 for int and 0.0 for
 * double. No method ties one field to another, so callers decide which setters to call and in what
 * order, and any rule between two settings is kept outside this class.
 */
package app.model;

import java.io.Serializable;

/**
 * One row of the CONFIG table (ConfigDao), the device's settings for the seller logged in on it.
 * ConfigLoader fills the server-side settings from MOB_CONFIG and LastOrderLoader the last web
 * order, the pending web orders and the server date. The yes/no settings are Strings holding "S"
 * or "N". The persisted fields start with the DEFAULT that MigrationScripts gives their column (or
 * "" and 0 where it gives none), so a new record can be inserted by ConfigDao.insertConfigs, whose
 * bindString refuses null. Implements Serializable like the other model classes, without a
 * serialVersionUID.
 */
public class ConfigRecord implements Serializable {
    /**
     * Column VENDEDOR: the code of the seller logged in on the device.
     */
    private int codigoVendedor = 0;
    /**
     * Not a CONFIG column: ConfigDao.queryConfigs reads it from VENDEDORES, and it stays null when
     * no seller row has the code, which LoginScreenActivity takes as a first access.
     */
    private String nomeVendedor;
    /**
     * Adding, removing or retyping any field changes the serialVersionUID that Java computes for
     * this class, so a ConfigRecord serialized before such a change can't be read back after it
     * and fails with InvalidClassException.
     */
    private String cnpjEmpresa = "";
    private String deviceId = "";
    /**
     * Dates are kept as Strings and never parsed here, so their format is whatever the writer
     * used. Comparing two of them as Strings orders them by time only when both share one layout
     * whose parts run from year down to day, such as yyyy-MM-dd.
     */
    private String dataUltimaExecucao = "";
    /**
     * An int, so its range tops out at 2147483647, and the setter stores whatever int the caller
     * passes, negative values included.
     */
    private int ultimoPedidoWeb = 0;
    /**
     * Kept apart from dataUltimaExecucao, so the server's date and the device's last run date can
     * differ; no code here compares, copies or syncs the two.
     */
    private String dataServidor = "";
    /**
     * Starts at "" rather than "N", so the four verificar fields down to verificarSngpc are
     * neither "S" nor "N" on a new record. A check written as equals("S") treats such a record as
     * "N", but a check written as !equals("N") treats it as "S".
     */
    private String verificarCrf = "";
    private String verificarSus = "";
    private String verificarAnvisa = "";
    private String verificarSngpc = "";
    /**
     * Unlike the four verificar fields above it, starts at "N", so both kinds of check agree on a
     * new record: equals("S") is false and !equals("N") is false too.
     */
    private String verificarLimiteCredito = "N";
    /**
     * A count held as an int; the setter accepts zero or negative values without complaint, so any
     * bounds come from the code that computes the number.
     */
    private int pedidosPendentesWeb = 0;
    private String verificarDocFinanceiro = "N";
    private String verificarDocVproduto = "N";
    private String verificarDocFproduto = "N";
    private String bloquearPrprodutoPromocao = "N";
    private String emailEmpresa = "";
    /**
     * One of nine fields that start at "S", together with mostrarEstoqueLote,
     * manterPesquisaProduto, pesquisarEmTempoReal, mostrarComissaoPedido, mostrarSoProdComEstoq,
     * destacarPrminPed, mostrarMc and permitirCadVisitas. Every other yes/no field starts at "N"
     * or "".
     */
    private String controlarFlex = "S";
    /**
     * A binary double, so decimal amounts are approximate: 0.1 + 0.2 gives 0.30000000000000004,
     * not 0.3. Comparing a computed amount with this field by == can fail where a rounded
     * comparison would pass.
     */
    private double baseFlex = 0d;
    private String bloquearVpedidoMinimo = "N";
    /**
     * Starts at 0 and no method in this class increments it, so the count changes only when a
     * caller passes a new total to the setter.
     */
    private int npedidosNtransmitidos = 0;
    private String mostrarEstoqueLote = "S";
    private String bloquearFormaPagamento = "N";
    private String manterPesquisaProduto = "S";
    private String permitirProdutoZerado = "N";
    private String nomeEmpresa = "";
    private String permitirBonificacao = "N";
    private String controlarFlexBonificacao = "N";
    private String substituirPrecoMinimoMinimo = "N";
    private String pesquisarEmTempoReal = "S";
    private String mostrarCodigoBarrasListagem = "N";
    private String dataContingencia = "";
    /**
     * An int code starting at 0; the class gives no meaning to any value and stores any int passed
     * to it.
     */
    private int tipoSistema = 0;
    private String pedirGradeReferencia = "N";
    private String bloquearPrminPromocao = "N";
    private String mostrarAvisos = "N";
    /**
     * Starts at 90 rather than 0. Only one other int field starts at a positive value:
     * tipoDestEmailRespostaPedido, at 2.
     */
    private int ndiasRetroativos = 90;
    private String substituirPrecoMinimoCustoBonific = "N";
    private int tipoLimitePrminminBonific = 0;
    private String sugerirPrecoCustoBonific = "N";
    private String mostrarComissaoPedido = "S";
    private String descPorQntPmDoMenor = "N";
    private String mostrarSoProdComEstoq = "S";
    private String pedirEnvioEmail = "N";
    /**
     * The seven mailPed fields all start empty and each has its own setter. Nothing here checks
     * that they are filled together, so code reading them must cope with any mix of empty and
     * filled values.
     */
    private String mailPedFrom = "";
    private String mailPedPassword = "";
    private String mailPedSmtp = "";
    private String mailPedUser = "";
    private String mailPedAssunto = "";
    private String mailPedTexto = "";
    /**
     * Kept as a String even though it holds a port, so a reader that needs a number must parse it,
     * and Integer.parseInt throws NumberFormatException on the starting value "".
     */
    private String mailPedPorta = "";
    private String appBloqueado = "N";
    private String destacarPrminPed = "S";
    private String mostrarMc = "S";
    private String permitirCampanha = "N";
    private String ocultarPrminPed = "N";
    private String mostrarMcProd = "N";
    private double estoqueMaximoListagem = 0d;
    /**
     * Starts at the int code 2 rather than 0. The class gives no meaning to the code and the
     * setter accepts any int.
     */
    private int tipoDestEmailRespostaPedido = 2;
    private String visualizouNotificacaoNovidades = "";
    /**
     * Starts at -1, the only negative starting value in the class. Code that uses it as a count of
     * days before any setter runs gets -1, not 0.
     */
    private int numDiasCarenciaResumoTitulos = -1;
    private String permitirCadVisitas = "S";
    /**
     * The time is held as a String apart from any date field, so combining it with a date, and
     * checking that the two match, is left to the code that reads them.
     */
    private String horaUltimaSincronizacao = "";
    private String dtUltTentativaAttEstq = "";
    private int numDiasAvisoValidade = 0;
    private String ufEmpresa = "";
    /**
     * The formula is kept only as text; the class never evaluates it or relates it to
     * percentDescFlexBonific, which starts at 0.0 and is set on its own.
     */
    private String formulaDescFlexBonific = "";
    private double percentDescFlexBonific = 0d;
    private double vpedidoMinimoComplemento = 0d;
    private int numDiasClienteInativo = 0;
    /**
     * Starts at "" while the similar bloquearPrprodutoPromocao starts at "N". On a new record the
     * two therefore give different results under a check written as !equals("N").
     */
    private String bloquearPrprodutoPromocaoQnt = "";
    private String permitirAlterarCliente = "";
    private String aplicarLeiReducaoPmc = "";
    private String enderecoEmpresa = "";
    private String numeroEmpresa = "";
    private String bairroEmpresa = "";
    private String cidadeEmpresa = "";
    private String temaApp = "";
    private int tipoPrecoListagemProdutos = 0;
    /**
     * Starts empty and is replaced whole by setToken; the record keeps no issue time or expiry
     * beside it.
     */
    private String token = "";
    private String aplicarBcComissao = "";
    private int metodoLogin = 0;
    private String ultimaSenhaDigitada = "";
    private String jaPediuBiometria = "";
    /**
     * An int, unlike the yes/no settings held as "S" or "N" Strings, so code reading it compares
     * numbers rather than Strings.
     */
    private int mostrarIndicadoresVendedores = 0;
    private String sugerirHistoricoPesquisasProd = "";
    private int tipoOrdenacaoHistoricoPesquisasProd = 0;
    private String jaMostrouAvisoBuscaVoz = "";
    /**
     * Two percentage thresholds, each paired with a bloquearMcFaixa flag below. No code here
     * checks that percentMcFaixa1 is at most percentMcFaixa2; setting 20 and 10 stores both as
     * given.
     */
    private double percentMcFaixa1 = 0d;
    private double percentMcFaixa2 = 0d;
    private String bloquearMcFaixa1 = "";
    private String bloquearMcFaixa2 = "";
    /**
     * Read by ItemCalcFragment, but no CONFIG column, JSON key or setter feeds it, so it keeps its
     * starting value.
     */
    private String bloqueiaDescontoItem = "";
    /*
     * The fields below are set by LoginScreenActivity when it writes the first configuration. The
     * CONFIG table has no column for them, so ConfigDao neither stores nor reads them back.
     */
    private String dataUltimaAtualizacao;
    /**
     * Because ConfigDao stores none of these, a record read back from CONFIG has them at null, 0
     * and 0.0, even when they were set on the record that was written.
     */
    private String dataUltimaExportacao;
    /**
     * These two start at 0 and are set apart from ultimoPedidoWeb above; no method here copies one
     * number into the other.
     */
    private int ultimoNumeroOrcamento;
    private int numeroUltimoPedido;
    private String usaComissao;
    private String usaRota;
    private String usaCodigoBarras;
    private String usaPromocao;
    private String usaMultiplasEmpresas;
    private String usaLote;
    private String usaCotacao;
    private String calculaImpostos;
    private String confirmaPedido;
    /**
     * Starts at 0.0 until its setter runs. The setter checks no range, so negative values are kept
     * as given.
     */
    private double bonificacaoMaxima;
    private String cobrancaObrigatoria;
    private int tabelaPrecoPadrao;
    private String exibeSaldoCliente;
    private String bloqueiaClienteInadimplente;
    private String exibeHistoricoCliente;
    private String assuntoEmail;
    private String permiteDevolucao;
    private String controlaEstoque;
    private String rastreiaLocalizacao;
    private String permiteExcluirPedido;
    private String exigeAssinatura;
    /**
     * An int code that stays 0 until its setter runs; the class maps no value to any meaning.
     */
    private int tipoPedidoPadrao;
    private String permiteCancelarPedido;
    private String calculaFrete;
    private String exibeTitulosVencidos;
    private String permiteEditarPedidoEnviado;
    /**
     * Starts at 0. The class records no time unit for the interval and schedules nothing from it.
     */
    private int intervaloSincronizacao;
    private String sincronizaFotos;
    private String exibeImagemProduto;
    private String descontoPorItem;
    private String enviaEmailPedido;
    private String mensagemOrcamento;
    private String mensagemRodape;
    private String mensagemCliente;
    private String mensagemAviso;
    private String mensagemPedido;
    private String mensagemBloqueio;
    private String mensagemCabecalho;
    private String descontoPorPedido;
    private String imprimePedido;
    private String permiteVendaPrazo;
    private String pedidoSemEstoque;
    private String imprimeBoleto;
    /**
     * Held apart from vpedidoMinimoComplemento above; no method here links the two amounts or
     * checks one against the other.
     */
    private double valorMinimoPedido;
    /**
     * An int that the setter accepts unchecked, negative values included, so anything formatting
     * prices with it gets exactly what was set.
     */
    private int casasDecimaisPreco;
    private String usaTabelaPreco;
    private int limiteItensPedido;
    private String permiteOrcamento;
    private String observacaoPadrao;
    private String emailCopia;
    private String ufPadrao;
    private String versaoLayout;
    /**
     * Held apart from verificarLimiteCredito above; setting one leaves the other as it was.
     */
    private double percentualLimiteCredito;
    private double valorMinimoParcela;
    private int diasValidadeOrcamento;
    private String clienteObrigatorio;
    private String permiteTroca;
    private String alteraQuantidade;
    private String emailSupervisor;
    private String textoRodapePedido;
    private String avisoInicial;
    private String codigoEmpresaPadrao;
    private String serieNota;
    private int tabelaPrecoPromocional;
    private String telefoneSuporte;
    private String alteraPrecoVenda;
    private int formaPagamentoPadrao;
    private String catalogoPadrao;
    private String exibeEstoque;
    private int condicaoPagamentoPadrao;
    private String sincronizaAutomaticamente;
    private int casasDecimaisQuantidade;
    private String exibeCustoProduto;
    private double percentualComissao;
    private String buscaPorCodigoBarras;
    private String cadastraCliente;

    /**
     * Returns 0 until setCodigoVendedor runs, since the field starts at 0.
     */
    public int getCodigoVendedor() {
        return codigoVendedor;
    }

    /**
     * Stores the value unchecked, so 0 or a negative code is kept as given.
     */
    public void setCodigoVendedor(int codigoVendedor) {
        this.codigoVendedor = codigoVendedor;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    /**
     * Accepts null, and the field also starts null; this state and the case that
     * LoginScreenActivity treats as a first access look the same.
     */
    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getCnpjEmpresa() {
        return cnpjEmpresa;
    }

    /**
     * Stores the value as given, without trimming or a format check. Passing null replaces the ""
     * start, and the class comment says ConfigDao.insertConfigs can't bind a null.
     */
    public void setCnpjEmpresa(String cnpjEmpresa) {
        this.cnpjEmpresa = cnpjEmpresa;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDataUltimaExecucao() {
        return dataUltimaExecucao;
    }

    /**
     * The String is kept unchanged, with no parsing, so a malformed date is stored as readily as a
     * valid one.
     */
    public void setDataUltimaExecucao(String dataUltimaExecucao) {
        this.dataUltimaExecucao = dataUltimaExecucao;
    }

    public int getUltimoPedidoWeb() {
        return ultimoPedidoWeb;
    }

    /**
     * No check against the current value, so a lower order number can replace a higher one.
     */
    public void setUltimoPedidoWeb(int ultimoPedidoWeb) {
        this.ultimoPedidoWeb = ultimoPedidoWeb;
    }

    public String getDataServidor() {
        return dataServidor;
    }

    public void setDataServidor(String dataServidor) {
        this.dataServidor = dataServidor;
    }

    public String getVerificarCrf() {
        return verificarCrf;
    }

    public void setVerificarCrf(String verificarCrf) {
        this.verificarCrf = verificarCrf;
    }

    public String getVerificarSus() {
        return verificarSus;
    }

    public void setVerificarSus(String verificarSus) {
        this.verificarSus = verificarSus;
    }

    public String getVerificarAnvisa() {
        return verificarAnvisa;
    }

    public void setVerificarAnvisa(String verificarAnvisa) {
        this.verificarAnvisa = verificarAnvisa;
    }

    public String getVerificarSngpc() {
        return verificarSngpc;
    }

    public void setVerificarSngpc(String verificarSngpc) {
        this.verificarSngpc = verificarSngpc;
    }

    public String getVerificarLimiteCredito() {
        return verificarLimiteCredito;
    }

    /**
     * Stores any String: a lowercase "s" is kept as is, and a later equals("S") on it returns
     * false.
     */
    public void setVerificarLimiteCredito(String verificarLimiteCredito) {
        this.verificarLimiteCredito = verificarLimiteCredito;
    }

    public int getPedidosPendentesWeb() {
        return pedidosPendentesWeb;
    }

    public void setPedidosPendentesWeb(int pedidosPendentesWeb) {
        this.pedidosPendentesWeb = pedidosPendentesWeb;
    }

    public String getVerificarDocFinanceiro() {
        return verificarDocFinanceiro;
    }

    public void setVerificarDocFinanceiro(String verificarDocFinanceiro) {
        this.verificarDocFinanceiro = verificarDocFinanceiro;
    }

    public String getVerificarDocVproduto() {
        return verificarDocVproduto;
    }

    public void setVerificarDocVproduto(String verificarDocVproduto) {
        this.verificarDocVproduto = verificarDocVproduto;
    }

    public String getVerificarDocFproduto() {
        return verificarDocFproduto;
    }

    public void setVerificarDocFproduto(String verificarDocFproduto) {
        this.verificarDocFproduto = verificarDocFproduto;
    }

    public String getBloquearPrprodutoPromocao() {
        return bloquearPrprodutoPromocao;
    }

    public void setBloquearPrprodutoPromocao(String bloquearPrprodutoPromocao) {
        this.bloquearPrprodutoPromocao = bloquearPrprodutoPromocao;
    }

    public String getEmailEmpresa() {
        return emailEmpresa;
    }

    public void setEmailEmpresa(String emailEmpresa) {
        this.emailEmpresa = emailEmpresa;
    }

    public String getControlarFlex() {
        return controlarFlex;
    }

    public void setControlarFlex(String controlarFlex) {
        this.controlarFlex = controlarFlex;
    }

    public double getBaseFlex() {
        return baseFlex;
    }

    /**
     * Stores any double, including negative values, NaN and Infinity, with no rounding.
     */
    public void setBaseFlex(double baseFlex) {
        this.baseFlex = baseFlex;
    }

    public String getBloquearVpedidoMinimo() {
        return bloquearVpedidoMinimo;
    }

    public void setBloquearVpedidoMinimo(String bloquearVpedidoMinimo) {
        this.bloquearVpedidoMinimo = bloquearVpedidoMinimo;
    }

    public int getNpedidosNtransmitidos() {
        return npedidosNtransmitidos;
    }

    public void setNpedidosNtransmitidos(int npedidosNtransmitidos) {
        this.npedidosNtransmitidos = npedidosNtransmitidos;
    }

    public String getMostrarEstoqueLote() {
        return mostrarEstoqueLote;
    }

    public void setMostrarEstoqueLote(String mostrarEstoqueLote) {
        this.mostrarEstoqueLote = mostrarEstoqueLote;
    }

    public String getBloquearFormaPagamento() {
        return bloquearFormaPagamento;
    }

    public void setBloquearFormaPagamento(String bloquearFormaPagamento) {
        this.bloquearFormaPagamento = bloquearFormaPagamento;
    }

    public String getManterPesquisaProduto() {
        return manterPesquisaProduto;
    }

    public void setManterPesquisaProduto(String manterPesquisaProduto) {
        this.manterPesquisaProduto = manterPesquisaProduto;
    }

    public String getPermitirProdutoZerado() {
        return permitirProdutoZerado;
    }

    public void setPermitirProdutoZerado(String permitirProdutoZerado) {
        this.permitirProdutoZerado = permitirProdutoZerado;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getPermitirBonificacao() {
        return permitirBonificacao;
    }

    public void setPermitirBonificacao(String permitirBonificacao) {
        this.permitirBonificacao = permitirBonificacao;
    }

    public String getControlarFlexBonificacao() {
        return controlarFlexBonificacao;
    }

    public void setControlarFlexBonificacao(String controlarFlexBonificacao) {
        this.controlarFlexBonificacao = controlarFlexBonificacao;
    }

    public String getSubstituirPrecoMinimoMinimo() {
        return substituirPrecoMinimoMinimo;
    }

    public void setSubstituirPrecoMinimoMinimo(String substituirPrecoMinimoMinimo) {
        this.substituirPrecoMinimoMinimo = substituirPrecoMinimoMinimo;
    }

    public String getPesquisarEmTempoReal() {
        return pesquisarEmTempoReal;
    }

    public void setPesquisarEmTempoReal(String pesquisarEmTempoReal) {
        this.pesquisarEmTempoReal = pesquisarEmTempoReal;
    }

    public String getMostrarCodigoBarrasListagem() {
        return mostrarCodigoBarrasListagem;
    }

    public void setMostrarCodigoBarrasListagem(String mostrarCodigoBarrasListagem) {
        this.mostrarCodigoBarrasListagem = mostrarCodigoBarrasListagem;
    }

    public String getDataContingencia() {
        return dataContingencia;
    }

    public void setDataContingencia(String dataContingencia) {
        this.dataContingencia = dataContingencia;
    }

    public int getTipoSistema() {
        return tipoSistema;
    }

    public void setTipoSistema(int tipoSistema) {
        this.tipoSistema = tipoSistema;
    }

    public String getPedirGradeReferencia() {
        return pedirGradeReferencia;
    }

    public void setPedirGradeReferencia(String pedirGradeReferencia) {
        this.pedirGradeReferencia = pedirGradeReferencia;
    }

    public String getBloquearPrminPromocao() {
        return bloquearPrminPromocao;
    }

    public void setBloquearPrminPromocao(String bloquearPrminPromocao) {
        this.bloquearPrminPromocao = bloquearPrminPromocao;
    }

    public String getMostrarAvisos() {
        return mostrarAvisos;
    }

    public void setMostrarAvisos(String mostrarAvisos) {
        this.mostrarAvisos = mostrarAvisos;
    }

    public int getNdiasRetroativos() {
        return ndiasRetroativos;
    }

    /**
     * Replaces the starting value of 90 with any int, including 0 or a negative number.
     */
    public void setNdiasRetroativos(int ndiasRetroativos) {
        this.ndiasRetroativos = ndiasRetroativos;
    }

    public String getSubstituirPrecoMinimoCustoBonific() {
        return substituirPrecoMinimoCustoBonific;
    }

    public void setSubstituirPrecoMinimoCustoBonific(String substituirPrecoMinimoCustoBonific) {
        this.substituirPrecoMinimoCustoBonific = substituirPrecoMinimoCustoBonific;
    }

    public int getTipoLimitePrminminBonific() {
        return tipoLimitePrminminBonific;
    }

    public void setTipoLimitePrminminBonific(int tipoLimitePrminminBonific) {
        this.tipoLimitePrminminBonific = tipoLimitePrminminBonific;
    }

    public String getSugerirPrecoCustoBonific() {
        return sugerirPrecoCustoBonific;
    }

    public void setSugerirPrecoCustoBonific(String sugerirPrecoCustoBonific) {
        this.sugerirPrecoCustoBonific = sugerirPrecoCustoBonific;
    }

    public String getMostrarComissaoPedido() {
        return mostrarComissaoPedido;
    }

    public void setMostrarComissaoPedido(String mostrarComissaoPedido) {
        this.mostrarComissaoPedido = mostrarComissaoPedido;
    }

    public String getDescPorQntPmDoMenor() {
        return descPorQntPmDoMenor;
    }

    public void setDescPorQntPmDoMenor(String descPorQntPmDoMenor) {
        this.descPorQntPmDoMenor = descPorQntPmDoMenor;
    }

    public String getMostrarSoProdComEstoq() {
        return mostrarSoProdComEstoq;
    }

    public void setMostrarSoProdComEstoq(String mostrarSoProdComEstoq) {
        this.mostrarSoProdComEstoq = mostrarSoProdComEstoq;
    }

    public String getPedirEnvioEmail() {
        return pedirEnvioEmail;
    }

    public void setPedirEnvioEmail(String pedirEnvioEmail) {
        this.pedirEnvioEmail = pedirEnvioEmail;
    }

    public String getMailPedFrom() {
        return mailPedFrom;
    }

    public void setMailPedFrom(String mailPedFrom) {
        this.mailPedFrom = mailPedFrom;
    }

    public String getMailPedPassword() {
        return mailPedPassword;
    }

    public void setMailPedPassword(String mailPedPassword) {
        this.mailPedPassword = mailPedPassword;
    }

    public String getMailPedSmtp() {
        return mailPedSmtp;
    }

    public void setMailPedSmtp(String mailPedSmtp) {
        this.mailPedSmtp = mailPedSmtp;
    }

    public String getMailPedUser() {
        return mailPedUser;
    }

    public void setMailPedUser(String mailPedUser) {
        this.mailPedUser = mailPedUser;
    }

    public String getMailPedAssunto() {
        return mailPedAssunto;
    }

    public void setMailPedAssunto(String mailPedAssunto) {
        this.mailPedAssunto = mailPedAssunto;
    }

    public String getMailPedTexto() {
        return mailPedTexto;
    }

    public void setMailPedTexto(String mailPedTexto) {
        this.mailPedTexto = mailPedTexto;
    }

    public String getMailPedPorta() {
        return mailPedPorta;
    }

    public void setMailPedPorta(String mailPedPorta) {
        this.mailPedPorta = mailPedPorta;
    }

    public String getAppBloqueado() {
        return appBloqueado;
    }

    public void setAppBloqueado(String appBloqueado) {
        this.appBloqueado = appBloqueado;
    }

    public String getDestacarPrminPed() {
        return destacarPrminPed;
    }

    public void setDestacarPrminPed(String destacarPrminPed) {
        this.destacarPrminPed = destacarPrminPed;
    }

    public String getMostrarMc() {
        return mostrarMc;
    }

    public void setMostrarMc(String mostrarMc) {
        this.mostrarMc = mostrarMc;
    }

    public String getPermitirCampanha() {
        return permitirCampanha;
    }

    public void setPermitirCampanha(String permitirCampanha) {
        this.permitirCampanha = permitirCampanha;
    }

    public String getOcultarPrminPed() {
        return ocultarPrminPed;
    }

    public void setOcultarPrminPed(String ocultarPrminPed) {
        this.ocultarPrminPed = ocultarPrminPed;
    }

    public String getMostrarMcProd() {
        return mostrarMcProd;
    }

    public void setMostrarMcProd(String mostrarMcProd) {
        this.mostrarMcProd = mostrarMcProd;
    }

    public double getEstoqueMaximoListagem() {
        return estoqueMaximoListagem;
    }

    public void setEstoqueMaximoListagem(double estoqueMaximoListagem) {
        this.estoqueMaximoListagem = estoqueMaximoListagem;
    }

    public int getTipoDestEmailRespostaPedido() {
        return tipoDestEmailRespostaPedido;
    }

    /**
     * Accepts any int, so the starting code 2 can be replaced by a value the rest of the program
     * may not know.
     */
    public void setTipoDestEmailRespostaPedido(int tipoDestEmailRespostaPedido) {
        this.tipoDestEmailRespostaPedido = tipoDestEmailRespostaPedido;
    }

    public String getVisualizouNotificacaoNovidades() {
        return visualizouNotificacaoNovidades;
    }

    public void setVisualizouNotificacaoNovidades(String visualizouNotificacaoNovidades) {
        this.visualizouNotificacaoNovidades = visualizouNotificacaoNovidades;
    }

    public int getNumDiasCarenciaResumoTitulos() {
        return numDiasCarenciaResumoTitulos;
    }

    /**
     * Once a value such as 0 is stored, the starting -1 is gone, and it comes back only if a
     * caller sets -1 again.
     */
    public void setNumDiasCarenciaResumoTitulos(int numDiasCarenciaResumoTitulos) {
        this.numDiasCarenciaResumoTitulos = numDiasCarenciaResumoTitulos;
    }

    public String getPermitirCadVisitas() {
        return permitirCadVisitas;
    }

    public void setPermitirCadVisitas(String permitirCadVisitas) {
        this.permitirCadVisitas = permitirCadVisitas;
    }

    public String getHoraUltimaSincronizacao() {
        return horaUltimaSincronizacao;
    }

    public void setHoraUltimaSincronizacao(String horaUltimaSincronizacao) {
        this.horaUltimaSincronizacao = horaUltimaSincronizacao;
    }

    public String getDtUltTentativaAttEstq() {
        return dtUltTentativaAttEstq;
    }

    public void setDtUltTentativaAttEstq(String dtUltTentativaAttEstq) {
        this.dtUltTentativaAttEstq = dtUltTentativaAttEstq;
    }

    public int getNumDiasAvisoValidade() {
        return numDiasAvisoValidade;
    }

    public void setNumDiasAvisoValidade(int numDiasAvisoValidade) {
        this.numDiasAvisoValidade = numDiasAvisoValidade;
    }

    public String getUfEmpresa() {
        return ufEmpresa;
    }

    public void setUfEmpresa(String ufEmpresa) {
        this.ufEmpresa = ufEmpresa;
    }

    public String getFormulaDescFlexBonific() {
        return formulaDescFlexBonific;
    }

    public void setFormulaDescFlexBonific(String formulaDescFlexBonific) {
        this.formulaDescFlexBonific = formulaDescFlexBonific;
    }

    public double getPercentDescFlexBonific() {
        return percentDescFlexBonific;
    }

    public void setPercentDescFlexBonific(double percentDescFlexBonific) {
        this.percentDescFlexBonific = percentDescFlexBonific;
    }

    public double getVpedidoMinimoComplemento() {
        return vpedidoMinimoComplemento;
    }

    public void setVpedidoMinimoComplemento(double vpedidoMinimoComplemento) {
        this.vpedidoMinimoComplemento = vpedidoMinimoComplemento;
    }

    public int getNumDiasClienteInativo() {
        return numDiasClienteInativo;
    }

    public void setNumDiasClienteInativo(int numDiasClienteInativo) {
        this.numDiasClienteInativo = numDiasClienteInativo;
    }

    public String getBloquearPrprodutoPromocaoQnt() {
        return bloquearPrprodutoPromocaoQnt;
    }

    public void setBloquearPrprodutoPromocaoQnt(String bloquearPrprodutoPromocaoQnt) {
        this.bloquearPrprodutoPromocaoQnt = bloquearPrprodutoPromocaoQnt;
    }

    public String getPermitirAlterarCliente() {
        return permitirAlterarCliente;
    }

    public void setPermitirAlterarCliente(String permitirAlterarCliente) {
        this.permitirAlterarCliente = permitirAlterarCliente;
    }

    public String getAplicarLeiReducaoPmc() {
        return aplicarLeiReducaoPmc;
    }

    public void setAplicarLeiReducaoPmc(String aplicarLeiReducaoPmc) {
        this.aplicarLeiReducaoPmc = aplicarLeiReducaoPmc;
    }

    public String getEnderecoEmpresa() {
        return enderecoEmpresa;
    }

    public void setEnderecoEmpresa(String enderecoEmpresa) {
        this.enderecoEmpresa = enderecoEmpresa;
    }

    public String getNumeroEmpresa() {
        return numeroEmpresa;
    }

    public void setNumeroEmpresa(String numeroEmpresa) {
        this.numeroEmpresa = numeroEmpresa;
    }

    public String getBairroEmpresa() {
        return bairroEmpresa;
    }

    public void setBairroEmpresa(String bairroEmpresa) {
        this.bairroEmpresa = bairroEmpresa;
    }

    public String getCidadeEmpresa() {
        return cidadeEmpresa;
    }

    public void setCidadeEmpresa(String cidadeEmpresa) {
        this.cidadeEmpresa = cidadeEmpresa;
    }

    public String getTemaApp() {
        return temaApp;
    }

    public void setTemaApp(String temaApp) {
        this.temaApp = temaApp;
    }

    public int getTipoPrecoListagemProdutos() {
        return tipoPrecoListagemProdutos;
    }

    public void setTipoPrecoListagemProdutos(int tipoPrecoListagemProdutos) {
        this.tipoPrecoListagemProdutos = tipoPrecoListagemProdutos;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the String as given; a null passed here replaces the "" start, and insertConfigs
     * can't bind it.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getAplicarBcComissao() {
        return aplicarBcComissao;
    }

    public void setAplicarBcComissao(String aplicarBcComissao) {
        this.aplicarBcComissao = aplicarBcComissao;
    }

    public int getMetodoLogin() {
        return metodoLogin;
    }

    public void setMetodoLogin(int metodoLogin) {
        this.metodoLogin = metodoLogin;
    }

    public String getUltimaSenhaDigitada() {
        return ultimaSenhaDigitada;
    }

    public void setUltimaSenhaDigitada(String ultimaSenhaDigitada) {
        this.ultimaSenhaDigitada = ultimaSenhaDigitada;
    }

    public String getJaPediuBiometria() {
        return jaPediuBiometria;
    }

    public void setJaPediuBiometria(String jaPediuBiometria) {
        this.jaPediuBiometria = jaPediuBiometria;
    }

    public int getMostrarIndicadoresVendedores() {
        return mostrarIndicadoresVendedores;
    }

    public void setMostrarIndicadoresVendedores(int mostrarIndicadoresVendedores) {
        this.mostrarIndicadoresVendedores = mostrarIndicadoresVendedores;
    }

    public String getSugerirHistoricoPesquisasProd() {
        return sugerirHistoricoPesquisasProd;
    }

    public void setSugerirHistoricoPesquisasProd(String sugerirHistoricoPesquisasProd) {
        this.sugerirHistoricoPesquisasProd = sugerirHistoricoPesquisasProd;
    }

    public int getTipoOrdenacaoHistoricoPesquisasProd() {
        return tipoOrdenacaoHistoricoPesquisasProd;
    }

    public void setTipoOrdenacaoHistoricoPesquisasProd(int tipoOrdenacaoHistoricoPesquisasProd) {
        this.tipoOrdenacaoHistoricoPesquisasProd = tipoOrdenacaoHistoricoPesquisasProd;
    }

    public String getJaMostrouAvisoBuscaVoz() {
        return jaMostrouAvisoBuscaVoz;
    }

    public void setJaMostrouAvisoBuscaVoz(String jaMostrouAvisoBuscaVoz) {
        this.jaMostrouAvisoBuscaVoz = jaMostrouAvisoBuscaVoz;
    }

    public double getPercentMcFaixa1() {
        return percentMcFaixa1;
    }

    /**
     * Each threshold is set on its own, so between a call to this setter and one to
     * setPercentMcFaixa2 the two can be in any order.
     */
    public void setPercentMcFaixa1(double percentMcFaixa1) {
        this.percentMcFaixa1 = percentMcFaixa1;
    }

    public double getPercentMcFaixa2() {
        return percentMcFaixa2;
    }

    public void setPercentMcFaixa2(double percentMcFaixa2) {
        this.percentMcFaixa2 = percentMcFaixa2;
    }

    public String getBloquearMcFaixa1() {
        return bloquearMcFaixa1;
    }

    public void setBloquearMcFaixa1(String bloquearMcFaixa1) {
        this.bloquearMcFaixa1 = bloquearMcFaixa1;
    }

    public String getBloquearMcFaixa2() {
        return bloquearMcFaixa2;
    }

    public void setBloquearMcFaixa2(String bloquearMcFaixa2) {
        this.bloquearMcFaixa2 = bloquearMcFaixa2;
    }

    /**
     * With no setter, a value other than "" can still arrive through Java deserialization of a
     * stream that carries one.
     */
    public String getBloqueiaDescontoItem() {
        return bloqueiaDescontoItem;
    }

    /**
     * Accepts null; since the field also starts null, a stored null looks the same as a field that
     * was never set.
     */
    public void setDataUltimaAtualizacao(String dataUltimaAtualizacao) {
        this.dataUltimaAtualizacao = dataUltimaAtualizacao;
    }

    public void setDataUltimaExportacao(String dataUltimaExportacao) {
        this.dataUltimaExportacao = dataUltimaExportacao;
    }

    /**
     * Stores any int; because the field starts at 0, a stored 0 can't be told apart from a field
     * that was never set.
     */
    public void setUltimoNumeroOrcamento(int ultimoNumeroOrcamento) {
        this.ultimoNumeroOrcamento = ultimoNumeroOrcamento;
    }

    public void setNumeroUltimoPedido(int numeroUltimoPedido) {
        this.numeroUltimoPedido = numeroUltimoPedido;
    }

    public void setUsaComissao(String usaComissao) {
        this.usaComissao = usaComissao;
    }

    public void setUsaRota(String usaRota) {
        this.usaRota = usaRota;
    }

    public void setUsaCodigoBarras(String usaCodigoBarras) {
        this.usaCodigoBarras = usaCodigoBarras;
    }

    public void setUsaPromocao(String usaPromocao) {
        this.usaPromocao = usaPromocao;
    }

    public void setUsaMultiplasEmpresas(String usaMultiplasEmpresas) {
        this.usaMultiplasEmpresas = usaMultiplasEmpresas;
    }

    public void setUsaLote(String usaLote) {
        this.usaLote = usaLote;
    }

    public void setUsaCotacao(String usaCotacao) {
        this.usaCotacao = usaCotacao;
    }

    public void setCalculaImpostos(String calculaImpostos) {
        this.calculaImpostos = calculaImpostos;
    }

    public void setConfirmaPedido(String confirmaPedido) {
        this.confirmaPedido = confirmaPedido;
    }

    /**
     * No range check: negative amounts and values above any limit are kept as passed.
     */
    public void setBonificacaoMaxima(double bonificacaoMaxima) {
        this.bonificacaoMaxima = bonificacaoMaxima;
    }

    public void setCobrancaObrigatoria(String cobrancaObrigatoria) {
        this.cobrancaObrigatoria = cobrancaObrigatoria;
    }

    public void setTabelaPrecoPadrao(int tabelaPrecoPadrao) {
        this.tabelaPrecoPadrao = tabelaPrecoPadrao;
    }

    public void setExibeSaldoCliente(String exibeSaldoCliente) {
        this.exibeSaldoCliente = exibeSaldoCliente;
    }

    public void setBloqueiaClienteInadimplente(String bloqueiaClienteInadimplente) {
        this.bloqueiaClienteInadimplente = bloqueiaClienteInadimplente;
    }

    public void setExibeHistoricoCliente(String exibeHistoricoCliente) {
        this.exibeHistoricoCliente = exibeHistoricoCliente;
    }

    public void setAssuntoEmail(String assuntoEmail) {
        this.assuntoEmail = assuntoEmail;
    }

    public void setPermiteDevolucao(String permiteDevolucao) {
        this.permiteDevolucao = permiteDevolucao;
    }

    public void setControlaEstoque(String controlaEstoque) {
        this.controlaEstoque = controlaEstoque;
    }

    public void setRastreiaLocalizacao(String rastreiaLocalizacao) {
        this.rastreiaLocalizacao = rastreiaLocalizacao;
    }

    public void setPermiteExcluirPedido(String permiteExcluirPedido) {
        this.permiteExcluirPedido = permiteExcluirPedido;
    }

    public void setExigeAssinatura(String exigeAssinatura) {
        this.exigeAssinatura = exigeAssinatura;
    }

    public void setTipoPedidoPadrao(int tipoPedidoPadrao) {
        this.tipoPedidoPadrao = tipoPedidoPadrao;
    }

    public void setPermiteCancelarPedido(String permiteCancelarPedido) {
        this.permiteCancelarPedido = permiteCancelarPedido;
    }

    public void setCalculaFrete(String calculaFrete) {
        this.calculaFrete = calculaFrete;
    }

    public void setExibeTitulosVencidos(String exibeTitulosVencidos) {
        this.exibeTitulosVencidos = exibeTitulosVencidos;
    }

    public void setPermiteEditarPedidoEnviado(String permiteEditarPedidoEnviado) {
        this.permiteEditarPedidoEnviado = permiteEditarPedidoEnviado;
    }

    /**
     * Zero and negative intervals are accepted; no method here starts or times any sync from this
     * value.
     */
    public void setIntervaloSincronizacao(int intervaloSincronizacao) {
        this.intervaloSincronizacao = intervaloSincronizacao;
    }

    public void setSincronizaFotos(String sincronizaFotos) {
        this.sincronizaFotos = sincronizaFotos;
    }

    public void setExibeImagemProduto(String exibeImagemProduto) {
        this.exibeImagemProduto = exibeImagemProduto;
    }

    public void setDescontoPorItem(String descontoPorItem) {
        this.descontoPorItem = descontoPorItem;
    }

    public void setEnviaEmailPedido(String enviaEmailPedido) {
        this.enviaEmailPedido = enviaEmailPedido;
    }

    public void setMensagemOrcamento(String mensagemOrcamento) {
        this.mensagemOrcamento = mensagemOrcamento;
    }

    public void setMensagemRodape(String mensagemRodape) {
        this.mensagemRodape = mensagemRodape;
    }

    public void setMensagemCliente(String mensagemCliente) {
        this.mensagemCliente = mensagemCliente;
    }

    public void setMensagemAviso(String mensagemAviso) {
        this.mensagemAviso = mensagemAviso;
    }

    public void setMensagemPedido(String mensagemPedido) {
        this.mensagemPedido = mensagemPedido;
    }

    public void setMensagemBloqueio(String mensagemBloqueio) {
        this.mensagemBloqueio = mensagemBloqueio;
    }

    public void setMensagemCabecalho(String mensagemCabecalho) {
        this.mensagemCabecalho = mensagemCabecalho;
    }

    public void setDescontoPorPedido(String descontoPorPedido) {
        this.descontoPorPedido = descontoPorPedido;
    }

    public void setImprimePedido(String imprimePedido) {
        this.imprimePedido = imprimePedido;
    }

    public void setPermiteVendaPrazo(String permiteVendaPrazo) {
        this.permiteVendaPrazo = permiteVendaPrazo;
    }

    public void setPedidoSemEstoque(String pedidoSemEstoque) {
        this.pedidoSemEstoque = pedidoSemEstoque;
    }

    public void setImprimeBoleto(String imprimeBoleto) {
        this.imprimeBoleto = imprimeBoleto;
    }

    /**
     * Stores the amount as a double with no rounding, so the approximation noted at baseFlex
     * applies here too.
     */
    public void setValorMinimoPedido(double valorMinimoPedido) {
        this.valorMinimoPedido = valorMinimoPedido;
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }

    public void setUsaTabelaPreco(String usaTabelaPreco) {
        this.usaTabelaPreco = usaTabelaPreco;
    }

    public void setLimiteItensPedido(int limiteItensPedido) {
        this.limiteItensPedido = limiteItensPedido;
    }

    public void setPermiteOrcamento(String permiteOrcamento) {
        this.permiteOrcamento = permiteOrcamento;
    }

    public void setObservacaoPadrao(String observacaoPadrao) {
        this.observacaoPadrao = observacaoPadrao;
    }

    public void setEmailCopia(String emailCopia) {
        this.emailCopia = emailCopia;
    }

    public void setUfPadrao(String ufPadrao) {
        this.ufPadrao = ufPadrao;
    }

    public void setVersaoLayout(String versaoLayout) {
        this.versaoLayout = versaoLayout;
    }

    /**
     * Stores any double, whether it is written as a fraction such as 0.5 or a percent such as 50;
     * the class enforces neither form.
     */
    public void setPercentualLimiteCredito(double percentualLimiteCredito) {
        this.percentualLimiteCredito = percentualLimiteCredito;
    }

    public void setValorMinimoParcela(double valorMinimoParcela) {
        this.valorMinimoParcela = valorMinimoParcela;
    }

    public void setDiasValidadeOrcamento(int diasValidadeOrcamento) {
        this.diasValidadeOrcamento = diasValidadeOrcamento;
    }

    public void setClienteObrigatorio(String clienteObrigatorio) {
        this.clienteObrigatorio = clienteObrigatorio;
    }

    public void setPermiteTroca(String permiteTroca) {
        this.permiteTroca = permiteTroca;
    }

    public void setAlteraQuantidade(String alteraQuantidade) {
        this.alteraQuantidade = alteraQuantidade;
    }

    public void setEmailSupervisor(String emailSupervisor) {
        this.emailSupervisor = emailSupervisor;
    }

    public void setTextoRodapePedido(String textoRodapePedido) {
        this.textoRodapePedido = textoRodapePedido;
    }

    public void setAvisoInicial(String avisoInicial) {
        this.avisoInicial = avisoInicial;
    }

    public void setCodigoEmpresaPadrao(String codigoEmpresaPadrao) {
        this.codigoEmpresaPadrao = codigoEmpresaPadrao;
    }

    public void setSerieNota(String serieNota) {
        this.serieNota = serieNota;
    }

    public void setTabelaPrecoPromocional(int tabelaPrecoPromocional) {
        this.tabelaPrecoPromocional = tabelaPrecoPromocional;
    }

    public void setTelefoneSuporte(String telefoneSuporte) {
        this.telefoneSuporte = telefoneSuporte;
    }

    public void setAlteraPrecoVenda(String alteraPrecoVenda) {
        this.alteraPrecoVenda = alteraPrecoVenda;
    }

    public void setFormaPagamentoPadrao(int formaPagamentoPadrao) {
        this.formaPagamentoPadrao = formaPagamentoPadrao;
    }

    public void setCatalogoPadrao(String catalogoPadrao) {
        this.catalogoPadrao = catalogoPadrao;
    }

    public void setExibeEstoque(String exibeEstoque) {
        this.exibeEstoque = exibeEstoque;
    }

    public void setCondicaoPagamentoPadrao(int condicaoPagamentoPadrao) {
        this.condicaoPagamentoPadrao = condicaoPagamentoPadrao;
    }

    public void setSincronizaAutomaticamente(String sincronizaAutomaticamente) {
        this.sincronizaAutomaticamente = sincronizaAutomaticamente;
    }

    /**
     * Set apart from setCasasDecimaisPreco; the two precision values don't have to match and no
     * method here compares them.
     */
    public void setCasasDecimaisQuantidade(int casasDecimaisQuantidade) {
        this.casasDecimaisQuantidade = casasDecimaisQuantidade;
    }

    public void setExibeCustoProduto(String exibeCustoProduto) {
        this.exibeCustoProduto = exibeCustoProduto;
    }

    public void setPercentualComissao(double percentualComissao) {
        this.percentualComissao = percentualComissao;
    }

    public void setBuscaPorCodigoBarras(String buscaPorCodigoBarras) {
        this.buscaPorCodigoBarras = buscaPorCodigoBarras;
    }

    /**
     * The value is kept as passed: "S", "N", "" and null are all accepted, since this field has no
     * initializer and no check.
     */
    public void setCadastraCliente(String cadastraCliente) {
        this.cadastraCliente = cadastraCliente;
    }

}
