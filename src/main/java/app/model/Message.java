/*
 * Data holder for one received notification: an int id, text fields for title, body and origin,
 * two timestamps kept as Strings, and a text flag, each passed through plain accessors that store
 * and return values unchanged.
 */
package app.model;

import java.io.Serializable;

/**
 * Received notification (table NOTIFICACOES). dataHoraVisualizacao stays null or empty until
 * the notification is opened.
 */
public class Message implements Serializable {

    private int id;
    private String titulo;
    private String texto;
    private String origem;
    private String dataHoraRecebimento;
    /**
     * Because the viewed time may be null or empty, a test for a notification not yet opened has
     * to check both cases; nothing in this class fills it in.
     */
    private String dataHoraVisualizacao;
    /**
     * Kept as a String rather than a boolean, and no set of values is enforced here.
     */
    private String excluirAposVisualizar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public String getDataHoraRecebimento() {
        return dataHoraRecebimento;
    }

    public void setDataHoraRecebimento(String dataHoraRecebimento) {
        this.dataHoraRecebimento = dataHoraRecebimento;
    }

    public String getDataHoraVisualizacao() {
        return dataHoraVisualizacao;
    }

    public void setDataHoraVisualizacao(String dataHoraVisualizacao) {
        this.dataHoraVisualizacao = dataHoraVisualizacao;
    }

    public String getExcluirAposVisualizar() {
        return excluirAposVisualizar;
    }

    public void setExcluirAposVisualizar(String excluirAposVisualizar) {
        this.excluirAposVisualizar = excluirAposVisualizar;
    }
}
