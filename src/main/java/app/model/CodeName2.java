/*
 * Serializable holder that pairs an int codigo with a String nome; they read as 0 and null until
 * their setters run.
 */
package app.model;

import java.io.Serializable;

public class CodeName2 implements Serializable {

    private int codigo;
    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

}
