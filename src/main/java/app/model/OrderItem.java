/*
 * Serializable holder for one item's quantity, unit price, text order date and origin.
 */
package app.model;

import java.io.Serializable;

public class OrderItem implements Serializable {

    /**
     * A double, so fractional quantities are allowed; nothing here multiplies it by unitPrice or
     * keeps a line total.
     */
    private double quantity;

    private double unitPrice;

    /**
     * Plain text; no format is enforced.
     */
    private String orderDate;

    private String origin;

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String dataPedido) {
        this.orderDate = dataPedido;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origemPedido) {
        this.origin = origemPedido;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantidade) {
        this.quantity = quantidade;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double valorUnitario) {
        this.unitPrice = valorUnitario;
    }
}
