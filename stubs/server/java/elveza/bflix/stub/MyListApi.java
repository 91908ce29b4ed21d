package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.str;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// The member's own lists and help pages: watched titles, saved titles, crops and scenes, the bbtan
// history, the rewarded-ad tickets, notices and FAQ categories. Data beside the catalogue (scenes,
// notices, FAQ, the daily ad limit) is in /stub/mylist.json. Members only: a guest gets -41.
// Lists are newest first whatever the order; next_key is the position of the last item seen.
class MyListApi {

    static final String AD_COMMENT = "광고 시청 보상";

    private final StubState st;
    private final JsonObject data;
    private final Map<String, StubState.User> tickets = new HashMap<>();   // issued, not yet checked

    MyListApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        try (Reader in = new InputStreamReader(MyListApi.class.getResourceAsStream("/stub/mylist.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes.put("v3/contents/playMovieList", this::playMovieList);
        routes.put("v3/contents/playMovieDelete", this::playMovieDelete);
        routes.put("v3/contents/scrapList", this::scrapList);
        routes.put("v3/contents/movieCropList", this::movieCropList);
        routes.put("v3/contents/movieCropSubList", this::movieCropSubList);
        routes.put("v3/contents/movieCropDelete", this::movieCropDelete);
        routes.put("v3/contents/sceneScrapList", this::sceneScrapList);
        routes.put("v3/contents/sceneScrap", this::sceneScrap);
        routes.put("v3/contents/sceneScrapDelete", this::sceneScrapDelete);
        routes.put("v3/user/cashUsedList", this::cashUsedList);
        routes.put("v3/movie/adverTicket", this::adverTicket);
        routes.put("v3/movie/adverTicketCheck", this::adverTicketCheck);
        routes.put("v3/setting/noticeInfo", this::noticeInfo);
        routes.put("v3/help/faqCategory", this::faqCategory);
    }

    private JsonObject playMovieList(Req r) {
        if (!r.signed("s", "next_key", "limit", "order")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> items = new ArrayList<>();
        for (String movieNo : r.user().played.keySet()) items.add(contentsItem(movieNo, r.user()));
        return reply("0", page(items, r, "contents_list"));
    }

    // movie_no lists the titles to drop, "1001,1004".
    private JsonObject playMovieDelete(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        for (String movieNo : r.get("movie_no").split(",")) r.user().played.remove(movieNo);
        return reply("0", null);
    }

    private JsonObject scrapList(Req r) {
        if (!r.signed("s", "next_key", "limit", "order")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> items = new ArrayList<>();
        for (String movieNo : r.user().scraps) items.add(contentsItem(movieNo, r.user()));
        return reply("0", page(items, r, "contents_list"));
    }

    private JsonObject movieCropList(Req r) {
        if (!r.signed("s", "next_key", "limit")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject crop : r.user().crops) items.add(cropItem(crop, r.user()));
        return reply("0", page(items, r, "crop_list"));
    }

    // The player's list of the member's other crops of the title it plays.
    private JsonObject movieCropSubList(Req r) {
        if (!r.signed("s", "movie_no", "crop_no", "next_key", "limit")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject crop : r.user().crops) {
            if (str(crop, "movie_no").equals(r.get("movie_no"))) items.add(cropItem(crop, r.user()));
        }
        JsonObject out = new JsonObject();
        out.add("movie_crop_sub_list", page(items, r, "list").get("list"));
        return reply("0", out);
    }

    private JsonObject movieCropDelete(Req r) {
        if (!r.signed("s", "crop_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<String> cropNos = Arrays.asList(r.get("crop_no").split(","));
        r.user().crops.removeIf(crop -> cropNos.contains(str(crop, "crop_no")));
        return reply("0", null);
    }

    private JsonObject sceneScrapList(Req r) {
        if (!r.signed("s", "next_key", "limit", "order")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> items = new ArrayList<>();
        for (String sceneNo : r.user().sceneScraps) items.add(sceneItem(scene(sceneNo), r.user()));
        return reply("0", page(items, r, "scene_list"));
    }

    // -71 for an unknown scene.
    private JsonObject sceneScrap(Req r) {
        if (!r.signed("s", "scene_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        if (scene(r.get("scene_no")) == null) return reply("-71", null);
        r.user().sceneScraps.add(r.get("scene_no"));
        return reply("0", null);
    }

    private JsonObject sceneScrapDelete(Req r) {
        if (!r.signed("s", "scene_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        for (String sceneNo : r.get("scene_no").split(",")) r.user().sceneScraps.remove(sceneNo);
        return reply("0", null);
    }

    // log_type "1" given, "2" used.
    private JsonObject cashUsedList(Req r) {
        if (!r.signed("s", "log_type", "next_key", "limit")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject log : r.user().cashLog) {
            if (!str(log, "log_type").equals(r.get("log_type"))) continue;
            JsonObject item = new JsonObject();
            for (String name : new String[] {"cash", "comment", "date"}) item.add(name, log.get(name));
            items.add(item);
        }
        return reply("0", page(items, r, "used_list"));
    }

    // A ticket for one rewarded ad; -201 once the day's limit of rewards is reached.
    private JsonObject adverTicket(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        String today = LocalDate.now().toString();
        long rewarded = r.user().cashLog.stream()
                .filter(log -> str(log, "comment").equals(AD_COMMENT) && str(log, "date").startsWith(today)).count();
        if (rewarded >= data.get("reward_ad_daily_limit").getAsInt()) return reply("-201", null);
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, r.user());
        JsonObject out = new JsonObject();
        out.addProperty("ticket", ticket);
        return reply("0", out);
    }

    // The ad was watched: the member gets the app's adver_bbtan once per ticket; -103 for a ticket
    // that is unknown, used or someone else's.
    private JsonObject adverTicketCheck(Req r) {
        if (!r.signed("s", "ticket")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        if (tickets.get(r.get("ticket")) != r.user()) return reply("-103", null);
        tickets.remove(r.get("ticket"));
        int bbtan = Integer.parseInt(str(st.catalogue.getAsJsonObject("app"), "adver_bbtan"));
        r.user().cash += bbtan;
        st.addCashLog(r.user().userId, "1", bbtan, AD_COMMENT);
        return reply("0", null);
    }

    // no: the notice board; an unknown board has no notices.
    private JsonObject noticeInfo(Req r) {
        JsonArray list = data.getAsJsonObject("notices").getAsJsonArray(String.valueOf(r.get("no")));
        JsonObject out = new JsonObject();
        out.add("list", list != null ? list : new JsonArray());
        return reply("0", out);
    }

    private JsonObject faqCategory(Req r) {
        JsonObject out = new JsonObject();
        out.add("list", data.getAsJsonArray("faq_category"));
        return reply("0", out);
    }

    // One page, newest first, from next_key on; each item's next_key is its position.
    private static JsonObject page(List<JsonObject> items, Req r, String listName) {
        List<JsonObject> newest = new ArrayList<>(items);
        Collections.reverse(newest);
        int from = number(r.get("next_key"), 0);
        int to = Math.min(newest.size(), from + number(r.get("limit"), 20));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            newest.get(i).addProperty("next_key", String.valueOf(i + 1));
            list.add(newest.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(newest.size()));
        out.addProperty("more", to < newest.size() ? "1" : "0");
        out.add(listName, list);
        return out;
    }

    private JsonObject contentsItem(String movieNo, StubState.User user) {
        return ContentsApi.item(st.content(movieNo), 0, user);
    }

    private JsonObject cropItem(JsonObject crop, StubState.User user) {
        JsonObject item = contentsItem(str(crop, "movie_no"), user);
        item.add("crop_no", crop.get("crop_no"));
        item.add("start_tm", crop.get("start_tm"));
        item.addProperty("running_tm", time(crop));
        return item;
    }

    private JsonObject sceneItem(JsonObject scene, StubState.User user) {
        JsonObject item = contentsItem(str(scene, "movie_no"), user);
        for (String name : new String[] {"scene_no", "p_id", "name", "start_tm"}) item.add(name, scene.get(name));
        item.addProperty("img_url", "img/scene/" + str(scene, "scene_no") + ".png");
        item.addProperty("running_tm", time(scene));
        return item;
    }

    private JsonObject scene(String sceneNo) {
        for (JsonElement e : data.getAsJsonArray("scenes")) {
            if (str(e.getAsJsonObject(), "scene_no").equals(sceneNo)) return e.getAsJsonObject();
        }
        return null;
    }

    // The length of a crop or scene, "mm:ss".
    private static String time(JsonObject o) {
        int s = Integer.parseInt(str(o, "end_tm")) - Integer.parseInt(str(o, "start_tm"));
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
