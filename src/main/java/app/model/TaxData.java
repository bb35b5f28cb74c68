/*
 * Serializable bean of tax figures for one product and one uf. It holds the ICMS base with
 * internal and external rates, PMC and a reduced PMC, MVA and an adjusted MVA rate, reducao,
 * precoFPopular, a simple MVA base, a CST code and enquadramento. Values are stored as given, and
 * no method computes a tax from them.
 */
package app.model;

import java.io.Serializable;

public class TaxData implements Serializable {

    /**
     * produto and uf together give the row its scope. The class does not override equals or
     * hashCode, so two instances holding equal values are still unequal in collections.
     */
    private int produto;
    private String uf;
    private double baseIcms;
    /**
     * The internal and external rates are separate doubles; the class does not choose between
     * them.
     */
    private double aliqIcmsInterna;
    private double aliqIcmsExterna;
    private double pmc;
    private double mva;
    private double reducao;
    private double precoFPopular;
    private double baseMvaSimples;
    /**
     * cst is an int, so leading zeros are not kept: "0" and "00" both read as 0, and an unset
     * value also reads as 0.
     */
    private int cst;
    private double aliqMvaAjustada;
    private double pmcReduzido;
    /**
     * enquadramento is a String, like the field Customer holds with the default "G". Here it has
     * no default and is null until set.
     */
    private String enquadramento;

    public int getProduto() {
        return produto;
    }

    public void setProduto(int produto) {
        this.produto = produto;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public double getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(double baseIcms) {
        this.baseIcms = baseIcms;
    }

    public double getAliqIcmsInterna() {
        return aliqIcmsInterna;
    }

    public void setAliqIcmsInterna(double aliqIcmsInterna) {
        this.aliqIcmsInterna = aliqIcmsInterna;
    }

    public double getAliqIcmsExterna() {
        return aliqIcmsExterna;
    }

    public void setAliqIcmsExterna(double aliqIcmsExterna) {
        this.aliqIcmsExterna = aliqIcmsExterna;
    }

    public double getPmc() {
        return pmc;
    }

    public void setPmc(double pmc) {
        this.pmc = pmc;
    }

    public double getMva() {
        return mva;
    }

    public void setMva(double mva) {
        this.mva = mva;
    }

    public double getReducao() {
        return reducao;
    }

    public void setReducao(double reducao) {
        this.reducao = reducao;
    }

    public double getPrecoFPopular() {
        return precoFPopular;
    }

    public void setPrecoFPopular(double precoFPopular) {
        this.precoFPopular = precoFPopular;
    }

    public double getBaseMvaSimples() {
        return baseMvaSimples;
    }

    public void setBaseMvaSimples(double baseMvaSimples) {
        this.baseMvaSimples = baseMvaSimples;
    }

    public int getCst() {
        return cst;
    }

    public void setCst(int cst) {
        this.cst = cst;
    }

    public double getAliqMvaAjustada() {
        return aliqMvaAjustada;
    }

    public void setAliqMvaAjustada(double aliqMvaAjustada) {
        this.aliqMvaAjustada = aliqMvaAjustada;
    }

    public double getPmcReduzido() {
        return pmcReduzido;
    }

    public void setPmcReduzido(double pmcReduzido) {
        this.pmcReduzido = pmcReduzido;
    }

    public String getEnquadramento() {
        return enquadramento;
    }

    public void setEnquadramento(String enquadramento) {
        this.enquadramento = enquadramento;
    }

}
