/*
 * Formats a duration as zero-padded hours, minutes and seconds and drops partial seconds:
 * 3,725,999 ms gives "01:02:05".
 */
package quarifen.utility.media;

import java.util.Locale;

public class MediaUtils {

    // 밀리초 -> "HH:mm:ss"
    public static String getMillSecToHMS(int millSec) {
        return getSecToHMS(millSec / 1000);
    }

    // 초 -> "HH:mm:ss"
    public static String getSecToHMS(int sec) {
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60);
    }
}
