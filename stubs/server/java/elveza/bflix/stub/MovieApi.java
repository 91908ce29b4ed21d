package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.arr;
import static elveza.bflix.stub.StubState.fill;
import static elveza.bflix.stub.StubState.has;
import static elveza.bflix.stub.StubState.opt;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// v3/movie/..., v3/adver/... and v3/item/paymentLog: may this session play a title (whole, a scene, a
// crop), buying it with bbtan; what the player shows; stop positions; house ads and rewarded ads.
// A title with premium "1" needs a pass, a purchase, or bbtan (its price "bbtan"; "0" = pass only).
class MovieApi {

    private static final List<String> PLAYABLE = List.of("0", "-110", "-115", "-116", "-117", "-127");
    private static final int REWARDED_ADS = 3;

    private final StubState st;

    MovieApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/movie/playPreCheck", this::playPreCheck);
        routes.put("v3/movie/playCashUse", this::playCashUse);
        routes.put("v3/item/paymentLog", this::paymentLog);
        routes.put("v3/movie/playCheck", this::playCheck);
        routes.put("v3/movie/sceneCheck", this::sceneCheck);
        routes.put("v3/movie/movieCropCheck", this::movieCropCheck);
        routes.put("v3/movie/playStop", this::playStop);
        routes.put("v3/movie/scenePlayStop", this::scenePlayStop);
        routes.put("v3/movie/trackingInfo", this::trackingInfo);
        routes.put("v3/movie/adverInfo", this::adverInfo);
        routes.put("v3/movie/adverTicket", this::adverTicket);
        routes.put("v3/movie/adverTicketCheck", this::adverTicketCheck);
        routes.put("v3/adver/video", this::houseVideo);
        routes.put("v3/adver/stats", this::stats);
    }

    private JsonObject playPreCheck(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        String retval = check(r.session, c);
        JsonObject error = st.catalogue.getAsJsonObject("play_errors").getAsJsonObject(retval);
        if (error == null) {
            error = new JsonObject();
            error.addProperty("msg", "");
            error.addProperty("link_type", "");
        }
        JsonObject out = new JsonObject();
        out.addProperty("bbtan", c != null ? str(c, "bbtan") : "0");
        out.add("error", error);
        return reply(retval, out);
    }

    // -103 session closed by a newer login, -71 unknown or stopped, -41 adult title for a guest,
    // -50 not adult-certified, -127 pass needed, -110 pass or bbtan (guest), -116 can pay, -115 too few bbtan,
    // -117 can pay: a pass holder's title outside the pass (playy_flag "0", priced in bbtan).
    static String check(StubState.Session session, JsonObject c) {
        if (session.closed) return "-103";
        if (c == null || str(c, "stop").equals("1")) return "-71";
        StubState.User user = session.user;
        if (str(c, "is_adult").equals("1")) {
            if (user == null) return "-41";
            if (!user.adult) return "-50";
        }
        if (!str(c, "premium").equals("1")) return "0";
        if (user != null && user.bought.contains(str(c, "movie_no"))) return "0";
        int price = Integer.parseInt(str(c, "bbtan"));
        if (user != null && user.item != null && (price == 0 || str(c, "playy_flag").equals("1"))) return "0";
        if (price == 0) return "-127";
        if (user == null) return "-110";
        if (user.cash < price) return "-115";
        return user.item != null ? "-117" : "-116";
    }

    // Takes the title's price from the member's bbtan (once per title): -115 too few, -1 nothing to buy.
    private JsonObject playCashUse(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        StubState.User user = r.user();
        if (user == null || c == null || str(c, "bbtan").equals("0")) return reply("-1", null);
        int price = user.bought.contains(str(c, "movie_no")) ? 0 : Integer.parseInt(str(c, "bbtan"));
        if (user.cash < price) return reply("-115", null);
        user.addCash(price, "2", str(c, "title") + " 감상");
        user.bought.add(str(c, "movie_no"));
        JsonObject out = new JsonObject();
        out.addProperty("cash", String.valueOf(price));
        out.addProperty("user_cash", String.valueOf(user.cash));
        return reply("0", out);
    }

    private JsonObject paymentLog(Req r) {
        if (!r.signed("s", "c", "movie_no", "rec_no")) return reply("-1", null);
        st.paymentLogs.add(ContentsApi.who(r) + " " + r.get("movie_no") + " " + r.get("rec_no"));
        return reply("0", null);
    }

    // The whole title; the preview codes (-110 ... -127) come with the output too (the player previews).
    private JsonObject playCheck(Req r) {
        if (!r.signed("s", "movie_no", "quality_no", "service_type", "limit")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        String retval = check(r.session, c);
        if (!PLAYABLE.contains(retval)) return reply(retval, null);
        JsonObject out = play(c, r.user(), r.get("quality_no"), !retval.equals("0"));
        out.addProperty("user_scrap", r.user() != null && r.user().scraps.contains(str(c, "movie_no")) ? "1" : "0");
        return reply(retval, out);
    }

    // A scene: the next one is the next scrapped scene when played from the scene scraps (scrap_next set),
    // else the actor's next scene in the title.
    private JsonObject sceneCheck(Req r) {
        if (!r.signed("s", "scene_no", "p_id", "scrap_next", "scrap_order")) return reply("-1", null);
        String sceneNo = String.valueOf(r.get("scene_no"));
        JsonObject c = st.sceneContent(sceneNo);
        String retval = check(r.session, c);
        if (!PLAYABLE.contains(retval)) return reply(retval, null);
        JsonObject scene = StubState.scene(c, sceneNo);
        StubState.User user = r.user();
        JsonObject out = play(c, user, r.get("quality_no"), true);
        out.add("start_tm", scene.get("start_tm"));
        out.addProperty("actor", actorName(c, String.valueOf(r.get("p_id"))));
        out.addProperty("user_scrap", user != null && user.sceneScraps.contains(sceneNo) ? "1" : "0");
        List<String> order = new ArrayList<>();
        boolean scraps = user != null && r.get("scrap_next") != null && !r.get("scrap_next").isEmpty();
        if (scraps) {
            order.addAll(StubState.newest(user.sceneScraps));
        } else {
            for (JsonObject s : ContentsApi.scenes(c, "p_id", String.valueOf(r.get("p_id")))) order.add(str(s, "scene_no"));
        }
        int at = order.indexOf(sceneNo);
        String next = at >= 0 && at + 1 < order.size() ? order.get(at + 1) : null;
        JsonObject info = new JsonObject();
        info.addProperty("scene_no", "0");     // none: the player closes at the scene's end
        if (next != null) {
            JsonObject nc = st.sceneContent(next);
            JsonObject ns = StubState.scene(nc, next);
            JsonArray pIds = arr(ns, "p_id");
            String pId = has(ns, "p_id", String.valueOf(r.get("p_id"))) || pIds.isEmpty() ? r.get("p_id") : pIds.get(0).getAsString();
            info.addProperty("scene_no", next);
            info.add("start_tm", ns.get("start_tm"));
            info.addProperty("p_id", pId);
            info.addProperty("name", actorName(nc, pId));
            info.addProperty("next_key", scraps ? String.valueOf(at + 2) : "0");
        }
        out.add("next_scene_info", fill(info, "scene_no", "start_tm", "p_id", "name", "next_key"));
        return reply(retval, out);
    }

    // A crop of the member's; the next one is the next crop in the member's list.
    private JsonObject movieCropCheck(Req r) {
        if (!r.signed("s", "crop_no", "crop_next")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-41", null);
        JsonObject crop = user.crops.get(r.get("crop_no"));
        if (crop == null) return reply("-71", null);
        JsonObject c = st.content(str(crop, "movie_no"));
        String retval = check(r.session, c);
        if (!PLAYABLE.contains(retval)) return reply(retval, null);
        JsonObject out = play(c, user, r.get("quality_no"), true);
        out.add("start_tm", crop.get("start_tm"));
        out.addProperty("user_scrap", "1");
        List<String> order = StubState.newest(user.crops.keySet());
        int at = order.indexOf(str(crop, "crop_no"));
        JsonObject info = new JsonObject();
        info.addProperty("crop_no", "0");      // none: the player closes at the crop's end
        if (at + 1 < order.size()) {
            JsonObject next = user.crops.get(order.get(at + 1));
            info.add("crop_no", next.get("crop_no"));
            info.add("start_tm", next.get("start_tm"));
            info.add("title", st.content(str(next, "movie_no")).get("title"));
            info.addProperty("next_key", String.valueOf(at + 2));
        }
        out.add("next_movie_crop_info", fill(info, "crop_no", "start_tm", "title", "next_key"));
        return reply(retval, out);
    }

    static String actorName(JsonObject c, String pId) {
        for (JsonElement e : c.getAsJsonArray("actor_list")) {
            if (str(e.getAsJsonObject(), "p_id").equals(pId)) return str(e.getAsJsonObject(), "name");
        }
        return "";
    }

    // A PlayOutput. part: a preview, a scene or a crop. quality_no: the asked one if allowed, else the best
    // allowed (catalogue "qualities", pass "1" = pass holders only); the stream (PlayApi) carries it. Ads for
    // anyone without a pass. The rating box from play.json: its descriptors rated 4 or more are marked.
    private JsonObject play(JsonObject c, StubState.User user, String qualityNo, boolean part) {
        String movieNo = str(c, "movie_no");
        boolean pass = user != null && user.item != null;
        JsonObject out = StubState.item(c, user);
        out.add("contents_no", c.get("contents_no"));
        out.addProperty("contents_type", opt(c, "season_no").isEmpty() ? "1" : "2");    // 2: a series
        out.addProperty("last_play_time", part ? "0" : out.get("play_time").getAsString());
        out.addProperty("tracking_flag", arr(c, "scenes").size() > 0 ? "1" : "0");
        out.addProperty("product_flag", c.getAsJsonArray("product_list").size() > 0 ? "1" : "0");
        out.addProperty("adver_flag", pass ? "0" : "1");
        out.addProperty("start_tm", "0");
        fill(out, "short_url", "actor");
        JsonObject rating = st.play.getAsJsonObject("ratings").getAsJsonObject(movieNo);
        for (String name : new String[] {"class_no", "rated_level", "company", "exp_use"}) out.addProperty(name, opt(rating, name));
        JsonArray expression = new JsonArray();
        JsonArray expShow = new JsonArray();
        for (int i = 0; i < 7; i++) {
            String level = rating.getAsJsonArray("expression").get(i).getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("exp" + (i + 1), level);
            expression.add(item);
            item = new JsonObject();
            item.addProperty("exp" + (i + 1), Integer.parseInt(level) >= 4 ? "1" : "0");
            expShow.add(item);
        }
        out.add("expression", expression);
        out.add("exp_show", expShow);
        out.add("caption", st.play.get("caption"));
        JsonObject banner = new JsonObject();
        banner.add("adver_list", new JsonArray());
        out.add("adver_banner", banner);
        JsonObject adverInfo = new JsonObject();
        adverInfo.addProperty("pre_roll", pass ? "0" : "1");
        adverInfo.addProperty("banner", pass ? "0" : "1");
        out.add("adver_info", adverInfo);
        JsonObject sheet = st.play.getAsJsonObject("preview_img");
        JsonObject preview = new JsonObject();
        preview.addProperty("img_url", "img/preview/" + movieNo + ".png");
        for (String name : new String[] {"width", "height", "count_per_line", "interval"}) preview.addProperty(name, str(sheet, name));
        int thumbs = PlayApi.seconds(st, c, part) / sheet.get("interval").getAsInt();
        preview.addProperty("total_count", String.valueOf(Math.min(thumbs, sheet.get("sheet_count").getAsInt())));
        out.add("preview_img", preview);

        JsonArray qualities = new JsonArray();
        String use = null;
        for (JsonElement e : st.catalogue.getAsJsonArray("qualities")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            q.addProperty("disabled", str(q, "pass").equals("1") && !pass ? "1" : "0");
            q.remove("pass");
            if (str(q, "disabled").equals("0") && (use == null || !use.equals(qualityNo))) use = str(q, "quality_no");
            qualities.add(q);
        }
        for (JsonElement q : qualities) {
            q.getAsJsonObject().addProperty("use_flag", str(q.getAsJsonObject(), "quality_no").equals(use) ? "1" : "0");
        }
        out.add("resolution", qualities);
        String stream = str(c, "vr_flag").equals("1") ? "video/" + movieNo + (part ? "/preview.m3u8" : "/full.m3u8")
                : part ? "media/clip.m3u8" : "media/movie.m3u8";
        out.addProperty("play_url", stream + "?quality_no=" + use);

        JsonObject category = st.category(c);
        JsonObject sub = new JsonObject();
        sub.addProperty("category_no", category != null ? str(category, "category_no") : "");
        sub.addProperty("category_name", category != null ? str(category, "category_name") : "");
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("contents")) {
            JsonObject o = e.getAsJsonObject();
            if (category != null && has(o, "categories", str(category, "category_no")) && str(o, "stop").equals("0")) {
                list.add(StubState.item(o, user));
            }
        }
        sub.add("contents_list", list);
        out.add("sub_category", sub);

        // A series plays on: the next title of the same season.
        String season = opt(c, "season_no");
        String next = "";
        boolean after = false;
        for (JsonElement e : st.catalogue.getAsJsonArray("contents")) {
            JsonObject o = e.getAsJsonObject();
            if (season.isEmpty() || !opt(o, "season_no").equals(season)) continue;
            if (after && next.isEmpty()) next = str(o, "movie_no");
            after |= o == c;
        }
        out.addProperty("next_play_info_use", next.isEmpty() ? "0" : "1");
        JsonObject nextInfo = new JsonObject();
        nextInfo.addProperty("movie_no", next);
        out.add("next_play_info", nextInfo);
        return out;
    }

    // Where a member stopped (stop_time, s) becomes the title's play_time, the newest in continue-watching.
    // Both players send movie_no; PlayerActivity leaves duration out of the hash, VRPlayerActivity signs it.
    private JsonObject playStop(Req r) {
        if (!r.signed("s", "c", "contents_no", "movie_no", "stop_time", "play_time", "pno", "rec_no")
                && !r.signed("s", "c", "contents_no", "movie_no", "stop_time", "play_time", "pno", "duration", "rec_no")) {
            return reply("-1", null);
        }
        JsonObject c = st.content(r.get("movie_no"));
        if (c == null) return reply("-71", null);
        if (r.user() != null) {
            r.user().played.remove(str(c, "movie_no"));
            r.user().played.put(str(c, "movie_no"), String.valueOf(BackendStub.number(r.get("stop_time"), 0)));
        }
        st.events.add("playStop " + ContentsApi.who(r) + " " + str(c, "movie_no") + " " + r.get("stop_time"));
        return reply("0", null);
    }

    private JsonObject scenePlayStop(Req r) {
        if (!r.signed("s", "scene_no", "play_time")) return reply("-1", null);
        if (st.sceneContent(String.valueOf(r.get("scene_no"))) == null) return reply("-71", null);
        st.events.add("scenePlayStop " + ContentsApi.who(r) + " " + r.get("scene_no") + " " + r.get("play_time"));
        return reply("0", null);
    }

    // Where each actor and product of the title appears (its scenes' start_tm/end_tm).
    private JsonObject trackingInfo(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        if (c == null) return reply("-71", null);
        JsonObject out = new JsonObject();
        out.add("actor_list", tracking(c, "actor_list", "p_id", "profile", "birthday", "deathday", "detail_info",
                "detail_url", "elementary_school", "middle_school", "high_school", "university", "height", "weight"));
        out.add("product_list", tracking(c, "product_list", "product_no", "product", "product_type_text", "link",
                "price", "normal_price", "login_flag", "realtime"));
        return reply("0", out);
    }

    private static JsonArray tracking(JsonObject c, String listName, String key, String name, String... blanks) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray(listName)) {
            JsonObject who = fill(e.getAsJsonObject().deepCopy(), blanks);
            JsonArray times = new JsonArray();
            for (JsonObject scene : ContentsApi.scenes(c, key, str(who, key))) {
                JsonObject t = new JsonObject();
                t.add("start_tm", scene.get("start_tm"));
                t.add("end_tm", scene.get("end_tm"));
                times.add(t);
            }
            JsonObject item = new JsonObject();
            item.add(name, who);
            item.add("tracking", times);
            item.addProperty("state", false);
            list.add(item);
        }
        return list;
    }

    private JsonObject adverInfo(Req r) {
        if (!r.signed("s", "movie_no", "pno")) return reply("-1", null);
        st.events.add("adverInfo " + ContentsApi.who(r) + " " + r.get("movie_no") + " " + r.get("pno"));
        return reply("0", null);
    }

    // A rewarded-ad ticket: members only (-41), at most REWARDED_ADS rewards (-201). (The app's adver_max_cnt
    // is the count of ads within a video, not this limit.)
    private JsonObject adverTicket(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-41", null);
        if (user.adsSeen >= REWARDED_ADS) {
            return reply("-201", null);
        }
        String ticket = st.hex(8);
        user.adTickets.add(ticket);
        return reply("0", "ticket", new JsonPrimitive(ticket));
    }

    // The ad was watched: the app's adver_bbtan for a ticket of this member (-103 unknown or used).
    private JsonObject adverTicketCheck(Req r) {
        if (!r.signed("s", "ticket")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-41", null);
        if (!user.adTickets.remove(r.get("ticket"))) return reply("-103", null);
        user.adsSeen++;
        user.addCash(Integer.parseInt(str(st.catalogue.getAsJsonObject("app"), "adver_bbtan")), "1", "광고 시청 보상");
        return reply("0", null);
    }

    // The first of the catalogue's house_videos before a title, for anyone without a pass; else -3.
    private JsonObject houseVideo(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonArray videos = st.catalogue.getAsJsonArray("house_videos");
        if (videos.isEmpty() || r.user() != null && r.user().item != null) return reply("-3", null);
        return reply("0", fill(videos.get(0).getAsJsonObject().deepCopy(), "adver_no", "title", "play_url", "skip_type",
                "skip_time", "link_type", "link_in_type", "link_in_section", "link_in_no", "link_out_type", "link_out_url"));
    }

    private JsonObject stats(Req r) {
        if (!r.signed("s", "adver_no", "stats_type")) return reply("-1", null);
        st.events.add("stats " + ContentsApi.who(r) + " " + r.get("adver_no") + " " + r.get("stats_type"));
        return reply("0", null);
    }
}
