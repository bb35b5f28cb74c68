package app.model;

import java.io.Serializable;

public class BlockEntry implements Serializable {

    /**
     * Mensagem com a causa do bloqueio.
     */
    private String message;

    /**
     * Área em BIT para ser enviada no código de liberação.
     */
    private int bit;

    public String getMessage() {
        return message;
    }

    public void setMessage(String mensagem) {
        this.message = mensagem;
    }

    public int getBit() {
        return bit;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }
}
