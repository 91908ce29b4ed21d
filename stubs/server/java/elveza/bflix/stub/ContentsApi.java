package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.arr;
import static elveza.bflix.stub.StubState.has;
import static elveza.bflix.stub.StubState.opt;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// v3/contents/...: sections and categories, the home rows, content lists, tags, search, the detail screen
// (info, scrap, score, seasons, scenes of an actor or a product). Adult filters ("filter",
// "category_filter"): "1" shows adult items, "0" leaves them out. Member-only calls of a guest: -41.
class ContentsApi {

    private static final String PLAYED = "279";   // FragmentMain's continue-watching category

    private final StubState st;

    ContentsApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/contents/menu", this::menu);
        routes.put("v3/contents/main", this::main);
        routes.put("v3/contents/contentsList", this::contentsList);
        routes.put("v3/contents/tagContentsList", this::tagContentsList);
        routes.put("v3/contents/searchWord", this::searchWord);
        routes.put("v3/contents/search", this::search);
        routes.put("v3/contents/contentsSearchList", this::contentsSearchList);
        routes.put("v3/contents/contentsInfo", this::contentsInfo);
        routes.put("v3/contents/scrap", this::scrap);
        routes.put("v3/contents/scrapDelete", this::scrapDelete);
        routes.put("v3/contents/score", this::score);
        routes.put("v3/contents/seasonContentsList", this::seasonContentsList);
        routes.put("v3/contents/recommendDetailUpdate", this::recommendDetailUpdate);
        routes.put("v3/contents/tagList", this::tagList);
        routes.put("v3/contents/adultTagGroupList", this::adultTagGroupList);
        routes.put("v3/contents/adultTagList", this::adultTagList);
        routes.put("v3/contents/movieScene", this::movieScene);
        routes.put("v3/contents/actorScene", this::actorScene);
        routes.put("v3/contents/productScene", this::productScene);
    }

    private JsonObject menu(Req r) {
        if (!r.signed("s", "filter")) return reply("-1", null);
        JsonArray sections = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("sections")) {
            boolean skytv = opt(e.getAsJsonObject(), "skytv").equals("1");   // section "11": Sky TV pass holders only
            if (shown(r.get("filter"), e.getAsJsonObject()) && (!skytv || st.skytv(r.user()))) sections.add(e);
        }
        JsonObject out = new JsonObject();
        out.add("section_list", sections);
        return reply("0", out);
    }

    // The section's rows (catalogue "rows"): content rows filled from their category, the played row
    // for members only, the adult row (links to the adult sections) only when category_filter allows.
    private JsonObject main(Req r) {
        if (!r.signed("s", "service_type", "filter", "category_filter")) return reply("-1", null);
        JsonObject section = st.section(r.get("service_type"));
        if (section == null) return reply("-1", null);
        if (section.has("closed")) return reply("-23", null);   // closed for the moment (HomeState.closeSection)
        if (str(section, "is_adult").equals("1") && (r.user() == null || !r.user().adult)) return reply("-50", null);
        String rowSize = str(st.catalogue, "main_row_size");
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonObject("rows").getAsJsonArray(str(section, "section_no"))) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            String viewType = str(row, "view_type");
            List<JsonObject> items = new ArrayList<>();
            if (viewType.equals("0")) {
                items = category(str(row, "category_no"), "", r.get("filter"), r.user());
                if (items.isEmpty()) continue;
            } else if (viewType.equals("1")) {
                if (r.user() == null) continue;
                items = category(PLAYED, "", r.get("filter"), r.user());
            } else if (viewType.equals("2")) {
                if (!"1".equals(r.get("category_filter"))) continue;
                row.add("menu_list", adultSections());
            }
            JsonObject page = page(items, "0", rowSize, r.user());
            row.add("contents_list", page.get("contents_list"));
            row.add("more", page.get("more"));
            row.addProperty("position", 0);
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("main_list", rows);
        return reply("0", out);
    }

    private JsonArray adultSections() {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            if (!str(section, "is_adult").equals("1")) continue;
            JsonObject item = new JsonObject();
            item.add("category_no", section.get("section_no"));
            item.add("category_name", section.get("section_name"));
            item.addProperty("is_adult", "1");
            item.addProperty("menu_icon", "0");
            item.addProperty("icon_img", "");
            list.add(item);
        }
        return list;
    }

    private JsonObject contentsList(Req r) {
        if (!r.signed("s", "service_type", "category_no", "sub_category_no", "next_key", "limit", "order", "filter",
                "recommend", "page_type")) {
            return reply("-1", null);
        }
        List<JsonObject> items = category(r.get("category_no"), r.get("sub_category_no"), r.get("filter"), r.user());
        ContentsOrder.sort(items, r.get("order"));
        JsonObject out = page(items, r.get("next_key"), r.get("limit"), r.user());
        JsonArray subs = st.catalogue.getAsJsonObject("sub_menu_list").getAsJsonArray(r.get("category_no"));
        out.add("sub_menu_list", subs != null ? subs : new JsonArray());
        return reply("0", out);
    }

    private JsonObject tagContentsList(Req r) {
        if (!r.signed("s", "service_type", "tag_no", "next_key", "limit", "order", "filter")) return reply("-1", null);
        List<JsonObject> items = select(c -> has(c, "tags", r.get("tag_no")) && shown(r.get("filter"), c));
        ContentsOrder.sort(items, r.get("order"));
        JsonObject out = page(items, r.get("next_key"), r.get("limit"), r.user());
        out.add("sub_menu_list", new JsonArray());
        return reply("0", out);
    }

    private JsonObject searchWord(Req r) {
        JsonObject out = new JsonObject();
        out.add("search_word_list", st.catalogue.getAsJsonArray("search_word_list"));
        return reply("0", out);
    }

    private JsonObject search(Req r) {
        if (!r.signed("s", "search_text", "next_key", "limit", "filter")) return reply("-1", null);
        return found(r, select(c -> matches(c, r.get("search_text")) && shown(r.get("filter"), c)));
    }

    private JsonObject contentsSearchList(Req r) {
        if (!r.signed("s", "search_text", "next_key", "limit", "service_type", "filter")) return reply("-1", null);
        JsonObject section = st.section(r.get("service_type"));
        return found(r, select(c -> matches(c, r.get("search_text")) && shown(r.get("filter"), c)
                && section != null && inSection(c, section)));
    }

    // Nothing found: -3 with the recommended titles (FragmentSearch shows them instead).
    private JsonObject found(Req r, List<JsonObject> items) {
        if (items.isEmpty()) {
            JsonObject out = page(category("100", "", r.get("filter"), r.user()), "0", r.get("limit"), r.user());
            out.addProperty("count", "0");
            return reply("-3", out);
        }
        return reply("0", page(items, r.get("next_key"), r.get("limit"), r.user()));
    }

    private JsonObject contentsInfo(Req r) {
        if (!r.signed("s", "c", "movie_no", "service_type", "ctr_type", "rec_no")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        if (c == null || str(c, "stop").equals("1")) return reply("-71", null);
        StubState.User user = r.user();
        JsonObject out = StubState.item(c, user);
        for (String name : new String[] {"contents_no", "story", "actor_list", "product_list"}) out.add(name, c.get(name));
        out.addProperty("season_no", opt(c, "season_no"));
        JsonObject category = st.category(c);
        out.addProperty("genre", category != null ? str(category, "category_name") : "");
        out.addProperty("user_scrap", user != null && user.scraps.contains(str(c, "movie_no")) ? "1" : "0");
        out.addProperty("user_score", user != null ? user.scores.getOrDefault(str(c, "movie_no"), "") : "");
        return reply("0", out);
    }

    // score 1..5 (-23 otherwise), members only.
    private JsonObject score(Req r) {
        if (!r.signed("s", "c", "contents_no", "movie_no", "score", "rec_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        if (st.content(r.get("movie_no")) == null) return reply("-71", null);
        int score = BackendStub.number(r.get("score"), 0);
        if (score < 1 || score > 5) return reply("-23", null);
        r.user().scores.put(r.get("movie_no"), String.valueOf(score));
        return reply("0", null);
    }

    // The titles of one season (catalogue "season_no").
    private JsonObject seasonContentsList(Req r) {
        if (!r.signed("s", "contents_no", "season_no")) return reply("-1", null);
        String season = String.valueOf(r.get("season_no"));
        return reply("0", page(select(c -> opt(c, "season_no").equals(season)), "0", "1000", r.user()));
    }

    // A reaction to a recommended title (FragmentDetail opened with rec_no), kept in events.
    private JsonObject recommendDetailUpdate(Req r) {
        if (!r.signed("s", "device_type", "ctr_type", "api_type")) return reply("-1", null);
        st.events.add("recommendDetailUpdate " + who(r) + " " + r.get("ctr_type") + " " + r.get("api_type"));
        return reply("0", null);
    }

    static String who(Req r) {
        return r.user() != null ? r.user().userId : "guest";
    }

    // Tags for the taste choice (FragmentInterest): the general ones, use_flag "1" for the member's choice.
    private JsonObject tagList(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("tags")) {
            if (!opt(e.getAsJsonObject(), "is_adult").equals("1")) list.add(tag(e.getAsJsonObject(), r.user()));
        }
        return reply("0", "tag_list", list);
    }

    private JsonObject adultTagGroupList(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        JsonArray list = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("tag_groups")) {
            JsonObject group = new JsonObject();
            group.add("tag_group_no", e.getAsJsonObject().get("tag_group_no"));
            group.add("tag_group_name", e.getAsJsonObject().get("tag_group_name"));
            list.add(group);
        }
        return reply("0", "tag_group_list", list);
    }

    private JsonObject adultTagList(Req r) {
        if (!r.signed("s", "tag_group_no")) return reply("-1", null);
        JsonObject group = st.find("tag_groups", "tag_group_no", String.valueOf(r.get("tag_group_no")));
        JsonArray list = new JsonArray();
        for (JsonElement tagNo : group != null ? arr(group, "tags") : new JsonArray()) {
            list.add(tag(st.find("tags", "tag_no", tagNo.getAsString()), r.user()));
        }
        return reply("0", "tag_list", list);
    }

    private static JsonObject tag(JsonObject t, StubState.User user) {
        JsonObject tag = new JsonObject();
        tag.add("tag_no", t.get("tag_no"));
        tag.add("tag_name", t.get("tag_name"));
        tag.addProperty("use_flag", user != null && user.tags.contains(str(t, "tag_no")) ? "1" : "0");
        return tag;
    }

    // The actors with scenes in the title, each with its first scene (FragmentSearchMovieActorList).
    private JsonObject movieScene(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        if (c == null) return reply("-71", null);
        JsonArray actors = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("actor_list")) {
            JsonObject actor = e.getAsJsonObject();
            List<JsonObject> scenes = scenes(c, "p_id", str(actor, "p_id"));
            if (scenes.isEmpty()) continue;
            JsonObject item = new JsonObject();
            item.add("name", actor.get("name"));
            item.add("p_id", actor.get("p_id"));
            item.add("img_url", actor.get("profile_img"));
            item.add("scene_no", scenes.get(0).get("scene_no"));
            actors.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("actor_list", actors);
        out.addProperty("scene_total_count", String.valueOf(arr(c, "scenes").size()));
        return reply("0", out);
    }

    private JsonObject actorScene(Req r) {
        if (!r.signed("s", "movie_no", "p_id", "next_key", "limit")) return reply("-1", null);
        return sceneList(r, "p_id", "actor_list", r.get("next_key"), r.get("limit"));
    }

    private JsonObject productScene(Req r) {
        if (!r.signed("s", "movie_no", "product_no")) return reply("-1", null);
        return sceneList(r, "product_no", "product_list", "0", "1000");
    }

    // The title's scenes with the actor (p_id) or product (product_no) of that field, named after it.
    private JsonObject sceneList(Req r, String field, String listName, String nextKey, String limit) {
        JsonObject c = st.content(r.get("movie_no"));
        if (c == null) return reply("-71", null);
        JsonObject who = null;
        for (JsonElement e : c.getAsJsonArray(listName)) {
            if (str(e.getAsJsonObject(), field).equals(r.get(field))) who = e.getAsJsonObject();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject scene : scenes(c, field, String.valueOf(r.get(field)))) {
            rows.add(sceneRow(c, scene, who == null ? "" : opt(who, "name") + opt(who, "product_name"), r.user()));
        }
        return reply("0", BackendStub.page("scene_list", rows, nextKey, limit));
    }

    static List<JsonObject> scenes(JsonObject c, String field, String value) {
        List<JsonObject> scenes = new ArrayList<>();
        for (JsonElement e : arr(c, "scenes")) {
            if (has(e.getAsJsonObject(), field, value)) scenes.add(e.getAsJsonObject());
        }
        return scenes;
    }

    // A SceneListItem: the title's item with the scene's number, start, length (its end less its start, in
    // seconds), name and picture.
    static JsonObject sceneRow(JsonObject c, JsonObject scene, String name, StubState.User user) {
        JsonObject row = StubState.item(c, user);
        row.addProperty("img_url", "img/scene/" + str(scene, "scene_no") + ".png");
        row.add("scene_no", scene.get("scene_no"));
        row.add("start_tm", scene.get("start_tm"));
        row.addProperty("running_tm", String.valueOf(Integer.parseInt(str(scene, "end_tm")) - Integer.parseInt(str(scene, "start_tm"))));
        row.addProperty("name", name);
        return row;
    }

    // Members only (-41 for a guest); -71 for an unknown title.
    private JsonObject scrap(Req r) {
        if (!r.signed("s", "c", "contents_no", "movie_no", "rec_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        if (st.content(r.get("movie_no")) == null) return reply("-71", null);
        r.user().scraps.add(r.get("movie_no"));
        return reply("0", null);
    }

    // movie_no may list several titles: "1001,1004" (FragmentScrapList).
    private JsonObject scrapDelete(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        for (String movieNo : r.get("movie_no").split(",")) r.user().scraps.remove(movieNo);
        return reply("0", null);
    }

    private List<JsonObject> category(String categoryNo, String sub, String filter, StubState.User user) {
        if (PLAYED.equals(categoryNo)) {
            List<JsonObject> played = new ArrayList<>();
            if (user == null) return played;
            for (String movieNo : user.played.keySet()) {
                JsonObject c = st.content(movieNo);
                if (c != null && shown(filter, c)) played.add(c);
            }
            return played;
        }
        return select(c -> has(c, "categories", String.valueOf(categoryNo))
                && (sub == null || sub.isEmpty() || has(c, "categories", sub)) && shown(filter, c));
    }

    private List<JsonObject> select(Predicate<JsonObject> test) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : st.catalogue.getAsJsonArray("contents")) {
            if (test.test(e.getAsJsonObject())) items.add(e.getAsJsonObject());
        }
        return items;
    }

    private static boolean shown(String filter, JsonObject o) {
        return "1".equals(filter) || !str(o, "is_adult").equals("1");
    }

    private static boolean inSection(JsonObject c, JsonObject section) {
        for (JsonElement e : section.getAsJsonArray("menu_list")) {
            if (has(c, "categories", str(e.getAsJsonObject(), "category_no"))) return true;
        }
        return false;
    }

    // Title, tag text or an actor's name contains the words (case ignored).
    private static boolean matches(JsonObject c, String text) {
        if (text == null || text.trim().isEmpty()) return false;
        String t = text.trim().toLowerCase();
        if (str(c, "title").toLowerCase().contains(t) || str(c, "tag").toLowerCase().contains(t)) return true;
        for (JsonElement a : c.getAsJsonArray("actor_list")) {
            if (str(a.getAsJsonObject(), "name").toLowerCase().contains(t)) return true;
        }
        return false;
    }

    // One page of titles as contents_list.
    private static JsonObject page(List<JsonObject> items, String nextKey, String limit, StubState.User user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : items) rows.add(StubState.item(c, user));
        return BackendStub.page("contents_list", rows, nextKey, limit);
    }
}
