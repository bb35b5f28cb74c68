/*
 * Data holder for one product news item: the product's int code, its name, a reference, a date and
 * the news text, each passed through plain accessors unchanged.
 */
package app.model;

import java.io.Serializable;

/**
 * Product news (table NOVIDADES). nomeProduto is looked up by the query and not stored.
 */
public class Novidade2 implements Serializable {

    /**
     * produto and nomeProduto are set separately, so nothing here keeps the name in step with the
     * code.
     */
    private int produto;
    private String nomeProduto;
    private String referencia;
    /**
     * The date is text and is never parsed here.
     */
    private String data;
    private String novidade;

    public int getProduto() {
        return produto;
    }

    public void setProduto(int produto) {
        this.produto = produto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNovidade() {
        return novidade;
    }

    public void setNovidade(String novidade) {
        this.novidade = novidade;
    }
}
