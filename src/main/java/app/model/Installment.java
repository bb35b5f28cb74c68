/*
 * Serializable record of one receivable installment: who owes it, which sellers are tied to it,
 * the invoice and boleto it belongs to, its amounts, its dates and two text status fields. Every
 * value is stored exactly as the setter receives it, and no amount, date or status is derived,
 * checked or kept consistent with another. Numbers start at 0 and Strings at null until set.
 */
package app.model;

import java.io.Serializable;

public class Installment implements Serializable {

    /**
     * Código lançamento parcela.
     */
    private int installment;

    /**
     * Cliente.
     */
    private int customerId;

    /**
     * Set apart from customerId and never looked up from it, so the two can disagree if callers
     * fill them from different sources.
     */
    private String customerName;

    /**
     * Vendedor.
     */
    private int sellerId;

    /**
     * Vendedor da venda.
     */
    private int saleSellerId;

    /**
     * Número da parcela.
     */
    private int installmentNumber;

    /**
     * Ordem da parcela.
     */
    private String installmentOrder;

    /**
     * Conta de recebimento.
     */
    private int account;

    /**
     * Número da NF.
     */
    private int invoiceNumber;

    /**
     * Série da NF.
     */
    private int invoiceSeries;

    /**
     * Código do Boleto.
     */
    private int boletoNumber;

    /**
     * Nome do banco no boleto.
     */
    private String bankName;

    /**
     * Despesas de baixa.
     */
    private double expenses;

    /**
     * Valor da NF.
     */
    private double invoiceValue;

    /**
     * Valor de parcela.
     */
    private double installmentValue;

    /**
     * Valor pago.
     */
    private double paidValue;

    /**
     * Saldo da parcela.
     */
    private double pendingValue;

    /**
     * Despesas da parcela.
     */
    private double pendingExpenses;

    /**
     * Data de emissão.
     */
    private String issueDate;

    /**
     * Data de vencimento.
     */
    private String dueDate;

    /**
     * Data quitação.
     */
    private String paymentDate;

    /**
     * Situação.
     */
    private String status;

    /**
     * Observação.
     */
    private String observation;

    /**
     * Código do pedido de venda que gerou o título.
     */
    private int erpOrderCode;

    /**
     * A second text status next to status; each has its own accessors and neither is derived from
     * the other.
     */
    private String situation;

    public int getInstallment() {
        return installment;
    }

    public void setInstallment(int parcela) {
        this.installment = parcela;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * An int, while Order and CustomerContact hold the customer id as a long.
     */
    public void setCustomerId(int cliente) {
        this.customerId = cliente;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String nomeCliente) {
        this.customerName = nomeCliente;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int vendedor) {
        this.sellerId = vendedor;
    }

    /**
     * Ignores its argument; the class keeps only the numeric sellerId and has no field or getter
     * for a seller name.
     */
    public void setSellerName(String nomeVendedor) {}

    public int getSaleSellerId() {
        return saleSellerId;
    }

    public void setSaleSellerId(int vendedorVenda) {
        this.saleSellerId = vendedorVenda;
    }

    /**
     * Like setSellerName, it drops the name passed in and keeps only saleSellerId.
     */
    public void setSaleSellerName(String nomeVendedorVenda) {}

    public int getInstallmentNumber() {
        return installmentNumber;
    }

    /**
     * installmentNumber is an int while installmentOrder is a separate String, and setting one
     * does not update the other.
     */
    public void setInstallmentNumber(int numeroParcela) {
        this.installmentNumber = numeroParcela;
    }

    public String getInstallmentOrder() {
        return installmentOrder;
    }

    public void setInstallmentOrder(String ordemParcela) {
        this.installmentOrder = ordemParcela;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int conta) {
        this.account = conta;
    }

    public int getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * Number and series are separate ints set independently; nothing here combines or checks them.
     */
    public void setInvoiceNumber(int notaFiscal) {
        this.invoiceNumber = notaFiscal;
    }

    public int getInvoiceSeries() {
        return invoiceSeries;
    }

    public void setInvoiceSeries(int serieNotaFiscal) {
        this.invoiceSeries = serieNotaFiscal;
    }

    public int getBoletoNumber() {
        return boletoNumber;
    }

    /**
     * An int code held apart from bankName; the two are set independently.
     */
    public void setBoletoNumber(int boleto) {
        this.boletoNumber = boleto;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String nomeBanco) {
        this.bankName = nomeBanco;
    }

    public double getExpenses() {
        return expenses;
    }

    /**
     * Stored as given; pendingExpenses is a separate field and does not change when this one does.
     */
    public void setExpenses(double despesas) {
        this.expenses = despesas;
    }

    public double getInvoiceValue() {
        return invoiceValue;
    }

    public void setInvoiceValue(double valorNotaFiscal) {
        this.invoiceValue = valorNotaFiscal;
    }

    public double getInstallmentValue() {
        return installmentValue;
    }

    public void setInstallmentValue(double valorParcela) {
        this.installmentValue = valorParcela;
    }

    public double getPaidValue() {
        return paidValue;
    }

    public void setPaidValue(double valorPago) {
        // No relation among installmentValue, paidValue and pendingValue is enforced; for example,
        // setting paidValue to 40 on an installment of 100 leaves pendingValue at whatever was
        // last set, not 60.
        this.paidValue = valorPago;
    }

    public double getPendingValue() {
        return pendingValue;
    }

    public void setPendingValue(double valorPendente) {
        this.pendingValue = valorPendente;
    }

    public double getPendingExpenses() {
        return pendingExpenses;
    }

    public void setPendingExpenses(double valorPendenteDespesas) {
        this.pendingExpenses = valorPendenteDespesas;
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * Dates here are plain Strings; nothing parses, compares or validates issueDate, dueDate or
     * paymentDate.
     */
    public void setIssueDate(String dataEmissao) {
        this.issueDate = dataEmissao;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dataVencimento) {
        this.dueDate = dataVencimento;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String dataPagamento) {
        this.paymentDate = dataPagamento;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String obs) {
        this.observation = obs;
    }

    public int getErpOrderCode() {
        return erpOrderCode;
    }

    /**
     * Order.getCode returns a long, so putting an order code here needs a narrowing cast, and
     * values above Integer.MAX_VALUE would not fit.
     */
    public void setErpOrderCode(int codigoPedidoErp) {
        this.erpOrderCode = codigoPedidoErp;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situacao2) {
        this.situation = situacao2;
    }
}
