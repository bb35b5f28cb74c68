/*
 * Data holder for one device that can be picked as a destination: seller code and name, the device
 * token and app as text, and an int selection flag, all set and read through plain accessors.
 */
package app.model;

import java.io.Serializable;

/**
 * Seller device offered as a destination when sending a notification
 * (VENDEDORES joined with TOKENS). selecionado is 1 when chosen.
 */
public class NotificacaoEnviadaDispEscolhaModel implements Serializable {

    /**
     * id has a setter but no getter, so it can be filled from a query yet never read back through
     * this class.
     */
    private int id;
    private int codigoVendedor;
    private String nomeVendedor;
    private String token;
    private String aplicativo;
    /**
     * An int, so it reads 0 until a setter gives it a value.
     */
    private int selecionado;

    public void setId(int id) {
        this.id = id;
    }

    public int getCodigoVendedor() {
        return codigoVendedor;
    }

    public void setCodigoVendedor(int codigoVendedor) {
        this.codigoVendedor = codigoVendedor;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAplicativo() {
        return aplicativo;
    }

    public void setAplicativo(String aplicativo) {
        this.aplicativo = aplicativo;
    }

    public int getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(int selecionado) {
        this.selecionado = selecionado;
    }
}
