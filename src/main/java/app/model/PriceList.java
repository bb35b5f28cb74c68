/*
 * Data holder for one commercial condition: code, name, the int price list code and its
 * exclusivity flag, a maximum average term, a minimum order value, and a flex flag with its base
 * value. Accessors copy values in and out with no checks.
 */
package app.model;

import java.io.Serializable;

/**
 * Commercial condition (table CONDICOES_COMERCIAIS). listaPreco is the price list it uses
 * and listaPrecoExclusiva ("S"/"N") whether that list is exclusive to it.
 */
public class PriceList implements Serializable {

    private int codigo;
    private String nome;
    private int listaPreco;
    /**
     * The exclusivity flag is text, so a value other than "S" or "N" is stored as given, and an
     * unset flag is null.
     */
    private String listaPrecoExclusiva;
    /**
     * prazoMedMax and vlrPedidoMin read 0 when unset, the same as a stored 0.
     */
    private int prazoMedMax;
    private double vlrPedidoMin;
    /**
     * geraFlex is a text flag, while baseCalcFlex is a double that starts at 0.
     */
    private String geraFlex;
    private double baseCalcFlex;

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

    public int getListaPreco() {
        return listaPreco;
    }

    public void setListaPreco(int listaPreco) {
        this.listaPreco = listaPreco;
    }

    public String getListaPrecoExclusiva() {
        return listaPrecoExclusiva;
    }

    public void setListaPrecoExclusiva(String listaPrecoExclusiva) {
        this.listaPrecoExclusiva = listaPrecoExclusiva;
    }

    public int getPrazoMedMax() {
        return prazoMedMax;
    }

    public void setPrazoMedMax(int prazoMedMax) {
        this.prazoMedMax = prazoMedMax;
    }

    public double getVlrPedidoMin() {
        return vlrPedidoMin;
    }

    public void setVlrPedidoMin(double vlrPedidoMin) {
        this.vlrPedidoMin = vlrPedidoMin;
    }

    public String getGeraFlex() {
        return geraFlex;
    }

    public void setGeraFlex(String geraFlex) {
        this.geraFlex = geraFlex;
    }

    public double getBaseCalcFlex() {
        return baseCalcFlex;
    }

    public void setBaseCalcFlex(double baseCalcFlex) {
        this.baseCalcFlex = baseCalcFlex;
    }
}
