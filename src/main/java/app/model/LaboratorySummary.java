/*
 * Serializable holder for per-laboratory figures: a name and code, two product counts, a
 * percentage and two sold totals. Every getter and setter only reads or writes its field, so any
 * total or percentage must be computed before it is set.
 */
package app.model;

import java.io.Serializable;

public class LaboratorySummary implements Serializable
{
    private String nomeLaboratorio;
    private int codLaboratorio;
    private int qntProdutos; //QNT DE PRODUTOS DO LABORATORIO
    private int qntProdutosVenda;
    /**
     * percentVendas is not derived from the counts or totals, and its scale, fraction or 0 to 100,
     * is whatever the caller stores.
     */
    private double percentVendas;
    private double totalBrutoVendido;
    /**
     * totalBrutoVendido and totalLiquidoVendido are separate doubles, with no enforced relation
     * between them.
     */
    private double totalLiquidoVendido;

    public String getNomeLaboratorio() {
        return nomeLaboratorio;
    }

    public void setNomeLaboratorio(String nomeLaboratorio) {
        this.nomeLaboratorio = nomeLaboratorio;
    }

    public int getCodLaboratorio() {
        return codLaboratorio;
    }

    public void setCodLaboratorio(int codLaboratorio) {
        this.codLaboratorio = codLaboratorio;
    }

    public int getQntProdutos() {
        return qntProdutos;
    }

    public void setQntProdutos(int qntProdutos) {
        this.qntProdutos = qntProdutos;
    }

    public int getQntProdutosVenda() {
        return qntProdutosVenda;
    }

    public void setQntProdutosVenda(int qntProdutosVenda) {
        this.qntProdutosVenda = qntProdutosVenda;
    }

    public double getPercentVendas() {
        return percentVendas;
    }

    public void setPercentVendas(double percentVendas) {
        this.percentVendas = percentVendas;
    }

    public double getTotalBrutoVendido() {
        return totalBrutoVendido;
    }

    public void setTotalBrutoVendido(double totalBrutoVendido) {
        this.totalBrutoVendido = totalBrutoVendido;
    }

    public double getTotalLiquidoVendido() {
        return totalLiquidoVendido;
    }

    public void setTotalLiquidoVendido(double totalLiquidoVendido) {
        this.totalLiquidoVendido = totalLiquidoVendido;
    }
}
