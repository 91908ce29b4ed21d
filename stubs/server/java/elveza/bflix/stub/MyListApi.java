package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.arr;
import static elveza.bflix.stub.StubState.newest;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

// A member's lists, newest first: played titles, scrapped titles, crops (parts of a title), scrapped
// scenes; the lists that take "order" are sorted by it as contentsList is (ContentsOrder). Deletes take
// several numbers, "1001,1004". Guests: -41.
class MyListApi {

    private final StubState st;

    MyListApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/contents/playMovieList", this::playMovieList);
        routes.put("v3/contents/playMovieDelete", r -> delete(r, "movie_no", u -> u.played.keySet()));
        routes.put("v3/contents/scrapList", this::scrapList);
        routes.put("v3/contents/movieCrop", this::movieCrop);
        routes.put("v3/contents/movieCropList", this::movieCropList);
        routes.put("v3/contents/movieCropSubList", this::movieCropSubList);
        routes.put("v3/contents/movieCropDelete", r -> delete(r, "crop_no", u -> u.crops.keySet()));
        routes.put("v3/contents/sceneScrap", this::sceneScrap);
        routes.put("v3/contents/sceneScrapList", this::sceneScrapList);
        routes.put("v3/contents/sceneScrapDelete", r -> delete(r, "scene_no", u -> u.sceneScraps));
    }

    private JsonObject playMovieList(Req r) {
        if (!r.signed("s", "next_key", "limit", "order")) return reply("-1", null);
        return r.user() == null ? reply("-41", null) : titles(r, r.user().played.keySet());
    }

    private JsonObject scrapList(Req r) {
        if (!r.signed("s", "next_key", "limit", "order")) return reply("-1", null);
        return r.user() == null ? reply("-41", null) : titles(r, r.user().scraps);
    }

    private JsonObject titles(Req r, Collection<String> movieNos) {
        List<JsonObject> rows = new ArrayList<>();
        for (String movieNo : newest(movieNos)) {
            JsonObject c = st.content(movieNo);
            if (c != null) rows.add(StubState.item(c, r.user()));
        }
        ContentsOrder.sort(rows, r.get("order"));
        return reply("0", BackendStub.page("contents_list", rows, r.get("next_key"), r.get("limit")));
    }

    // From the player: 10 s to 10 min (-124), not the same part twice (-301).
    private JsonObject movieCrop(Req r) {
        if (!r.signed("s", "contents_no", "movie_no", "start_tm", "end_tm")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-41", null);
        if (st.content(r.get("movie_no")) == null) return reply("-71", null);
        int start = BackendStub.number(r.get("start_tm"), 0);
        int end = BackendStub.number(r.get("end_tm"), 0);
        if (end - start < 10 || end - start > 600) return reply("-124", null);
        for (JsonObject crop : user.crops.values()) {
            if (str(crop, "movie_no").equals(r.get("movie_no")) && str(crop, "start_tm").equals(String.valueOf(start))
                    && str(crop, "end_tm").equals(String.valueOf(end))) {
                return reply("-301", null);
            }
        }
        JsonObject crop = new JsonObject();
        crop.addProperty("crop_no", st.next());
        crop.addProperty("movie_no", r.get("movie_no"));
        crop.addProperty("start_tm", String.valueOf(start));
        crop.addProperty("end_tm", String.valueOf(end));
        user.crops.put(str(crop, "crop_no"), crop);
        return reply("0", null);
    }

    private JsonObject movieCropList(Req r) {
        if (!r.signed("s", "next_key", "limit")) return reply("-1", null);
        return r.user() == null ? reply("-41", null) : reply("0", crops(r, "crop_list", null));
    }

    // The member's crops of one title (the player's list).
    private JsonObject movieCropSubList(Req r) {
        if (!r.signed("s", "movie_no", "crop_no", "next_key", "limit")) return reply("-1", null);
        return r.user() == null ? reply("-41", null) : reply("0", crops(r, "movie_crop_sub_list", r.get("movie_no")));
    }

    // MovieCropListItems: the title's item with crop_no and start_tm.
    private JsonObject crops(Req r, String listName, String movieNo) {
        List<JsonObject> rows = new ArrayList<>();
        for (String cropNo : newest(r.user().crops.keySet())) {
            JsonObject crop = r.user().crops.get(cropNo);
            if (movieNo != null && !movieNo.equals(str(crop, "movie_no"))) continue;
            JsonObject row = StubState.item(st.content(str(crop, "movie_no")), r.user());
            row.add("crop_no", crop.get("crop_no"));
            row.add("start_tm", crop.get("start_tm"));
            rows.add(row);
        }
        return BackendStub.page(listName, rows, r.get("next_key"), r.get("limit"));
    }

    private JsonObject sceneScrap(Req r) {
        if (!r.signed("s", "scene_no")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        if (st.sceneContent(String.valueOf(r.get("scene_no"))) == null) return reply("-71", null);
        r.user().sceneScraps.add(r.get("scene_no"));
        return reply("0", null);
    }

    // SceneListItems named after the scene's first actor.
    private JsonObject sceneScrapList(Req r) {
        if (!r.signed("s", "next_key", "limit", "order")) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        List<JsonObject> rows = new ArrayList<>();
        for (String sceneNo : newest(r.user().sceneScraps)) {
            JsonObject c = st.sceneContent(sceneNo);
            JsonObject scene = StubState.scene(c, sceneNo);
            String pId = arr(scene, "p_id").isEmpty() ? "" : arr(scene, "p_id").get(0).getAsString();
            JsonObject row = ContentsApi.sceneRow(c, scene, MovieApi.actorName(c, pId), r.user());
            row.addProperty("p_id", pId);
            rows.add(row);
        }
        ContentsOrder.sort(rows, r.get("order"));
        return reply("0", BackendStub.page("scene_list", rows, r.get("next_key"), r.get("limit")));
    }

    private JsonObject delete(Req r, String field, Function<StubState.User, Collection<String>> list) {
        if (!r.signed("s", field)) return reply("-1", null);
        if (r.user() == null) return reply("-41", null);
        for (String no : String.valueOf(r.get(field)).split(",")) list.apply(r.user()).remove(no);
        return reply("0", null);
    }
}
