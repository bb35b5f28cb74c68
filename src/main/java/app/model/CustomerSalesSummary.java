/*
 * Holds one seller and customer pairing with the customer's name and a total sold; unlike most
 * classes here it is not Serializable.
 */
package app.model;

public class CustomerSalesSummary {

    private int sellerId;

    private int customerId;

    private String customerName;

    /**
     * Stored exactly as passed; nothing here sums or rounds it.
     */
    private double totalSold;

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int codcodVendedor) {
        this.sellerId = codcodVendedor;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * Takes an int, so a long id from CustomerContact must be narrowed first.
     */
    public void setCustomerId(int codCliente) {
        this.customerId = codCliente;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String nomeCliente) {
        this.customerName = nomeCliente;
    }

    public double getTotalSold() {
        return totalSold;
    }

    public void setTotalSold(double totalVendido) {
        this.totalSold = totalVendido;
    }
}
