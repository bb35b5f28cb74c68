/*
 * Serializable bundle for one product line in a sale: product id, quantity, subtotal, icms and st
 * bases and values, pmc and aliquotaIcms, plus a Customer and an Android Context. Every numeric
 * field is independent and stored as passed, and nothing here computes taxes or totals.
 */
package app.model;

import android.content.Context;

import java.io.Serializable;

public class ProductSaleData implements Serializable {

    private int productId;

    private double icmsBase;

    /**
     * Not derived from icmsBase and aliquotaIcms; callers set it directly.
     */
    private double icmsValue;

    private double stBase;

    private double stValue;

    /**
     * Independent of quantity and of any price, so it is not recalculated when quantity changes.
     */
    private double subTotal;

    private double quantity;

    /**
     * Holds the reference passed to setCustomer with no copy made, so later changes to that object
     * show here.
     */
    private Customer customer;

    /**
     * The Context is kept as given for as long as this object is alive.
     */
    private Context context;

    private double pmc;

    private double aliquotaIcms;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int produtoCodigo) {
        this.productId = produtoCodigo;
    }

    public double getIcmsBase() {
        return icmsBase;
    }

    public void setIcmsBase(double produtoBaseIcms) {
        this.icmsBase = produtoBaseIcms;
    }

    public double getIcmsValue() {
        return icmsValue;
    }

    public void setIcmsValue(double produtoValorIcms) {
        this.icmsValue = produtoValorIcms;
    }

    public double getStBase() {
        return stBase;
    }

    public void setStBase(double produtoBaseSt) {
        this.stBase = produtoBaseSt;
    }

    public double getStValue() {
        return stValue;
    }

    public void setStValue(double produtoValorSt) {
        this.stValue = produtoValorSt;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double produtoSubTotal) {
        this.subTotal = produtoSubTotal;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double produtoQuantidade) {
        this.quantity = produtoQuantidade;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer cliente) {
        this.customer = cliente;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public double getPmc() {
        return pmc;
    }

    public void setPmc(double pmc) {
        this.pmc = pmc;
    }

    public double getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(double aliquotaIcms) {
        this.aliquotaIcms = aliquotaIcms;
    }
}
