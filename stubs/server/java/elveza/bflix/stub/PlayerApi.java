package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.str;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The video player's calls (PlayerActivity): playCheck, sceneCheck, movieCropCheck, playStop, scenePlayStop,
// trackingInfo, adverInfo, adver/video, adver/stats, movieCrop, movieCropSubList, from the catalogue and
// stub/player.json (series, people and products with their scenes, the house video ad).
// The play URLs point at this server's /media/ (data media/: a 30 s HLS movie of three MPEG-TS segments, an
// 11 s clip of its first segment for previews, scenes, crops and the house ad, and a WebVTT caption file).
public class PlayerApi {

    public final List<String> sceneStops = new ArrayList<>();     // "scene_no play_time"
    public final List<String> stats = new ArrayList<>();          // "adver_no stats_type"
    public final List<JsonObject> crops = new ArrayList<>();      // user_id, crop_no, movie_no, start_tm, end_tm
    private final StubState st;
    private final JsonObject data;
    private final String media;

    PlayerApi(StubState st, Map<String, BackendStub.Handler> routes, HttpServer server) {
        this.st = st;
        try (Reader in = new InputStreamReader(PlayerApi.class.getResourceAsStream("/stub/player.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        media = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
        server.createContext("/media/", this::media);
        routes.put("v3/movie/playCheck", this::playCheck);
        routes.put("v3/movie/sceneCheck", this::sceneCheck);
        routes.put("v3/movie/movieCropCheck", this::movieCropCheck);
        routes.put("v3/movie/playStop", this::playStop);
        routes.put("v3/movie/scenePlayStop", this::scenePlayStop);
        routes.put("v3/movie/trackingInfo", this::trackingInfo);
        routes.put("v3/movie/adverInfo", r -> reply(r.signed("s", "movie_no", "pno") ? "0" : "-1", null));
        routes.put("v3/adver/video", this::video);
        routes.put("v3/adver/stats", this::stats);
        routes.put("v3/contents/movieCrop", this::movieCrop);
        routes.put("v3/contents/movieCropSubList", this::movieCropSubList);
    }

    public String addCrop(String userId, String movieNo, int start, int end) {
        JsonObject crop = new JsonObject();
        crop.addProperty("user_id", userId);
        crop.addProperty("crop_no", String.valueOf(7001 + crops.size()));
        crop.addProperty("movie_no", movieNo);
        crop.addProperty("start_tm", String.valueOf(start));
        crop.addProperty("end_tm", String.valueOf(end));
        crops.add(crop);
        return str(crop, "crop_no");
    }

    // As playPreCheck answers: 0 plays the whole title, -127/-110/-116/-115 a preview, else refused.
    private static String gate(StubState.Session session, JsonObject c) {
        StubState.User user = session.user;
        if (c == null || str(c, "stop").equals("1")) return "-71";
        if (str(c, "is_adult").equals("1") && (user == null || !user.adult)) return user == null ? "-41" : "-50";
        if (!str(c, "premium").equals("1") || pass(user) || user != null && user.bought.contains(str(c, "movie_no"))) return "0";
        int price = Integer.parseInt(str(c, "bbtan"));
        return price == 0 ? "-127" : user == null ? "-110" : user.cash >= price ? "-116" : "-115";
    }

    // A pass holder: no ads, every quality, every premium title.
    private static boolean pass(StubState.User user) {
        return user != null && user.pass;
    }

    private JsonObject movie(String movieNo) {
        JsonObject m = data.getAsJsonObject("movies").getAsJsonObject(movieNo);
        return m != null ? m : new JsonObject();
    }

    private static String opt(JsonObject o, String name, String otherwise) {
        return o.has(name) ? str(o, name) : otherwise;
    }

    private JsonObject playCheck(Req r) {
        if (!r.signed("s", "movie_no", "quality_no", "service_type", "limit")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        String retval = gate(r.session, c);
        if (retval.equals("-71") || retval.equals("-41") || retval.equals("-50")) return reply(retval, null);
        StubState.User user = r.user();
        String movieNo = str(c, "movie_no");
        JsonObject m = movie(movieNo);
        JsonObject out = output(c, user, retval.equals("0") ? "movie.m3u8" : "clip.m3u8", r.get("quality_no"));
        out.addProperty("contents_no", str(c, "contents_no"));
        out.addProperty("contents_type", opt(m, "contents_type", "1"));
        out.addProperty("last_play_time", user != null ? user.played.getOrDefault(movieNo, "0") : "0");
        out.addProperty("adver_flag", pass(user) ? "0" : "1");
        out.addProperty("short_url", "https://bflix.example/m/" + movieNo);
        out.addProperty("img_url", "img/thumb/" + movieNo + ".png");
        out.addProperty("tracking_flag", m.has("actors") ? "1" : "0");
        out.addProperty("product_flag", m.has("products") ? "1" : "0");
        out.addProperty("company", opt(m, "company", ""));
        out.addProperty("class_no", opt(m, "class_no", ""));
        out.addProperty("exp_use", opt(m, "exp_use", "0"));
        JsonArray exp = new JsonArray();
        JsonArray expression = new JsonArray();   // levels 1-5 (VRPlayerActivity)
        for (int i = 0; i < 7; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("exp" + (i + 1), m.has("exp") ? m.getAsJsonArray("exp").get(i).getAsString() : "0");
            exp.add(item);
            item = new JsonObject();
            item.addProperty("exp" + (i + 1), m.has("expression") ? m.getAsJsonArray("expression").get(i).getAsString() : "1");
            expression.add(item);
        }
        out.add("exp_show", exp);
        out.add("expression", expression);
        out.addProperty("play_date", str(c, "play_date"));
        out.addProperty("running_tm", str(c, "running_tm"));
        out.addProperty("user_scrap", user != null && user.scraps.contains(movieNo) ? "1" : "0");
        JsonObject preview = new JsonObject();   // the sprite served under img/ is 320 x 180: 2 x 2 of 160 x 90
        preview.addProperty("img_url", "img/preview/" + movieNo + ".png");
        preview.addProperty("width", "160");
        preview.addProperty("height", "90");
        preview.addProperty("total_count", "3");
        preview.addProperty("count_per_line", "2");
        preview.addProperty("interval", "10");
        out.add("preview_img", preview);
        out.add("sub_category", subCategory(c, user));
        out.addProperty("next_play_info_use", m.has("next") ? "1" : "0");
        JsonObject next = new JsonObject();
        next.addProperty("movie_no", opt(m, "next", ""));
        out.add("next_play_info", next);
        return reply(retval, out);
    }

    // What the three checks share: the title, its stream (quality_no in the URL) and captions.
    private JsonObject output(JsonObject c, StubState.User user, String playlist, String qualityNo) {
        boolean pass = pass(user);
        String use = qualityNo == null || qualityNo.isEmpty() || !pass ? "2" : qualityNo;
        JsonObject out = new JsonObject();
        out.addProperty("movie_no", str(c, "movie_no"));
        out.addProperty("title", str(c, "title"));
        out.addProperty("rated", str(c, "rated"));
        out.addProperty("rated_level", opt(movie(str(c, "movie_no")), "rated_level", "0"));
        out.addProperty("play_url", media + playlist + "?quality_no=" + use);
        JsonArray resolution = new JsonArray();
        String[] names = {"SD", "HD", "FHD"};
        for (int no = 2; no <= 4; no++) {
            JsonObject q = new JsonObject();
            q.addProperty("quality_no", String.valueOf(no));
            q.addProperty("quality_name", names[no - 2]);
            q.addProperty("disabled", no == 2 || pass ? "0" : "1");
            q.addProperty("use_flag", use.equals(String.valueOf(no)) ? "1" : "0");
            resolution.add(q);
        }
        out.add("resolution", resolution);
        JsonArray caption = new JsonArray();
        for (String[] cc : new String[][] {{"자막 끄기", ""}, {"한국어", media + "movie.vtt"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("caption_name", cc[0]);
            item.addProperty("caption_url", cc[1]);
            caption.add(item);
        }
        out.add("caption", caption);
        JsonObject banner = new JsonObject();
        banner.add("adver_list", new JsonArray());
        out.add("adver_banner", banner);
        JsonObject adverInfo = new JsonObject();
        adverInfo.addProperty("pre_roll", pass ? "0" : "1");
        adverInfo.addProperty("banner", pass ? "0" : "1");
        out.add("adver_info", adverInfo);
        return out;
    }

    // The other titles of the title's first category, as BaseContentsItem rows.
    private JsonObject subCategory(JsonObject c, StubState.User user) {
        String categoryNo = c.getAsJsonArray("categories").get(0).getAsString();
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("contents")) {
            JsonObject o = e.getAsJsonObject();
            if (o == c || !StubState.has(o, "categories", categoryNo)) continue;
            JsonObject item = new JsonObject();
            for (String name : new String[] {"movie_no", "title", "premium", "rated", "running_tm", "vr_flag"}) item.add(name, o.get(name));
            item.addProperty("img_url", "img/thumb/" + str(o, "movie_no") + ".png");
            item.addProperty("blind", str(o, "is_adult").equals("1") && (user == null || !user.adult) ? "1" : "0");
            list.add(item);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("category_no", categoryNo);
        sub.addProperty("category_name", "");
        sub.add("contents_list", list);
        return sub;
    }

    private static String mmss(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    // A scene: [scene_no, start, end] of an actor of a title; the next one is that actor's following scene.
    private JsonObject sceneCheck(Req r) {
        if (!r.signed("s", "scene_no", "p_id", "scrap_next", "scrap_order")) return reply("-1", null);
        for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("movies").entrySet()) {
            if (!m.getValue().getAsJsonObject().has("actors")) continue;
            for (JsonElement a : m.getValue().getAsJsonObject().getAsJsonArray("actors")) {
                JsonArray scenes = a.getAsJsonObject().getAsJsonArray("scenes");
                for (int i = 0; i < scenes.size(); i++) {
                    JsonArray scene = scenes.get(i).getAsJsonArray();
                    if (!scene.get(0).getAsString().equals(r.get("scene_no"))) continue;
                    JsonObject c = st.content(m.getKey());
                    String retval = gate(r.session, c);
                    JsonObject out = output(c, r.user(), "clip.m3u8", "");
                    int start = scene.get(1).getAsInt();
                    out.addProperty("start_tm", String.valueOf(start));
                    out.addProperty("running_tm", mmss(scene.get(2).getAsInt() - start));
                    out.addProperty("actor", str(a.getAsJsonObject(), "name"));
                    out.addProperty("user_scrap", "0");   // scene scraps are sceneScrap's (MyListApi in main)
                    JsonArray next = i + 1 < scenes.size() ? scenes.get(i + 1).getAsJsonArray() : null;
                    JsonObject info = new JsonObject();
                    info.addProperty("scene_no", next != null ? next.get(0).getAsString() : "0");
                    info.addProperty("p_id", str(a.getAsJsonObject(), "p_id"));
                    info.addProperty("name", str(a.getAsJsonObject(), "name"));
                    info.addProperty("start_tm", next != null ? next.get(1).getAsString() : "");
                    info.addProperty("next_key", "");
                    out.add("next_scene_info", info);
                    return reply(retval, out);
                }
            }
        }
        return reply("-71", null);
    }

    // A saved crop, anyone's (crops are shared); the next one is its owner's following crop.
    private JsonObject movieCropCheck(Req r) {
        if (!r.signed("s", "crop_no", "crop_next")) return reply("-1", null);
        for (int i = 0; i < crops.size(); i++) {
            JsonObject crop = crops.get(i);
            if (!str(crop, "crop_no").equals(r.get("crop_no"))) continue;
            JsonObject c = st.content(str(crop, "movie_no"));
            JsonObject out = output(c, r.user(), "clip.m3u8", "");
            int start = Integer.parseInt(str(crop, "start_tm"));
            out.addProperty("start_tm", String.valueOf(start));
            out.addProperty("running_tm", mmss(Integer.parseInt(str(crop, "end_tm")) - start));
            JsonObject next = null;
            for (int j = i + 1; j < crops.size() && next == null; j++) {
                if (str(crops.get(j), "user_id").equals(str(crop, "user_id"))) next = crops.get(j);
            }
            JsonObject info = new JsonObject();
            info.addProperty("crop_no", next != null ? str(next, "crop_no") : "0");
            info.addProperty("next_key", next != null ? str(next, "crop_no") : "");
            info.addProperty("start_tm", next != null ? str(next, "start_tm") : "");
            info.addProperty("title", next != null ? str(st.content(str(next, "movie_no")), "title") : "");
            out.add("next_movie_crop_info", info);
            return reply(gate(r.session, c), out);
        }
        return reply("-71", null);
    }

    // Members only: the stop point (s) becomes the title's continue-watching position. PlayerActivity
    // leaves the duration out of its hash, VRPlayerActivity signs it.
    private JsonObject playStop(Req r) {
        if (!r.signed("s", "c", "contents_no", "movie_no", "stop_time", "play_time", "pno", "rec_no")
                && !r.signed("s", "c", "contents_no", "movie_no", "stop_time", "play_time", "pno", "duration", "rec_no")) {
            return reply("-1", null);
        }
        if (r.user() == null) return reply("-41", null);
        r.user().played.put(r.get("movie_no"), r.get("stop_time"));
        return reply("0", null);
    }

    private JsonObject scenePlayStop(Req r) {
        if (!r.signed("s", "scene_no", "play_time")) return reply("-1", null);
        if (r.get("scene_no") == null || r.get("scene_no").isEmpty()) return reply("-23", null);
        sceneStops.add(r.get("scene_no") + " " + r.get("play_time"));
        return reply("0", null);
    }

    private JsonObject trackingInfo(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject m = movie(r.get("movie_no"));
        JsonArray actors = new JsonArray();
        JsonArray products = new JsonArray();
        for (String kind : new String[] {"actors", "products"}) {
            if (!m.has(kind)) continue;
            for (JsonElement e : m.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                JsonArray tracking = new JsonArray();
                for (JsonElement t : kind.equals("actors") ? o.remove("scenes").getAsJsonArray() : o.remove("tracking").getAsJsonArray()) {
                    JsonArray range = t.getAsJsonArray();
                    JsonObject item = new JsonObject();
                    item.add("start_tm", range.get(range.size() - 2));
                    item.add("end_tm", range.get(range.size() - 1));
                    tracking.add(item);
                }
                JsonObject row = new JsonObject();
                row.add(kind.equals("actors") ? "profile" : "product", o);
                row.add("tracking", tracking);
                (kind.equals("actors") ? actors : products).add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("actor_list", actors);
        out.add("product_list", products);
        return reply("0", out);
    }

    private JsonObject video(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject out = data.getAsJsonObject("house_video").deepCopy();
        out.addProperty("play_url", media + "clip.m3u8");
        return reply("0", out);
    }

    private JsonObject stats(Req r) {
        if (!r.signed("s", "adver_no", "stats_type")) return reply("-1", null);
        stats.add(r.get("adver_no") + " " + r.get("stats_type"));
        return reply("0", null);
    }

    // Members only; 10 s to 10 min (-124), the same range once (-301).
    private JsonObject movieCrop(Req r) {
        if (!r.signed("s", "contents_no", "movie_no", "start_tm", "end_tm")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        int start = Integer.parseInt(r.get("start_tm"));
        int end = Integer.parseInt(r.get("end_tm"));
        if (end - start < 10 || end - start > 600) return reply("-124", null);
        for (JsonObject crop : crops) {
            if (str(crop, "user_id").equals(r.user().userId) && str(crop, "movie_no").equals(r.get("movie_no"))
                    && str(crop, "start_tm").equals(r.get("start_tm")) && str(crop, "end_tm").equals(r.get("end_tm"))) {
                return reply("-301", null);
            }
        }
        addCrop(r.user().userId, r.get("movie_no"), start, end);
        return reply("0", null);
    }

    // The session user's crops of the title, as MovieCropListItem rows.
    private JsonObject movieCropSubList(Req r) {
        if (!r.signed("s", "movie_no", "crop_no", "next_key", "limit")) return reply("-1", null);
        JsonArray list = new JsonArray();
        for (JsonObject crop : crops) {
            if (r.user() == null || !str(crop, "user_id").equals(r.user().userId) || !str(crop, "movie_no").equals(r.get("movie_no"))) continue;
            JsonObject c = st.content(str(crop, "movie_no"));
            JsonObject item = new JsonObject();
            for (String name : new String[] {"crop_no", "movie_no", "start_tm"}) item.add(name, crop.get(name));
            item.add("title", c.get("title"));
            item.addProperty("running_tm", mmss(Integer.parseInt(str(crop, "end_tm")) - Integer.parseInt(str(crop, "start_tm"))));
            item.addProperty("img_url", "img/thumb/" + str(crop, "movie_no") + ".png");
            item.addProperty("blind", "0");
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("movie_crop_sub_list", list);
        return reply("0", out);
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        try (InputStream in = PlayerApi.class.getResourceAsStream("/media/" + name)) {
            if (in == null || name.contains("/")) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] body = in.readAllBytes();
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : name.endsWith(".ts") ? "video/mp2t" : "text/vtt; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
        }
        ex.close();
    }
}
