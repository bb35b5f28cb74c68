/*
 * Serializable bean of four values for one customer, identified by the int cliente: the doubles
 * vencidas, aVencer and credito, which are all 0 until set.
 */
package app.model;

import java.io.Serializable;

public class CustomerCredit implements Serializable {

    private int cliente;
    private double vencidas;
    private double aVencer;
    private double credito;

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public double getVencidas() {
        return vencidas;
    }

    public void setVencidas(double vencidas) {
        this.vencidas = vencidas;
    }

    /**
     * The accessors are named getAVencer and setAVencer. JavaBeans introspection therefore derives
     * the property name "AVencer", not "aVencer".
     */
    public double getAVencer() {
        return aVencer;
    }

    public void setAVencer(double aVencer) {
        this.aVencer = aVencer;
    }

    public double getCredito() {
        return credito;
    }

    public void setCredito(double credito) {
        this.credito = credito;
    }

}
