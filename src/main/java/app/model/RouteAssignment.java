/*
 * Serializable link between a route, a customer and that customer's vendor, held as int codes,
 * with a String status.
 */
package app.model;

import java.io.Serializable;

public class RouteAssignment implements Serializable {

    private int rota;
    private int cliente;
    private int vendedorCliente;
    /**
     * status has no initializer, so it is null until setStatus runs; a comparison should put the
     * literal first.
     */
    private String status;

    public int getRota() {
        return rota;
    }

    public void setRota(int rota) {
        this.rota = rota;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public int getVendedorCliente() {
        return vendedorCliente;
    }

    public void setVendedorCliente(int vendedorCliente) {
        this.vendedorCliente = vendedorCliente;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
