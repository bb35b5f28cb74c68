package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The release password of a blocked order carries the sum of its block bits; the code to type back weighs each bit. */
public class PasswordGeneratorTest {

    @Test
    public void passwordCarriesBlockBitsAndCodeTheirWeight() {
        PasswordGenerator generator = new PasswordGenerator();
        generator.addBlockEntry(2, "Limite de crédito");
        generator.addBlockEntry(8, "Títulos em atraso");
        generator.generatePassword();

        String password = generator.getPassword();
        assertEquals(6, password.length());
        assertTrue(password.startsWith("10"));
        // bit 2 weighs 2 and bit 8 weighs 4: the code starts with their total and has four letters after it
        String code = generator.buildCode();
        assertTrue(code, code.matches("6[A-Z0-9]{4}"));
    }

    @Test
    public void noBlockGivesNoCode() {
        PasswordGenerator generator = new PasswordGenerator();
        generator.generatePassword();
        assertEquals("", generator.buildCode());
    }
}
