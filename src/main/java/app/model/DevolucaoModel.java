/*
 * Data holder for one goods return: seller and client as int codes, the date as text and the
 * amount as a double, each passed through its getter and setter unchanged.
 */
package app.model;

import java.io.Serializable;

/**
 * Goods return of a client (table DEVOLUCOES).
 */
public class DevolucaoModel implements Serializable {

    private int vendedor;
    private int cliente;
    /**
     * The date is plain text, so no format is checked here.
     */
    private String data;
    private double valor;

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
