/*
 * Serializable bean summing up one customer's debt: the int cliente with nomeCliente, the int
 * vendedor, and the doubles totalVencido and totalAVencer. No field has an initializer, so the
 * name is null and the numbers are 0 until set.
 */
package app.model;

import java.io.Serializable;

public class CustomerDebt implements Serializable {

    private int cliente;
    private String nomeCliente;
    private int vendedor;

    private double totalVencido;
    private double totalAVencer;

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }


    public int getVendedor() {
        return vendedor;
    }

    /**
     * No getter matches setNomeVendedor, so this int code is the only seller information the
     * object returns.
     */
    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    // O nome do vendedor não é armazenado.
    public void setNomeVendedor(String nomeVendedor) {
    }

    public double getTotalVencido() {
        return totalVencido;
    }

    public void setTotalVencido(double totalVencido) {
        this.totalVencido = totalVencido;
    }

    public double getTotalAVencer() {
        return totalAVencer;
    }

    public void setTotalAVencer(double totalAVencer) {
        this.totalAVencer = totalAVencer;
    }


}
