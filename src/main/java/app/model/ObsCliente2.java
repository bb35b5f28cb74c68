/*
 * Data holder for one client observation: the client code as a long, the text, the update time as
 * a String and the seller as an int code, each set and read unchanged.
 */
package app.model;

import java.io.Serializable;

/**
 * Client observation (table OBSCLIENTE), one per client, saved by a seller.
 */
public class ObsCliente2 implements Serializable {

    /**
     * cliente is a long, unlike the int cliente of DevolucaoModel; an int code widens into it
     * without loss, but going back needs a cast.
     */
    private long cliente;
    private String obs;
    private String dataUpdate;
    private int vendedor;

    public long getCliente() {
        return cliente;
    }

    public void setCliente(long cliente) {
        this.cliente = cliente;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getDataUpdate() {
        return dataUpdate;
    }

    public void setDataUpdate(String dataUpdate) {
        this.dataUpdate = dataUpdate;
    }

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }
}
