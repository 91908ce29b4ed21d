package elveza.bflix.stub;

import static elveza.bflix.stub.StubState.str;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;

// The streams the play URLs of MovieApi name. A VR title's is video/<movie_no>/full.m3u8 or preview.m3u8,
// a playlist as long as the title (running_tm minutes) or its preview, whose segments are not served: the
// VR renderer stand-in reads only the length. Other titles play the media under media/ (data media/), which
// ExoPlayer decodes: movie.m3u8, a 30 s HLS movie of three MPEG-TS segments; clip.m3u8, an 11 s clip of its
// first segment for previews, scenes, crops and the house ad; movie.vtt, its captions.
class PlayApi {

    private final StubState st;

    PlayApi(StubState st) {
        this.st = st;
    }

    // The title's media playlist: its length (a preview's or running_tm minutes) in #EXTINF segments.
    void playlist(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");     // "", "video", movie_no, file
        JsonObject c;
        synchronized (st) {
            c = path.length == 4 ? st.content(path[2]) : null;
        }
        if (c == null || !path[3].matches("full\\.m3u8|preview\\.m3u8")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int total = seconds(st, c, path[3].startsWith("preview"));
        int segment = st.play.get("segment_seconds").getAsInt();
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + segment
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i * segment < total; i++) {
            m3u8.append("#EXTINF:").append(Math.min(segment, total - i * segment)).append(".0,\nseg").append(i).append(".ts\n");
        }
        send(ex, m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(UTF_8), "application/vnd.apple.mpegurl");
    }

    static int seconds(StubState st, JsonObject c, boolean preview) {
        int full = Integer.parseInt(str(c, "running_tm")) * 60;
        return preview ? Math.min(full, st.play.get("preview_seconds").getAsInt()) : full;
    }

    void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        try (InputStream in = name.contains("/") ? null : PlayApi.class.getResourceAsStream("/media/" + name)) {
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            send(ex, in.readAllBytes(), name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : "text/vtt; charset=UTF-8");
        }
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
