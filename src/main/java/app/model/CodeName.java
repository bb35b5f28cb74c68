/*
 * Serializable holder pairing an int code with a String name; code starts at 0 and name at null
 * until set.
 */
package app.model;

import java.io.Serializable;

public class CodeName implements Serializable {

    private int code;

    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int codigo) {
        this.code = codigo;
    }

    public String getName() {
        return name;
    }

    public void setName(String nome) {
        this.name = nome;
    }
}
