/*
 * Mutable pair of a String name and String value, both null until set; unlike most classes here it
 * is not Serializable.
 */
package app.model;

public class NameValuePair {

    /**
     * Nome do campo.
     */
    private String name;

    /**
     * Valor do campo.
     */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
