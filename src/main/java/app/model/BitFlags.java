/*
 * Holds a long value and a boolean flag, starting at 0 and false; PasswordGenerator.takeBit reads
 * and rewrites both.
 */
package app.model;

public class BitFlags {

    private long value = 0;

    private boolean active = false;

    public long getValue() {
        return value;
    }

    public void setValue(long bit) {
        this.value = bit;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean result) {
        this.active = result;
    }
}
