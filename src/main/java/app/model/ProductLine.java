/*
 * Serializable row that puts one product's local and ERP figures side by side: a code, a quantity
 * and a price for each source, plus a shared codProduto and nomeProduto. It computes no difference
 * between the LOCAL and ERP columns.
 */
package app.model;

import java.io.Serializable;

public class ProductLine implements Serializable {

    /**
     * codProduto is separate from codProdutoLOCAL and codProdutoERP. Setting one does not update
     * the others, so all three can differ.
     */
    private int codProduto;
    private int codProdutoLOCAL;
    private String nomeProduto;
    /**
     * Quantities and prices are doubles. Every numeric field starts at 0, so a side that was never
     * filled in reads as 0 and cannot be told apart from a real zero.
     */
    private double quantidadeLOCAL;
    private double precoLOCAL;
    private int codProdutoERP;
    private double quantidadeERP;
    private double precoERP;

    public int getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(int codProduto) {
        this.codProduto = codProduto;
    }

    public int getCodProdutoLOCAL() {
        return codProdutoLOCAL;
    }

    public void setCodProdutoLOCAL(int codProdutoLOCAL) {
        this.codProdutoLOCAL = codProdutoLOCAL;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public double getQuantidadeLOCAL() {
        return quantidadeLOCAL;
    }

    public void setQuantidadeLOCAL(double quantidadeLOCAL) {
        this.quantidadeLOCAL = quantidadeLOCAL;
    }

    public double getPrecoLOCAL() {
        return precoLOCAL;
    }

    public void setPrecoLOCAL(double precoLOCAL) {
        this.precoLOCAL = precoLOCAL;
    }

    public int getCodProdutoERP() {
        return codProdutoERP;
    }

    public void setCodProdutoERP(int codProdutoERP) {
        this.codProdutoERP = codProdutoERP;
    }

    public double getQuantidadeERP() {
        return quantidadeERP;
    }

    public void setQuantidadeERP(double quantidadeERP) {
        this.quantidadeERP = quantidadeERP;
    }

    public double getPrecoERP() {
        return precoERP;
    }

    public void setPrecoERP(double precoERP) {
        this.precoERP = precoERP;
    }

}
