/*
 * Serializable description of one route: an int code and name, a text date and note, the seller
 * id, a client count, and two parallel groups of five strings for the start and end addresses. All
 * fields are independent, and setters store what they get with nothing checked or derived.
 */
package app.model;

import java.io.Serializable;

public class DeliveryRoute implements Serializable {

    private int code;

    private String name;

    /**
     * Kept as text; no date format is parsed or enforced.
     */
    private String date;

    private String note;

    private int sellerId;

    /**
     * Stored as set; nothing here counts route clients or checks this number against any list.
     */
    private int clientCount;

    /**
     * First of five Strings for the starting point, in the order address, number, district, city,
     * state; the endAddress group mirrors it field for field.
     */
    private String startAddress;

    /**
     * A String rather than a number, so values with letters, blanks or leading zeros are kept as
     * given.
     */
    private String startNumber;

    private String startDistrict;

    private String startCity;

    /**
     * State held as a String; nothing checks its length or value.
     */
    private String startState;

    /**
     * Start of the destination group; it is set independently, so start and end may hold the same
     * place.
     */
    private String endAddress;

    private String endNumber;

    private String endDistrict;

    private String endCity;

    private String endState;

    public int getCode() {
        return code;
    }

    public void setCode(int codigo) {
        this.code = codigo;
    }

    public String getName() {
        return name;
    }

    public void setName(String nome) {
        this.name = nome;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String data) {
        this.date = data;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String observacao) {
        this.note = observacao;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int vendedor) {
        this.sellerId = vendedor;
    }

    public int getClientCount() {
        return clientCount;
    }

    public void setClientCount(int qntClienteRota) {
        this.clientCount = qntClienteRota;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String enderecoPartida) {
        this.startAddress = enderecoPartida;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String numeroPartida) {
        this.startNumber = numeroPartida;
    }

    public String getStartDistrict() {
        return startDistrict;
    }

    public void setStartDistrict(String bairroPartida) {
        this.startDistrict = bairroPartida;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String cidadePartida) {
        this.startCity = cidadePartida;
    }

    public String getStartState() {
        return startState;
    }

    public void setStartState(String ufPartida) {
        this.startState = ufPartida;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String enderecoDestino) {
        this.endAddress = enderecoDestino;
    }

    public String getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(String numeroDestino) {
        this.endNumber = numeroDestino;
    }

    public String getEndDistrict() {
        return endDistrict;
    }

    public void setEndDistrict(String bairroDestino) {
        this.endDistrict = bairroDestino;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String cidadeDestino) {
        this.endCity = cidadeDestino;
    }

    public String getEndState() {
        return endState;
    }

    public void setEndState(String ufDestino) {
        this.endState = ufDestino;
    }
}
