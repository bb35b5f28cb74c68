/*
 * Holds a client's full name, short name and amount sold as a plain mutable bean. Unlike the
 * Serializable model classes, it does not implement Serializable. Each getter returns what its
 * setter last stored, and no value is checked or derived.
 */
package app.model;

public class ClientSummary {
    private String clientName;
    private String shortClientName;
    private double totalSold;

    // Getters and setters for each field
    public void setClientCode(int codCliente) {
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String nomeCliente) {
        this.clientName = nomeCliente;
    }

    public String getShortClientName() {
        return shortClientName;
    }

    public void setShortClientName(String nomeCurtoCliente) {
        this.shortClientName = nomeCurtoCliente;
    }

    public double getTotalSold() {
        return totalSold;
    }

    public void setTotalSold(double totalVendido) {
        this.totalSold = totalVendido;
    }
}
