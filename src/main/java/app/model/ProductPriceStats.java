/*
 * Serializable per-product price summary: code, name, current, highest, lowest and average price,
 * and two int counts. Values are stored as given and are not computed here from any sales data.
 */
package app.model;

import java.io.Serializable;

public class ProductPriceStats implements Serializable {

    private int productCode;

    private String productName;

    private double currentPrice;

    private double maxPrice;

    /**
     * No order among minPrice, averagePrice and maxPrice is enforced, so a caller can store a
     * minimum above the maximum.
     */
    private double minPrice;

    private double averagePrice;

    private int quantitySold;

    private int salesCount;

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int codigoProduto) {
        this.productCode = codigoProduto;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String nomeProduto) {
        this.productName = nomeProduto;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double precoAtualProduto) {
        this.currentPrice = precoAtualProduto;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maiorPreco) {
        this.maxPrice = maiorPreco;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double menorPreco) {
        this.minPrice = menorPreco;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double precoMedio) {
        this.averagePrice = precoMedio;
    }

    /**
     * Returns the int field widened to double while the setter takes an int, so 12 comes back as
     * 12.0.
     */
    public double getQuantitySold() {
        return quantitySold;
    }

    public void setQuantitySold(int quantidadeVendida) {
        this.quantitySold = quantidadeVendida;
    }

    /**
     * Widens the int count to a double, the same way getQuantitySold does.
     */
    public double getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int quantidadeVendas) {
        this.salesCount = quantidadeVendas;
    }
}
