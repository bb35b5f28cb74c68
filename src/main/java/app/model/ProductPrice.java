/*
 * Serializable bean carrying one product's pricing. It holds identifiers; a minimum price with
 * lower and upper bounds; the sale price and a lowest price; commission; a promotion flag with its
 * expiry; up to three quantity-discount tiers; points for customer and vendor; and several string
 * flags. It only holds values: no method computes a price or checks one against another. No field
 * has an initializer, so the strings are null and the numbers 0 until set.
 */
package app.model;

import java.io.Serializable;

/**
 * Preço de Produto
 */
public class ProductPrice implements Serializable {

    /**
     * idProduto and codProduto are two separate ints. setIdProduto names its parameter id and
     * assigns it without this, which works only because the parameter name differs from the field.
     */
    private int idProduto;
    private int codProduto;
    /**
     * Nothing enforces precoMinimoMinimo <= precoMinimo <= precoMinimoMaximo; the three are stored
     * independently of one another.
     */
    private double precoMinimo;
    private double precoMinimoMinimo;
    private double precoMinimoMaximo;
    private double precoVenda;
    private double comissao;
    /**
     * emPromocao is a String flag, not a boolean. It is null until set, so a check should put the
     * literal first.
     */
    private String emPromocao;
    private double descontoFinal;
    /**
     * There are three quantity tiers, each an int threshold quantidadeDescontoN paired with a
     * double discount descontoQuantidadeN. Nothing orders the tiers or requires the thresholds to
     * rise from 1 to 3, and an unset tier reads as 0 and 0.0.
     */
    private int quantidadeDesconto1;
    private double descontoQuantidade1;
    private int quantidadeDesconto2;
    private double descontoQuantidade2;
    private int quantidadeDesconto3;
    private double descontoQuantidade3;
    /**
     * The expiry values for the promotion and for the quantity discounts are Strings, so their
     * format and their comparison are left to the caller.
     */
    private String vencimentoPromocao;
    private String vencimentoQuantidade;
    private String permiteDescontoFpg;
    /**
     * menorPreco is stored on its own and is not derived from the other prices in this class.
     */
    private double menorPreco;
    /**
     * Points are doubles, so fractional points for the customer and the vendor can be held.
     */
    private double pontosCliente;
    private double pontosVendedor;
    private String aplicarBCComissaoPromo;
    private String aplicarBCComissaoPromoQnt;
    /**
     * achouProd is an int, not a boolean. It starts at 0, so an object never filled in reads the
     * same as one explicitly set to 0.
     */
    private int achouProd;

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int id) {
        idProduto = id;
    }

    public int getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(int codProduto) {
        this.codProduto = codProduto;
    }

    public double getPrecoMinimo() {
        return precoMinimo;
    }

    public void setPrecoMinimo(double precoMinimo) {
        this.precoMinimo = precoMinimo;
    }

    public double getPrecoMinimoMinimo() {
        return precoMinimoMinimo;
    }

    public void setPrecoMinimoMinimo(double precoMinimoMinimo) {
        this.precoMinimoMinimo = precoMinimoMinimo;
    }

    public double getPrecoMinimoMaximo() {
        return precoMinimoMaximo;
    }

    public void setPrecoMinimoMaximo(double precoMinimoMaximo) {
        this.precoMinimoMaximo = precoMinimoMaximo;
    }

    public double getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
    }

    public double getComissao() {
        return comissao;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public String getEmPromocao() {
        return emPromocao;
    }

    public void setEmPromocao(String emPromocao) {
        this.emPromocao = emPromocao;
    }

    public double getDescontoFinal() {
        return descontoFinal;
    }

    public void setDescontoFinal(double descontoFinal) {
        this.descontoFinal = descontoFinal;
    }

    public int getQuantidadeDesconto1() {
        return quantidadeDesconto1;
    }

    public void setQuantidadeDesconto1(int quantidadeDesconto1) {
        this.quantidadeDesconto1 = quantidadeDesconto1;
    }

    public double getDescontoQuantidade1() {
        return descontoQuantidade1;
    }

    public void setDescontoQuantidade1(double descontoQuantidade1) {
        this.descontoQuantidade1 = descontoQuantidade1;
    }

    public int getQuantidadeDesconto2() {
        return quantidadeDesconto2;
    }

    public void setQuantidadeDesconto2(int quantidadeDesconto2) {
        this.quantidadeDesconto2 = quantidadeDesconto2;
    }

    public double getDescontoQuantidade2() {
        return descontoQuantidade2;
    }

    public void setDescontoQuantidade2(double descontoQuantidade2) {
        this.descontoQuantidade2 = descontoQuantidade2;
    }

    public int getQuantidadeDesconto3() {
        return quantidadeDesconto3;
    }

    public void setQuantidadeDesconto3(int quantidadeDesconto3) {
        this.quantidadeDesconto3 = quantidadeDesconto3;
    }

    public double getDescontoQuantidade3() {
        return descontoQuantidade3;
    }

    public void setDescontoQuantidade3(double descontoQuantidade3) {
        this.descontoQuantidade3 = descontoQuantidade3;
    }

    public String getVencimentoPromocao() {
        return vencimentoPromocao;
    }

    public void setVencimentoPromocao(String vencimentoPromocao) {
        this.vencimentoPromocao = vencimentoPromocao;
    }

    public String getVencimentoQuantidade() {
        return vencimentoQuantidade;
    }

    public void setVencimentoQuantidade(String vencimentoQuantidade) {
        this.vencimentoQuantidade = vencimentoQuantidade;
    }

    public String getPermiteDescontoFpg() {
        return permiteDescontoFpg;
    }

    public void setPermiteDescontoFpg(String permiteDescontoFpg) {
        this.permiteDescontoFpg = permiteDescontoFpg;
    }

    public double getMenorPreco() {
        return menorPreco;
    }

    public void setMenorPreco(double menorPreco) {
        this.menorPreco = menorPreco;
    }

    public double getPontosCliente() {
        return pontosCliente;
    }

    public void setPontosCliente(double pontosCliente) {
        this.pontosCliente = pontosCliente;
    }

    public double getPontosVendedor() {
        return pontosVendedor;
    }

    public void setPontosVendedor(double pontosVendedor) {
        this.pontosVendedor = pontosVendedor;
    }

    public String getAplicarBCComissaoPromo() {
        return aplicarBCComissaoPromo;
    }

    public void setAplicarBCComissaoPromo(String aplicarBCComissaoPromo) {
        this.aplicarBCComissaoPromo = aplicarBCComissaoPromo;
    }

    public String getAplicarBCComissaoPromoQnt() {
        return aplicarBCComissaoPromoQnt;
    }

    public void setAplicarBCComissaoPromoQnt(String aplicarBCComissaoPromoQnt) {
        this.aplicarBCComissaoPromoQnt = aplicarBCComissaoPromoQnt;
    }

    public int getAchouProd() {
        return achouProd;
    }

    public void setAchouProd(int achouProd) {
        this.achouProd = achouProd;
    }

}
