package elveza.bflix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

// What the version reply tells the home screen, changed by tests and the start command: the house ad of
// the exit dialog (adver_close), the popup event icon (pop_icon), the bottom banner kind (event_banner),
// the top notice bar (top_list); and a section closed for the moment.
public final class HomeState {

    private HomeState() {
    }

    // link_type "1" in-app (link "movie" with movie_no, or "item"), "2" out-link (link is the URL).
    public static void setCloseAd(BackendStub stub, String linkType, String link, String movieNo) {
        StubState st = stub.state();
        synchronized (st) {
            JsonObject data = app(st).getAsJsonObject("adver_close").getAsJsonObject("adver_house").getAsJsonObject("data");
            data.addProperty("link_type", linkType);
            data.addProperty("link", link);
            data.getAsJsonObject("movie").addProperty("movie_no", movieNo);
        }
    }

    // android_fg "1" shows the icon on the home screen.
    public static void setPopIcon(BackendStub stub, String androidFg, String linkUrl) {
        StubState st = stub.state();
        synchronized (st) {
            JsonObject icon = app(st).getAsJsonObject("pop_icon");
            icon.addProperty("android_fg", androidFg);
            icon.addProperty("link_url", linkUrl);
        }
    }

    // "1": the bottom banner invites friends (even for paying users); else it offers the free trial.
    public static void setEventBanner(BackendStub stub, String eventBanner) {
        StubState st = stub.state();
        synchronized (st) {
            app(st).addProperty("event_banner", eventBanner);
        }
    }

    // The one top notice: link_type "1" web page, "2" a notice of the app's notice list.
    public static void setTopNotice(BackendStub stub, String no, String title, String linkType, String link) {
        StubState st = stub.state();
        synchronized (st) {
            JsonObject item = new JsonObject();
            item.addProperty("no", no);
            item.addProperty("title", title);
            item.addProperty("link_type", linkType);
            item.addProperty("link", link);
            JsonArray list = new JsonArray();
            list.add(item);
            st.catalogue.add("top_list", list);
        }
    }

    // The section's rows can't be had for the moment: main answers -23.
    public static void closeSection(BackendStub stub, String sectionNo) {
        StubState st = stub.state();
        synchronized (st) {
            st.section(sectionNo).addProperty("closed", "1");
        }
    }

    private static JsonObject app(StubState st) {
        return st.catalogue.getAsJsonObject("app");
    }
}
