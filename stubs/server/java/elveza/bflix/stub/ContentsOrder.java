package elveza.bflix.stub;

import static java.nio.charset.StandardCharsets.UTF_8;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Comparator;
import java.util.List;

// The sort tabs of the content lists (order of contentsList / tagContentsList): "2" most watched, "3" best
// rated, from stub/ranking.json; "1" newest and any other order keep the catalogue's order (the one the
// home rows show, which CategoryView and MovieViewPagerView page on with order "1").
final class ContentsOrder {

    private static final JsonObject RANKING = load();

    private ContentsOrder() {
    }

    static void sort(List<JsonObject> items, String order) {
        if ("2".equals(order)) items.sort(Comparator.comparingDouble((JsonObject c) -> -rank("hits", c)));
        else if ("3".equals(order)) items.sort(Comparator.comparingDouble((JsonObject c) -> -rank("score", c)));
    }

    private static double rank(String name, JsonObject c) {
        return RANKING.getAsJsonObject(name).get(str(c, "movie_no")).getAsDouble();
    }

    private static JsonObject load() {
        try (Reader in = new InputStreamReader(ContentsOrder.class.getResourceAsStream("/stub/ranking.json"), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
