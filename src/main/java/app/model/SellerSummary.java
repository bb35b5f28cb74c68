/*
 * Serializable per-seller summary: id and name, total sales and a flex value as doubles, and four
 * int counts. Every field is stored as passed, and none is derived from the others.
 */
package app.model;

import java.io.Serializable;

public class SellerSummary implements Serializable {

    private int sellerId;

    private String sellerName;

    private double totalSales;

    /**
     * A double stored as passed; nothing here derives it from totalSales.
     */
    private double flexValue;

    private int itemCount;

    /**
     * salesCount and itemCount are separate ints set independently.
     */
    private int salesCount;

    private int totalCustomers;

    /**
     * No relation to totalCustomers is enforced, so a caller may set more active customers than
     * total customers.
     */
    private int activeCustomers;

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int codVendedor) {
        this.sellerId = codVendedor;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String nomeVendedor) {
        this.sellerName = nomeVendedor;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(double totalVenda) {
        this.totalSales = totalVenda;
    }

    public double getFlexValue() {
        return flexValue;
    }

    public void setFlexValue(double valorFlex) {
        this.flexValue = valorFlex;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int qtdItens) {
        this.itemCount = qtdItens;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int qtdVendas) {
        this.salesCount = qtdVendas;
    }

    public int getTotalCustomers() {
        return totalCustomers;
    }

    public void setTotalCustomers(int totalClientes) {
        this.totalCustomers = totalClientes;
    }

    public int getActiveCustomers() {
        return activeCustomers;
    }

    public void setActiveCustomers(int totalClientesAtivos) {
        this.activeCustomers = totalClientesAtivos;
    }
}
