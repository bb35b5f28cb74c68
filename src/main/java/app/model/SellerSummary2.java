/*
 * Holds a seller's full name, short name and amount sold as a plain mutable bean. Unlike the
 * Serializable model classes, it does not implement Serializable. Getters return what setters last
 * stored, with no checks.
 */
package app.model;

public class SellerSummary2 {
    private String sellerName;
    private String shortSellerName;
    private double totalSold;

    // Getters and setters for each field
    public void setSellerCode(int codVendedor) {
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String nomeVendedor) {
        this.sellerName = nomeVendedor;
    }

    public String getShortSellerName() {
        return shortSellerName;
    }

    public void setShortSellerName(String nomeCurtoVendedor) {
        this.shortSellerName = nomeCurtoVendedor;
    }

    public double getTotalSold() {
        return totalSold;
    }

    public void setTotalSold(double totalVendido) {
        this.totalSold = totalVendido;
    }
}
