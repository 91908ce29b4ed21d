/*
 * Pins ValidationCheck's input rules: the shape of an email, a password's content and length,
 * symbols in a phone number, and cutting long text.
 */
package quarifen.utility.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationCheckTest {

    @Test
    public void email() {
        assertTrue(ValidationCheck.checkEmail("user.name@mail.example.com"));
        assertFalse(ValidationCheck.checkEmail("user@"));
        assertFalse(ValidationCheck.checkEmail("user.example.com"));
        // The space alone makes this address invalid.
        assertFalse(ValidationCheck.checkEmail("user @example.com"));
    }

    @Test
    public void passwordNeedsLettersAndDigitsSixToTwenty() {
        assertTrue(ValidationCheck.checkPassword("abc123"));
        // Letters only and digits only both fail. Four characters is too short, and the last
        // string, at 21 characters, is one too long.
        assertFalse(ValidationCheck.checkPassword("abcdef"));
        assertFalse(ValidationCheck.checkPassword("123456"));
        assertFalse(ValidationCheck.checkPassword("ab12"));
        assertFalse(ValidationCheck.checkPassword("abcdefghij1234567890x"));
    }

    @Test
    public void mobileWithSymbolsHasSpecialLetters() {
        assertFalse(ValidationCheck.checkSpecialLetters("01012345678"));
        // Hyphens count as special letters, so only the bare digits pass.
        assertTrue(ValidationCheck.checkSpecialLetters("010-1234-5678"));
    }

    @Test
    public void longNicknameIsCutWithEllipsis() {
        // The first 5 characters are kept and "..." is appended; text at or under the limit comes
        // back unchanged.
        assertEquals("abcde...", ValidationCheck.checkStringLengthEllipsize("abcdefgh", 5));
        assertEquals("abc", ValidationCheck.checkStringLengthEllipsize("abc", 5));
    }
}
