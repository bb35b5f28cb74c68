/*
 * Serializable row describing one customer on a route. It holds route and customer codes, the
 * customer's vendor code and name, address parts, coordinates, city and state as text, a selection
 * flag and a status. It stores values only, and nothing in it refers to RouteAssignment, although
 * both carry route, customer, vendor and status.
 */
package app.model;

import java.io.Serializable;

public class RouteCustomer implements Serializable {

    private int codRota;
    /**
     * The customer code is an int here, while Customer keeps its codigo as a long. Converting a
     * long code needs a cast, and that cast drops the high bits of any code beyond int range.
     */
    private int codCliente;
    private int codVendedorCliente;
    private String nomeVendedorCliente;
    private String nomeCliente;
    private String enderecoCliente;
    private String numeroCliente;
    private String bairroCliente;
    /**
     * The coordinates are doubles that start at 0.0, the same default Customer uses. A customer
     * without a location therefore sits at 0,0 unless the caller filters it out.
     */
    private double latitudeCliente;
    private double longitudeCliente;
    /**
     * The city is text here, unlike Customer's int cidade code.
     */
    private String cidadeCliente;
    private String ufCliente;
    /**
     * selecionado is the only boolean and starts false. It is mutable state on the object, so
     * every holder of the same instance sees a change to it.
     */
    private boolean selecionado;
    /**
     * status has no initializer and is null until set.
     */
    private String status;

    public int getCodRota() {
        return codRota;
    }

    public void setCodRota(int codRota) {
        this.codRota = codRota;
    }

    public int getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(int codCliente) {
        this.codCliente = codCliente;
    }

    public int getCodVendedorCliente() {
        return codVendedorCliente;
    }

    public void setCodVendedorCliente(int codVendedorCliente) {
        this.codVendedorCliente = codVendedorCliente;
    }

    public String getNomeVendedorCliente() {
        return nomeVendedorCliente;
    }

    public void setNomeVendedorCliente(String nomeVendedorCliente) {
        this.nomeVendedorCliente = nomeVendedorCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getEnderecoCliente() {
        return enderecoCliente;
    }

    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public String getNumeroCliente() {
        return numeroCliente;
    }

    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    public String getBairroCliente() {
        return bairroCliente;
    }

    public void setBairroCliente(String bairroCliente) {
        this.bairroCliente = bairroCliente;
    }

    public double getLatitudeCliente() {
        return latitudeCliente;
    }

    public void setLatitudeCliente(double latitudeCliente) {
        this.latitudeCliente = latitudeCliente;
    }

    public double getLongitudeCliente() {
        return longitudeCliente;
    }

    public void setLongitudeCliente(double longitudeCliente) {
        this.longitudeCliente = longitudeCliente;
    }

    public String getCidadeCliente() {
        return cidadeCliente;
    }

    public void setCidadeCliente(String cidadeCliente) {
        this.cidadeCliente = cidadeCliente;
    }

    public String getUfCliente() {
        return ufCliente;
    }

    public void setUfCliente(String ufCliente) {
        this.ufCliente = ufCliente;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
