/*
 * Data holder for one client document: its own code, the client's int code, the document text and
 * four more text fields, each set and returned unchanged by plain accessors with no validation.
 */
package app.model;

import java.io.Serializable;

/**
 * Client document (table DOCUMENTOS), with its check and expiry dates as dd/MM/yyyy text.
 */
public class Documento2 implements Serializable {

    private int codigo;
    private int cliente;
    private String documento;
    /**
     * Both dates are plain Strings that nothing here parses, and dd/MM/yyyy text puts the day
     * first, so comparing them as text does not follow calendar order; a caller must parse them
     * before comparing.
     */
    private String dataConsulta;
    private String dataValidade;
    private String obs;
    /**
     * avisar is text, not a boolean, and its allowed values are not checked here.
     */
    private String avisar;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getDataConsulta() {
        return dataConsulta;
    }

    public void setDataConsulta(String dataConsulta) {
        this.dataConsulta = dataConsulta;
    }

    public String getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(String dataValidade) {
        this.dataValidade = dataValidade;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getAvisar() {
        return avisar;
    }

    public void setAvisar(String avisar) {
        this.avisar = avisar;
    }
}
