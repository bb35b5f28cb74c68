/*
 * Holds one order's header as a serializable bean: who sold it and to whom, payment and freight
 * settings, dates, money totals, invoice data and several status flags. Each setter stores its
 * argument as given and each getter returns it, so no total is recalculated here. Values such as
 * totalValue, grossTotal and discountValue stay consistent only if the code filling them keeps
 * them so. Dates and times are plain strings that this class neither parses nor checks. Unset
 * numbers read as 0, and unset strings read as null.
 */
package app.model;

import java.io.Serializable;

/**
 * No serialization ID is declared, so Java derives one from the class's members. Adding, removing
 * or renaming a field or method changes that ID, and objects serialized before the change no
 * longer deserialize.
 */
public class Order2 implements Serializable {
    private int orderCode;
    private int sellerCode;
    private String sellerName;
    /**
     * clientCode is a long while sellerCode and the other codes are int, so copying it into an int
     * field, such as OrderSummary's clientCode, needs an explicit narrowing cast that drops bits
     * beyond the int range.
     */
    private long clientCode;
    private String clientName;
    private int paymentCondition;
    private int paymentMethod;
    private int carrier;
    private String freightType;
    private double freightValue;
    /**
     * issueDate, issueTime and deliveryDate are kept as text. Comparing or sorting them as strings
     * orders them by date only when every writer uses one fixed, zero-padded, year-first format.
     */
    private String issueDate;
    private String issueTime;
    private String deliveryDate;
    private int saleCode;
    private int averagePaymentTerm;
    private String orderType;
    /**
     * totalValue, grossTotal and itemsTotal are three independent fields; setting one never
     * updates the others.
     */
    private double totalValue;
    private double grossTotal;
    private double itemsTotal;
    /**
     * Each discount and surcharge is held as a percent and a value in separate fields. No setter
     * derives one from the other, so changing only one leaves the pair out of step.
     */
    private double discountPercent;
    private double discountValue;
    private double surchargePercent;
    private double surchargeValue;
    /**
     * flexBalance and lastFlexBalance are separate fields and neither setter touches the other, so
     * any before-and-after relation between them is kept by callers.
     */
    private double flexBalance;
    private String status;
    /**
     * invoiceNumber is an int that reads 0 until it is set, so 0 is what an order with no stored
     * invoice number returns.
     */
    private int invoiceNumber;
    private String invoiceIssueDateTime;
    private String invoiceNote;
    private String note;
    private double totalSt;
    private double lastFlexBalance;
    /**
     * sellerFlag, sendFlag and sendEmailFlag are free-form strings, not booleans. This class
     * places no limit on their values, and each is null until set.
     */
    private String sellerFlag;
    private int supervisor;
    private String sendFlag;
    private double paymentConditionDiscount;
    private int priceListCode;
    private String sendEmailFlag;
    private String webOrderId;
    private double commission;
    private double contributionMargin;
    /**
     * erpOrderCode and webOrderId are kept apart from orderCode, and none is derived from another.
     * They read 0 or null until set.
     */
    private int erpOrderCode;
    private String transmissionDateTime;

    /**
     * These two fields are declared after the rest. Field order does not matter to bean access,
     * which goes by method names, or to Java serialization, which matches fields by name.
     */
    private int commercialCondition;
    private boolean controlsFlexOrder;

    // Getters and setters for each field

    public int getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(int codigo) {
        this.orderCode = codigo;
    }

    public int getSellerCode() {
        return sellerCode;
    }

    public void setSellerCode(int vendedor) {
        this.sellerCode = vendedor;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String nomeVendedor) {
        this.sellerName = nomeVendedor;
    }

    public long getClientCode() {
        return clientCode;
    }

    /**
     * Takes a long, matching the field, so codes beyond the int range are kept whole here.
     */
    public void setClientCode(long cliente) {
        this.clientCode = cliente;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String nomeCliente) {
        this.clientName = nomeCliente;
    }

    public int getPaymentCondition() {
        return paymentCondition;
    }

    public void setPaymentCondition(int condicaoPagamento) {
        this.paymentCondition = condicaoPagamento;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int formaPagamento) {
        this.paymentMethod = formaPagamento;
    }

    public int getCarrier() {
        return carrier;
    }

    public void setCarrier(int transportador) {
        this.carrier = transportador;
    }

    public String getFreightType() {
        return freightType;
    }

    public void setFreightType(String tipoFrete) {
        this.freightType = tipoFrete;
    }

    public double getFreightValue() {
        return freightValue;
    }

    public void setFreightValue(double valorFrete) {
        this.freightValue = valorFrete;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String dataEmissao) {
        this.issueDate = dataEmissao;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String horaEmissao) {
        this.issueTime = horaEmissao;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String dataEntrega) {
        this.deliveryDate = dataEntrega;
    }

    public int getSaleCode() {
        return saleCode;
    }

    public void setSaleCode(int codigoVenda) {
        this.saleCode = codigoVenda;
    }

    public int getAveragePaymentTerm() {
        return averagePaymentTerm;
    }

    public void setAveragePaymentTerm(int prazoMedioPagamento) {
        this.averagePaymentTerm = prazoMedioPagamento;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String tipoPedido) {
        this.orderType = tipoPedido;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double valorTotal) {
        this.totalValue = valorTotal;
    }

    public double getGrossTotal() {
        return grossTotal;
    }

    public void setGrossTotal(double valorTotalBruto) {
        this.grossTotal = valorTotalBruto;
    }

    public double getItemsTotal() {
        return itemsTotal;
    }

    public void setItemsTotal(double valorTotalItens) {
        this.itemsTotal = valorTotalItens;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(double percentualDesconto) {
        this.discountPercent = percentualDesconto;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(double valorDesconto) {
        this.discountValue = valorDesconto;
    }

    public double getSurchargePercent() {
        return surchargePercent;
    }

    public void setSurchargePercent(double percentualAcrescimo) {
        this.surchargePercent = percentualAcrescimo;
    }

    public double getSurchargeValue() {
        return surchargeValue;
    }

    public void setSurchargeValue(double valorAcrescimo) {
        this.surchargeValue = valorAcrescimo;
    }

    public double getFlexBalance() {
        return flexBalance;
    }

    public void setFlexBalance(double saldoFlex) {
        this.flexBalance = saldoFlex;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is any string and no change between values is checked, so one call can move an order
     * to any status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public int getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(int notaFiscal) {
        this.invoiceNumber = notaFiscal;
    }

    public String getInvoiceIssueDateTime() {
        return invoiceIssueDateTime;
    }

    public void setInvoiceIssueDateTime(String dataHoraEmissaoNotaFiscal) {
        this.invoiceIssueDateTime = dataHoraEmissaoNotaFiscal;
    }

    public String getInvoiceNote() {
        return invoiceNote;
    }

    public void setInvoiceNote(String obsNotaFiscal) {
        this.invoiceNote = obsNotaFiscal;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String obs) {
        this.note = obs;
    }

    public double getTotalSt() {
        return totalSt;
    }

    public void setTotalSt(double valorTotalSt) {
        this.totalSt = valorTotalSt;
    }

    public double getLastFlexBalance() {
        return lastFlexBalance;
    }

    public void setLastFlexBalance(double ultimoSaldoFlex) {
        this.lastFlexBalance = ultimoSaldoFlex;
    }

    public String getSellerFlag() {
        return sellerFlag;
    }

    public void setSellerFlag(String flagVendedor) {
        this.sellerFlag = flagVendedor;
    }

    public int getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(int supervisor) {
        this.supervisor = supervisor;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String enviar) {
        this.sendFlag = enviar;
    }

    public double getPaymentConditionDiscount() {
        return paymentConditionDiscount;
    }

    public void setPaymentConditionDiscount(double descontoCondicao) {
        this.paymentConditionDiscount = descontoCondicao;
    }

    public int getPriceListCode() {
        return priceListCode;
    }

    public void setPriceListCode(int codListaDePreco) {
        this.priceListCode = codListaDePreco;
    }

    public String getSendEmailFlag() {
        return sendEmailFlag;
    }

    public void setSendEmailFlag(String enviarEmail) {
        this.sendEmailFlag = enviarEmail;
    }

    public String getWebOrderId() {
        return webOrderId;
    }

    public void setWebOrderId(String idPedidoWeb) {
        this.webOrderId = idPedidoWeb;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double valorComissao) {
        this.commission = valorComissao;
    }

    public double getContributionMargin() {
        return contributionMargin;
    }

    public void setContributionMargin(double margemContribuicao) {
        this.contributionMargin = margemContribuicao;
    }

    public int getErpOrderCode() {
        return erpOrderCode;
    }

    public void setErpOrderCode(int codPedidoErp) {
        this.erpOrderCode = codPedidoErp;
    }

    public String getTransmissionDateTime() {
        return transmissionDateTime;
    }

    public void setTransmissionDateTime(String dataHoraTransmissao) {
        this.transmissionDateTime = dataHoraTransmissao;
    }

    public int getCommercialCondition() {
        return commercialCondition;
    }

    public void setCommercialCondition(int condicaoComercial) {
        this.commercialCondition = condicaoComercial;
    }

    /**
     * The "is" prefix on a boolean getter makes the bean property controlsFlexOrder, which is
     * written through setControlsFlexOrder.
     */
    public boolean isControlsFlexOrder() {
        return controlsFlexOrder;
    }

    public void setControlsFlexOrder(boolean controlaFlexPedido) {
        this.controlsFlexOrder = controlaFlexPedido;
    }
}
