/*
 * Data holder for the delivery of one sent notification to one device: ids tying it to the
 * notification, destination CNPJ and token, the send result as an id, a status and a message, the
 * send time as text, and a selection flag. Every field has a plain setter, and all but idOrigem
 * and idDetailOrigem also have a getter, so those two can be filled but never read back through
 * this class.
 */
package app.model;

import java.io.Serializable;

/**
 * One destination device of a sent notification (table NOTIFICACAO_ENV_DISP).
 * statusRetorno: 0 or 1 waiting, 2 sent, negative or 3 failed. nomeVendedor is looked up by the query
 * and not stored; idOrigem and idDetailOrigem are not stored either.
 */
public class NotificacaoEnviadaDispModel implements Serializable {

    private int id;
    private int idNotificacao;
    private String cnpjDestino;
    private String tokenDestino;
    private int idRetorno;
    /**
     * statusRetorno starts at 0, which the class comment counts as waiting, so a row built without
     * setting it reads as not yet sent.
     */
    private int statusRetorno;
    private String msgRetorno;
    /**
     * The send time is plain text and nothing here parses it.
     */
    private String dtHrEnvio;
    private int selecionado;
    private String nomeVendedor;
    /**
     * Set-only fields: no getter or other member reads them, so values given here are held but not
     * reachable through this class.
     */
    private int idOrigem;
    private int idDetailOrigem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdNotificacao() {
        return idNotificacao;
    }

    public void setIdNotificacao(int idNotificacao) {
        this.idNotificacao = idNotificacao;
    }

    public String getCnpjDestino() {
        return cnpjDestino;
    }

    public void setCnpjDestino(String cnpjDestino) {
        this.cnpjDestino = cnpjDestino;
    }

    public String getTokenDestino() {
        return tokenDestino;
    }

    public void setTokenDestino(String tokenDestino) {
        this.tokenDestino = tokenDestino;
    }

    public int getIdRetorno() {
        return idRetorno;
    }

    public void setIdRetorno(int idRetorno) {
        this.idRetorno = idRetorno;
    }

    public int getStatusRetorno() {
        return statusRetorno;
    }

    public void setStatusRetorno(int statusRetorno) {
        this.statusRetorno = statusRetorno;
    }

    public String getMsgRetorno() {
        return msgRetorno;
    }

    public void setMsgRetorno(String msgRetorno) {
        this.msgRetorno = msgRetorno;
    }

    public String getDtHrEnvio() {
        return dtHrEnvio;
    }

    public void setDtHrEnvio(String dtHrEnvio) {
        this.dtHrEnvio = dtHrEnvio;
    }

    public int getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(int selecionado) {
        this.selecionado = selecionado;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public void setIdOrigem(int idOrigem) {
        this.idOrigem = idOrigem;
    }

    public void setIdDetailOrigem(int idDetailOrigem) {
        this.idDetailOrigem = idDetailOrigem;
    }
}
