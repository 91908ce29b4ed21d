/*
 * Pins getMD5Hash to exact 32-character lower-case hex digests, including for the empty string and
 * Korean text, so any change of charset or letter case shows up here.
 */
package quarifen.utility.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkUtilsTest {

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NetworkUtils.getMD5Hash("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NetworkUtils.getMD5Hash(""));
        assertEquals("52b8c54ab4ea672ee6cdfdfef0a31db4", NetworkUtils.getMD5Hash("한글"));
    }
}
