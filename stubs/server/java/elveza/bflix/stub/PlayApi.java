package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.str;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;

// v3/movie/playCheck and playStop: what a player loads (PlayOutput) and where a member stopped, with
// the HLS playlists the play URLs name (video/<movie_no>/full.m3u8 or preview.m3u8; its segments
// are not served). Rating records, preview length and the thumbnail sheet: stub/play.json.
class PlayApi {

    private final StubState st;
    private final JsonObject play;

    PlayApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        try (Reader in = new InputStreamReader(PlayApi.class.getResourceAsStream("/stub/play.json"), UTF_8)) {
            play = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes.put("v3/movie/playCheck", this::playCheck);
        routes.put("v3/movie/playStop", this::playStop);
    }

    // The gate of playPreCheck: 0 plays the whole title, -110/-116/-115 its preview; any other code
    // has no output.
    private JsonObject playCheck(Req r) {
        if (!r.signed("s", "movie_no", "quality_no", "service_type", "limit")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        String retval = MovieApi.check(r.session, c);
        boolean preview = retval.equals("-110") || retval.equals("-116") || retval.equals("-115");
        if (!retval.equals("0") && !preview) return reply(retval, null);
        String movieNo = str(c, "movie_no");
        StubState.User user = r.user();
        JsonObject rating = play.getAsJsonObject("ratings").getAsJsonObject(movieNo);
        JsonArray expression = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("exp" + (i + 1), rating.getAsJsonArray("expression").get(i).getAsString());
            expression.add(item);
        }
        JsonObject sheet = play.getAsJsonObject("preview_img");
        JsonObject previewImg = new JsonObject();
        previewImg.addProperty("img_url", "img/preview/" + movieNo + ".png");
        for (String name : new String[] {"width", "height", "count_per_line", "interval"}) {
            previewImg.addProperty(name, str(sheet, name));
        }
        int thumbs = seconds(c, preview) / sheet.get("interval").getAsInt();
        previewImg.addProperty("total_count", String.valueOf(Math.min(thumbs, sheet.get("sheet_count").getAsInt())));

        JsonObject out = new JsonObject();
        out.addProperty("movie_no", movieNo);
        out.addProperty("contents_no", str(c, "contents_no"));
        out.addProperty("title", str(c, "title"));
        out.addProperty("running_tm", str(c, "running_tm"));
        out.addProperty("play_url", "video/" + movieNo + (preview ? "/preview.m3u8" : "/full.m3u8"));
        out.addProperty("img_url", "img/thumb/" + movieNo + ".png");
        out.add("preview_img", previewImg);
        out.addProperty("rated", str(c, "rated"));
        out.addProperty("play_date", str(c, "play_date"));
        out.addProperty("class_no", str(rating, "class_no"));
        out.add("expression", expression);
        // mid-roll ads only when the service has ad networks (versionInfo's adver_list)
        out.addProperty("adver_flag", st.catalogue.getAsJsonObject("app").getAsJsonArray("adver_list").size() > 0 ? "1" : "0");
        out.addProperty("last_play_time", user != null && !preview ? user.played.getOrDefault(movieNo, "0") : "0");
        out.addProperty("user_scrap", user != null && user.scraps.contains(movieNo) ? "1" : "0");
        return reply(retval, out);
    }

    // A member's stop point (seconds) becomes the title's play_time in the continue-watching row. The
    // players sign it differently: VRPlayerActivity with the duration, PlayerActivity without it.
    private JsonObject playStop(Req r) {
        if (!r.signed("s", "c", "contents_no", "movie_no", "stop_time", "play_time", "pno", "duration", "rec_no")
                && !r.signed("s", "c", "contents_no", "movie_no", "stop_time", "play_time", "pno", "rec_no")) {
            return reply("-1", null);
        }
        if (r.user() != null && st.content(r.get("movie_no")) != null) {
            r.user().played.put(r.get("movie_no"), r.get("stop_time"));
        }
        return reply("0", null);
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
        int total = seconds(c, path[3].startsWith("preview"));
        int segment = play.get("segment_seconds").getAsInt();
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + segment
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i * segment < total; i++) {
            m3u8.append("#EXTINF:").append(Math.min(segment, total - i * segment)).append(".0,\nseg").append(i).append(".ts\n");
        }
        byte[] body = m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private int seconds(JsonObject c, boolean preview) {
        int full = Integer.parseInt(str(c, "running_tm")) * 60;
        return preview ? Math.min(full, play.get("preview_seconds").getAsInt()) : full;
    }
}
