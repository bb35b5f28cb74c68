/*
 * Serializable holder that pairs a kit code with a product code, a reference, a quantity, a
 * product name and three prices. Setters store values as given, with no checks or links between
 * fields.
 */
package app.model;

import java.io.Serializable;

public class KitItem implements Serializable
{
    private int kit;
    private int produto;
    private String referencia;
    /**
     * quantidade is a double, so fractional quantities pass through unchanged.
     */
    private double quantidade;
    private double preco;
    /**
     * nomeProduto is held alongside produto, and nothing here looks it up or keeps the two
     * consistent.
     */
    private String nomeProduto;
    /**
     * preco, precoOriginal and precoMinimo are independent, and nothing here keeps preco between
     * the others or restores it from precoOriginal.
     */
    private double precoOriginal;
    private double precoMinimo;

    public int getKit()
    {
        return kit;
    }

    public void setKit(int kit)
    {
        this.kit = kit;
    }

    public int getProduto() {
        return produto;
    }

    public void setProduto(int produto) {
        this.produto = produto;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getQuantidade()
    {
        return quantidade;
    }

    public void setQuantidade(double quantidade)
    {
        this.quantidade = quantidade;
    }

    public double getPreco()
    {
        return preco;
    }

    public void setPreco(double preco)
    {
        this.preco = preco;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public double getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public double getPrecoMinimo() {
        return precoMinimo;
    }

    public void setPrecoMinimo(double precoMinimo) {
        this.precoMinimo = precoMinimo;
    }
}
