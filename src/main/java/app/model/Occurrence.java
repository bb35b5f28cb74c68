/*
 * Data holder for one client visit: code and client as longs, the seller, the reason and the
 * client's seller as int codes, date, time and note as text, plus a status and three display
 * names. Fields pass through plain accessors with no checks, so a display name can disagree with
 * its code when the two are set apart.
 */
package app.model;

import java.io.Serializable;

/**
 * Visit to a client (tables VISITAS and VISITAS_TMP). The client, seller and reason names
 * and the status ("1" sent, "0" local only) are filled by the queries and are not stored.
 */
public class Occurrence implements Serializable {

    /**
     * codigo is a long, so keys beyond the int range fit; it reads 0 until set.
     */
    private long codigo;
    private int vendedor;
    private long cliente;
    private int justificativa;
    /**
     * Date and time are separate Strings, so combining or sorting them needs parsing outside this
     * class.
     */
    private String data;
    private String hora;
    private String obs;
    /**
     * A second int seller code held apart from vendedor; the two may differ and nothing here
     * compares them.
     */
    private int vendedorCliente;
    /**
     * status is a String, so tests must compare text; it is null until set, which matches neither
     * documented value.
     */
    private String status;
    private String nomeCliente;
    private String nomeVendedor;
    private String nomeJustificativa;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public long getCliente() {
        return cliente;
    }

    public void setCliente(long cliente) {
        this.cliente = cliente;
    }

    public int getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(int justificativa) {
        this.justificativa = justificativa;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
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

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getNomeJustificativa() {
        return nomeJustificativa;
    }

    public void setNomeJustificativa(String nomeJustificativa) {
        this.nomeJustificativa = nomeJustificativa;
    }
}
