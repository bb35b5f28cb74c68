/*
 * Holds a product reference text, a quantity and a unit price as a serializable bean. Setters
 * store values unchanged, and no line total is computed.
 */
package app.model;

import java.io.Serializable;

public class ProductItem implements Serializable {
    private String referenceCode;
    /**
     * quantity is a double, so fractional amounts are allowed, and neither it nor unitPrice is
     * checked for sign.
     */
    private double quantity;
    private double unitPrice;

    // Getter and setter methods for each field...

    public void setProductCode(int produto) {
    }

    public String getReferenceCode() {
        return this.referenceCode;
    }

    public void setReferenceCode(String referencia) {
        this.referenceCode = referencia;
    }

    public double getQuantity() {
        return this.quantity;
    }

    public void setQuantity(double quantidade) {
        this.quantity = quantidade;
    }

    public double getUnitPrice() {
        return this.unitPrice;
    }

    public void setUnitPrice(double valorUnitario) {
        this.unitPrice = valorUnitario;
    }
}
