/*
 * Fetches a caption file over HTTP as UTF-8 and turns each timing line into a SubtitleData cue.
 * The cue's text is the lines that follow, up to the next blank line. Lines without "-->", such as
 * cue numbers and a WebVTT header, are skipped. An I/O or number error stops the reading, and the
 * returned list holds whatever cues were complete by then.
 */
package elveza.bflix.zettaexoplayer;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Downloads a caption file (SRT or WebVTT) and reads its cues in file order. Called off the main
 * thread; a failed download gives the cues read so far (none), so no caption is shown.
 */
public class SubtitleUtils {
    private static final String TAG = "SubtitleUtils";

    public static ArrayList<SubtitleData> getSubtitleData(String url) {
        ArrayList<SubtitleData> list = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // "00:00:01,000 --> 00:00:02,000" (WebVTT: "." and optional hours, cue settings after)
                int arrow = line.indexOf("-->");
                if (arrow < 0) continue;
                long start = parseTime(line.substring(0, arrow));
                // The end time is the first token after the arrow, so WebVTT cue settings that
                // follow it are dropped before parsing.
                long end = parseTime(line.substring(arrow + 3).trim().split("\\s+")[0]);
                StringBuilder text = new StringBuilder();
                // Reads text lines until a blank line or end of file; several lines are joined
                // with '\n', and a cue with no text lines gets an empty string.
                while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                    if (text.length() > 0) text.append('\n');
                    text.append(line);
                }
                list.add(new SubtitleData(start, end, text.toString()));
            }
            reader.close();
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "caption load failed : " + url, e);
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (connection != null) connection.disconnect();
        }
        return list;
    }

    // "hh:mm:ss,mmm" or "mm:ss.mmm" -> ms
    private static long parseTime(String time) {
        // Splits on ':', ',' and '.'; the last field is milliseconds and the earlier ones fold in
        // base 60, so "00:01:02,500" gives 62 s plus 500, which is 62500 ms, as does "01:02.500".
        String[] parts = time.trim().split("[:,.]");
        long ms = Long.parseLong(parts[parts.length - 1]);
        long seconds = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            seconds = seconds * 60 + Long.parseLong(parts[i]);
        }
        return seconds * 1000 + ms;
    }
}
