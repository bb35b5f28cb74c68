/*
 * Serializable row for an aggregated item: an int codigo and a nome, with a double quantity and a
 * double total value.
 */
package app.model;

import java.io.Serializable;

public class ItemSummary implements Serializable {

    private int codigo;
    private String nome;
    /**
     * The quantity is a double, so fractional amounts fit. valorTotal is stored, not computed from
     * the quantity, so the two can disagree if they are set separately.
     */
    private double quantidadeItens;
    private double valorTotal;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public double getQuantidadeItens() {
        return quantidadeItens;
    }

    public void setQuantidadeItens(double quantidadeItens) {
        this.quantidadeItens = quantidadeItens;
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }

}
