package app.model;

import java.io.Serializable;

/**
 * Dados principais do pedido.
 */
public class Order implements Serializable {

    /**
     * Código do pedido.
     */
    private long code;

    /**
     * Senha do pedido.
     */
    private String password;

    /**
     * Código do vendedor que lançou o pedido.
     */
    private int sellerId;

    /**
     * Código do cliente.
     */
    private long customerId;

    /**
     * Data e hora do pedido.
     */
    private String dateTime;

    /**
     * Se foi digitado no website ou não.
     */
    private String webStatus;

    /**
     * Qualquer observação pertinente ao pedido.
     */
    private String note;

    public Order() {
        this.code = 0;
        this.password = "";
        this.sellerId = 0;
        this.customerId = 0;
        this.dateTime = "";
        this.webStatus = "0";
        this.note = "";
    }

    public long getCode() {
        return code;
    }

    public void setCode(long codigo) {
        this.code = codigo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String senha) {
        this.password = senha;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int vendedor) {
        this.sellerId = vendedor;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long cliente) {
        this.customerId = cliente;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dataHora) {
        this.dateTime = dataHora;
    }

    public String getWebStatus() {
        return webStatus;
    }

    public void setWebStatus(String statusWeb) {
        this.webStatus = statusWeb;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String obs) {
        this.note = obs;
    }
}
