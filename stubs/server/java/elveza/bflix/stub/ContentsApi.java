package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.has;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// v3/contents/...: sections and categories, the home rows, content lists, search, detail and scraps.
// Adult filters ("filter", "category_filter"): "1" shows adult items, "0" leaves them out.
class ContentsApi {

    private static final String PLAYED = "279";   // FragmentMain's continue-watching category
    private static final String[] ITEM_FIELDS = {"movie_no", "title", "premium", "playy_flag", "update_flag",
            "vr_flag", "recommend", "country", "play_date", "rated", "running_tm", "tag"};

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
    }

    private JsonObject menu(Req r) {
        if (!r.signed("s", "filter")) return reply("-1", null);
        JsonArray sections = new JsonArray();
        for (JsonElement e : st.catalogue.getAsJsonArray("sections")) {
            if (shown(r.get("filter"), e.getAsJsonObject())) sections.add(e);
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
        JsonObject out = page(items, r.get("next_key"), r.get("limit"), r.user());
        JsonArray subs = st.catalogue.getAsJsonObject("sub_menu_list").getAsJsonArray(r.get("category_no"));
        out.add("sub_menu_list", subs != null ? subs : new JsonArray());
        return reply("0", out);
    }

    private JsonObject tagContentsList(Req r) {
        if (!r.signed("s", "service_type", "tag_no", "next_key", "limit", "order", "filter")) return reply("-1", null);
        List<JsonObject> items = select(c -> has(c, "tags", r.get("tag_no")) && shown(r.get("filter"), c));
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
        JsonObject out = item(c, 0, r.user());
        for (String name : new String[] {"contents_no", "bbtan", "description", "actor_list", "product_list"}) {
            out.add(name, c.get(name));
        }
        out.addProperty("scrap", r.user() != null && r.user().scraps.contains(str(c, "movie_no")) ? "1" : "0");
        return reply("0", out);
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

    // One page: items after next_key (the position of the last item seen, "" or "0" from the start).
    private JsonObject page(List<JsonObject> items, String nextKey, String limit, StubState.User user) {
        int from = number(nextKey, 0);
        int to = Math.min(items.size(), from + number(limit, 20));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(item(items.get(i), i + 1, user));
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(items.size()));
        out.addProperty("more", to < items.size() ? "1" : "0");
        out.add("contents_list", list);
        return out;
    }

    // A BaseContentsItem: blind "1" hides an adult title from anyone not adult-certified.
    private JsonObject item(JsonObject c, int position, StubState.User user) {
        String movieNo = str(c, "movie_no");
        JsonObject item = new JsonObject();
        for (String name : ITEM_FIELDS) item.add(name, c.get(name));
        item.addProperty("img_url", "img/thumb/" + movieNo + ".png");
        item.addProperty("poster_img_url", "img/poster/" + movieNo + ".png");
        item.addProperty("blind", str(c, "is_adult").equals("1") && (user == null || !user.adult) ? "1" : "0");
        item.addProperty("duration", String.valueOf(Integer.parseInt(str(c, "running_tm")) * 60));
        item.addProperty("play_time", user != null ? user.played.getOrDefault(movieNo, "0") : "0");
        item.addProperty("next_key", String.valueOf(position));
        item.addProperty("rec_no", "0");
        return item;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
