/*
 * Serializable pair of an int code and a String name with plain accessors; the name is null and
 * the code 0 until set.
 */
package app.model;

import java.io.Serializable;

public class NamedCode implements Serializable
{
    private int codigo;
    private String nome;


    public int getCodigo()
    {
        return codigo;
    }

    public void setCodigo(int codigo)
    {
        this.codigo = codigo;
    }

    public String getNome()
    {
        return nome;
    }

    public void setNome(String nome)
    {
        this.nome = nome;
    }

}
