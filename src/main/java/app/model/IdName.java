package app.model;

import java.io.Serializable;

/**
 *
 * Classe utilizada para carregar códigos e respectivo nome.
 *
 */

public class IdName implements Serializable {

    /**
     * Código do registro.
     */
    private int id;

    /**
     * Nome do registro.
     */
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int codigo) {
        this.id = codigo;
    }

    public String getName() {
        return name;
    }

    public void setName(String nome) {
        this.name = nome;
    }
}
