/*
 * Serializable per-product sales summary: code and name, quantities sold, stock as a number and as
 * text, a laboratory name, an average price and a total value. Each field is stored as passed with
 * no checks.
 */
package app.model;

import java.io.Serializable;

public class ProductSummary implements Serializable {

    private int productCode;

    private String productName;

    private int quantitySold;

    /**
     * A double, so fractional stock is allowed.
     */
    private double stock;

    private String laboratory;

    /**
     * Set separately from stock; nothing keeps the text in step with the numeric value.
     */
    private String stockText;

    /**
     * An int separate from quantitySold; neither is derived from the other.
     */
    private int totalProductQuantity;

    private double averagePrice;

    /**
     * Not computed from averagePrice and a quantity; 10 units at 2.5 give 25 here only if the
     * caller sets 25.
     */
    private double totalValue;

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int codProduto) {
        this.productCode = codProduto;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String nomeProduto) {
        this.productName = nomeProduto;
    }

    public int getQuantitySold() {
        return quantitySold;
    }

    public void setQuantitySold(int qntVendidos) {
        this.quantitySold = qntVendidos;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double estoque) {
        this.stock = estoque;
    }

    public String getLaboratory() {
        return laboratory;
    }

    public void setLaboratory(String laboratorio) {
        this.laboratory = laboratorio;
    }

    public String getStockText() {
        return stockText;
    }

    public void setStockText(String estoqueStr) {
        this.stockText = estoqueStr;
    }

    public int getTotalProductQuantity() {
        return totalProductQuantity;
    }

    public void setTotalProductQuantity(int qntTotProd) {
        this.totalProductQuantity = qntTotProd;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double precoMedio) {
        this.averagePrice = precoMedio;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double valorTotal) {
        this.totalValue = valorTotal;
    }
}
