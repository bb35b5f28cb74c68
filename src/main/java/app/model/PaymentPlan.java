/*
 * Data holder for one payment condition: code and name, interest and discount as doubles, average
 * term, installment count and two intervals as ints, a text limit flag and a minimum sale value.
 * Every field passes through a plain getter and setter, and no number is range-checked, so a
 * negative count or rate is stored as given.
 */
package app.model;

import java.io.Serializable;

/**
 * Payment condition (table CONDICOES_PAGAMENTO).
 */
public class PaymentPlan implements Serializable {

    private int codigo;
    private String nome;
    /**
     * juro and desconto are plain doubles, and whether they hold a percent or a fraction is not
     * fixed by this class.
     */
    private double juro;
    private double desconto;
    private int prazoMedio;
    private int numeroParcelas;
    private int intervaloEntrada;
    private int intervaloParcelas;
    /**
     * ignorarLimite is a String flag, not a boolean, so callers compare text.
     */
    private String ignorarLimite;
    /**
     * The minimum sale value reads 0 when never set.
     */
    private double valorMinVenda;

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

    public double getJuro() {
        return juro;
    }

    public void setJuro(double juro) {
        this.juro = juro;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public int getPrazoMedio() {
        return prazoMedio;
    }

    public void setPrazoMedio(int prazoMedio) {
        this.prazoMedio = prazoMedio;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(int numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }

    public int getIntervaloEntrada() {
        return intervaloEntrada;
    }

    public void setIntervaloEntrada(int intervaloEntrada) {
        this.intervaloEntrada = intervaloEntrada;
    }

    public int getIntervaloParcelas() {
        return intervaloParcelas;
    }

    public void setIntervaloParcelas(int intervaloParcelas) {
        this.intervaloParcelas = intervaloParcelas;
    }

    public String getIgnorarLimite() {
        return ignorarLimite;
    }

    public void setIgnorarLimite(String ignorarLimite) {
        this.ignorarLimite = ignorarLimite;
    }

    public double getValorMinVenda() {
        return valorMinVenda;
    }

    public void setValorMinVenda(double valorMinVenda) {
        this.valorMinVenda = valorMinVenda;
    }
}
