package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;

import com.google.gson.JsonObject;

import java.util.Map;

// v3/setting/... and v3/help/...: version and notices at start-up, install referrer check, the notice
// board (catalogue "notices") and the FAQ categories (catalogue "faq").
class SettingApi {

    private final StubState st;

    SettingApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/setting/versionInfo", this::versionInfo);
        routes.put("v3/setting/appInstallCheck", this::appInstallCheck);
        routes.put("v3/setting/noticeInfo", r -> reply("0", "list", st.catalogue.get("notices")));
        routes.put("v3/help/faqCategory", r -> reply("0", "list", st.catalogue.get("faq")));
    }

    // mode = device type, version = the app's version name (IntroActivity.versionCheck)
    private JsonObject versionInfo(Req r) {
        JsonObject version = st.catalogue.getAsJsonObject("version");
        String sent = r.get("version");
        String check = older(sent, StubState.str(version, "minimum")) ? "2"
                : older(sent, StubState.str(version, "latest")) ? "1" : "0";
        JsonObject out = st.catalogue.getAsJsonObject("app").deepCopy();
        out.addProperty("version_check", check);
        out.addProperty("main_total", String.valueOf(st.catalogue.getAsJsonArray("main_list").size()));
        out.add("main_list", st.catalogue.getAsJsonArray("main_list"));
        out.add("top_list", st.catalogue.getAsJsonArray("top_list"));
        return reply("0", out);
    }

    // "1.2.10" against "1.10": numeric parts compared left to right, missing parts are 0.
    private static boolean older(String version, String than) {
        String[] a = String.valueOf(version).split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // Known partners (catalogue "partners") are recorded; any other pno answers -3.
    private JsonObject appInstallCheck(Req r) {
        String pno = r.get("pno");
        if (!StubState.has(st.catalogue, "partners", String.valueOf(pno))) return reply("-3", null);
        st.installs.add(pno);
        JsonObject out = new JsonObject();
        out.addProperty("pno", pno);
        return reply("0", out);
    }
}
