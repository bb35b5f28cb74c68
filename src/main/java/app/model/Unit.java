package app.model;

import java.io.Serializable;

/**
 * App version row (table VERSOES). minimo is the version code the installed app is checked against.
 */
public class Unit implements Serializable {

    private int codigo;
    private String nome;
    private int minimo;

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

    public int getMinimo() {
        return minimo;
    }

    public void setMinimo(int minimo) {
        this.minimo = minimo;
    }
}
