/*
 * Describes one order line as a serializable bean: its order and product, the batch, quantities
 * sold and returned, three prices, the discount, the line total and points for client and seller.
 * Setters store values as given. The line total is not computed from quantity, price and discount,
 * and returnedQuantity is not checked against quantity.
 */
package app.model;

import java.io.Serializable;

public class OrderItem2 implements Serializable {
    /**
     * orderNumber is an int that reads 0 until set, and this class does not check it against any
     * order.
     */
    private int orderNumber;
    private int productCode;
    private String productName;
    private String batch;
    /**
     * quantity and returnedQuantity are doubles, so fractional amounts are allowed, and neither is
     * kept non-negative.
     */
    private double quantity;
    private double returnedQuantity;
    /**
     * unitPrice, listPrice and minPrice are stored side by side, with no check that the unit price
     * is at or above minPrice.
     */
    private double unitPrice;
    private double listPrice;
    private double minPrice;
    private double discountPercent;
    private double discountValue;
    private double totalValue;
    /**
     * clientPoints and sellerPoints are doubles that read 0.0 until set and are not derived from
     * totalValue.
     */
    private double clientPoints;
    private double sellerPoints;

    // Getters and setters for each field
    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int pedido) {
        this.orderNumber = pedido;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int produto) {
        this.productCode = produto;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String nomeProduto) {
        this.productName = nomeProduto;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String lote) {
        this.batch = lote;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantidade) {
        this.quantity = quantidade;
    }

    public double getReturnedQuantity() {
        return returnedQuantity;
    }

    public void setReturnedQuantity(double quantidadeDevolvida) {
        this.returnedQuantity = quantidadeDevolvida;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double precoUnitario) {
        this.unitPrice = precoUnitario;
    }

    public double getListPrice() {
        return listPrice;
    }

    public void setListPrice(double precoLista) {
        this.listPrice = precoLista;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double precoMinimo) {
        this.minPrice = precoMinimo;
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

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double valorTotal) {
        this.totalValue = valorTotal;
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
}
