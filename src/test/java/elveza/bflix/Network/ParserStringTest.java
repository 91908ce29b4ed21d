/*
 * Checks ParserString.getSplitTopMap on referrer-style strings. Pairs are split on "&", then on
 * "=", into a map, and a key not present reads as null. A pair with no "=" makes it throw
 * IllegalArgumentException.
 */
package elveza.bflix.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

public class ParserStringTest {

    @Test
    public void referrerSplitsIntoKeys() {
        Map<String, String> map = new ParserString("p=12&lno=3&postback_id=x").getSplitTopMap("&", "=");
        assertEquals("12", map.get("p"));
        assertEquals("3", map.get("lno"));
        assertEquals("x", map.get("postback_id"));
        assertNull(new ParserString("p=12&lno=3").getSplitTopMap("&", "=").get("postback_id"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void entryWithoutValueIsRejected() {
        new ParserString("p=12&lno").getSplitTopMap("&", "=");
    }
}
