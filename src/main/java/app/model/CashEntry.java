/*
 * Serializable value holder with an int code, three String fields and two double amounts, each
 * behind a plain getter and setter with no checks.
 */
package app.model;

import java.io.Serializable;

public class CashEntry implements Serializable {
    private int codigo;
    private String descricao;
    /**
     * data and hora are separate Strings with no parsing or format check.
     */
    private String data;
    private String hora;
    /**
     * saldo is stored as given, and nothing here derives it from valor or from other entries.
     */
    private double valor;
    private double saldo;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }
}
