/*
 * Serializable record of a product id with a text date, a price and a quantity, all set without
 * checks.
 */
package app.model;

import java.io.Serializable;

public class PriceRecord implements Serializable {

    private int productId;

    private String date;

    /**
     * price and quantity are separate doubles; nothing here multiplies them or keeps a total.
     */
    private double price;

    private double quantity;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int produto) {
        this.productId = produto;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String data) {
        this.date = data;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double preco) {
        this.price = preco;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantidade) {
        this.quantity = quantidade;
    }
}
