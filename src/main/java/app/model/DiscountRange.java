/*
 * Serializable bean for one vendor's discount band: descInicial and descFinal bound the range, and
 * baseCalculo is stored with it. All values are 0 until set.
 */
package app.model;

import java.io.Serializable;

public class DiscountRange implements Serializable {

    private int vendedor;
    /**
     * Nothing checks that descInicial is at most descFinal, so a caller testing whether a discount
     * falls inside the band cannot rely on that order.
     */
    private double descInicial;
    private double descFinal;
    private double baseCalculo;

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public double getDescInicial() {
        return descInicial;
    }

    public void setDescInicial(double descInicial) {
        this.descInicial = descInicial;
    }

    public double getDescFinal() {
        return descFinal;
    }

    public void setDescFinal(double descFinal) {
        this.descFinal = descFinal;
    }

    public double getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(double baseCalculo) {
        this.baseCalculo = baseCalculo;
    }

}
