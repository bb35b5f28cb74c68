/*
 * Carries a compact view of one order for listing. It holds codes and names of client and seller,
 * date and time text, type, origin, payment codes, totals, invoice number, flex balance, points, a
 * reference and a note. It is a serializable bean whose setters store values unchanged, and no
 * value is derived from another.
 */
package app.model;

import java.io.Serializable;

/**
 * Java derives the serialization ID from the class's members, so changing them breaks reading
 * summaries serialized before.
 */
public class OrderSummary implements Serializable {
    private int orderCode;
    /**
     * clientCode is an int here while Order2 keeps it as a long, so filling this from an Order2
     * needs a narrowing cast.
     */
    private int clientCode;
    private String clientName;
    private int sellerCode;
    private String sellerName;
    /**
     * date and time are separate strings; this class neither parses nor joins them.
     */
    private String date;
    private String time;
    /**
     * type and origin are free text, and no fixed set of values is checked here.
     */
    private String type;
    private String origin;
    private int paymentCondition;
    private int paymentMethod;
    private double totalValue;
    /**
     * invoiceNumber is an int that reads 0 until set.
     */
    private int invoiceNumber;
    private double flexBalance;
    private double totalSt;
    /**
     * orderReference is text set through setOrderReference, separate from the int orderCode, and
     * both can be set for one order.
     */
    private String orderReference;
    /**
     * Points, flexBalance and totalSt are doubles stored as given, not summed from item lines
     * here.
     */
    private double clientPoints;
    private double sellerPoints;
    private String orderNote;

    // Getters and setters for each field


    public int getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(int codigo) {
        this.orderCode = codigo;
    }

    public int getClientCode() {
        return clientCode;
    }

    public void setClientCode(int cliente) {
        this.clientCode = cliente;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String nomeCliente) {
        this.clientName = nomeCliente;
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

    public String getDate() {
        return date;
    }

    public void setDate(String data) {
        this.date = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String hora) {
        this.time = hora;
    }

    public String getType() {
        return type;
    }

    public void setType(String tipo) {
        this.type = tipo;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origem) {
        this.origin = origem;
    }

    public int getPaymentCondition() {
        return paymentCondition;
    }

    public void setPaymentCondition(int condicaoPagamento) {
        this.paymentCondition = condicaoPagamento;
    }

    public void setPaymentConditionName(String nomeCondicaoPagamento) {
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int formaPagamento) {
        this.paymentMethod = formaPagamento;
    }

    public void setPaymentMethodName(String nomeFormaPagamento) {
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double valorTotal) {
        this.totalValue = valorTotal;
    }

    public int getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(int notaFiscal) {
        this.invoiceNumber = notaFiscal;
    }

    public double getFlexBalance() {
        return flexBalance;
    }

    public void setFlexBalance(double saldoFlex) {
        this.flexBalance = saldoFlex;
    }

    public double getTotalSt() {
        return totalSt;
    }

    public void setTotalSt(double valorTotalSt) {
        this.totalSt = valorTotalSt;
    }

    public String getOrderReference() {
        return orderReference;
    }

    public void setOrderReference(String codigoPedido) {
        this.orderReference = codigoPedido;
    }

    public double getClientPoints() {
        return clientPoints;
    }

    public void setClientPoints(double pontosCliente) {
        this.clientPoints = pontosCliente;
    }

    public double getSellerPoints() {
        return sellerPoints;
    }

    public void setSellerPoints(double pontosVendedor) {
        this.sellerPoints = pontosVendedor;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String obsPedido) {
        this.orderNote = obsPedido;
    }
}
