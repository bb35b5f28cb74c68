/*
 * Serializable record of one municipality: an int code and tax code, plus a name, state, zip and
 * IBGE code, each set and read without checks.
 */
package app.model;

import java.io.Serializable;

public class Municipality implements Serializable {

    /**
     * Código do município.
     */
    private int code;

    /**
     * Nome do município.
     */
    private String name;

    /**
     * Sigla de UF.
     */
    private String state;

    /**
     * CEP do município.
     */
    private String zip;

    /**
     * Código fiscal.
     */
    private int taxCode;

    /**
     * Código IBGE.
     */
    private String ibgeCode;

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

    public String getState() {
        return state;
    }

    public void setState(String uf) {
        this.state = uf;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Held as a String, so leading zeros and any separators survive, whereas the int fields code
     * and taxCode would drop leading zeros.
     */
    public void setZip(String cep) {
        this.zip = cep;
    }

    public int getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(int codigoFiscal) {
        this.taxCode = codigoFiscal;
    }

    public String getIbgeCode() {
        return ibgeCode;
    }

    /**
     * Also a String, kept apart from the int code; nothing here maps one to the other.
     */
    public void setIbgeCode(String codigoIbge) {
        this.ibgeCode = codigoIbge;
    }
}
