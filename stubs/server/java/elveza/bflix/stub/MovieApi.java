package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonObject;

import java.util.Map;

// v3/movie/... and v3/item/paymentLog: may this session play a title, buying it with bbtan.
// A title with premium "1" needs a pass, a purchase, or bbtan (its price "bbtan"; "0" = pass only).
class MovieApi {

    private final StubState st;

    MovieApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/movie/playPreCheck", this::playPreCheck);
        routes.put("v3/movie/playCashUse", this::playCashUse);
        routes.put("v3/item/paymentLog", this::paymentLog);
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
    private static String check(StubState.Session session, JsonObject c) {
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
        if (user != null && user.pass && (price == 0 || str(c, "playy_flag").equals("1"))) return "0";
        if (price == 0) return "-127";
        if (user == null) return "-110";
        if (user.cash < price) return "-115";
        return user.pass ? "-117" : "-116";
    }

    // Takes the title's price from the member's bbtan (once per title): -115 too few, -1 nothing to buy.
    private JsonObject playCashUse(Req r) {
        if (!r.signed("s", "movie_no")) return reply("-1", null);
        JsonObject c = st.content(r.get("movie_no"));
        StubState.User user = r.user();
        if (user == null || c == null || str(c, "bbtan").equals("0")) return reply("-1", null);
        int price = user.bought.contains(str(c, "movie_no")) ? 0 : Integer.parseInt(str(c, "bbtan"));
        if (user.cash < price) return reply("-115", null);
        user.cash -= price;
        user.bought.add(str(c, "movie_no"));
        JsonObject out = new JsonObject();
        out.addProperty("cash", String.valueOf(price));
        out.addProperty("user_cash", String.valueOf(user.cash));
        return reply("0", out);
    }

    private JsonObject paymentLog(Req r) {
        if (!r.signed("s", "c", "movie_no", "rec_no")) return reply("-1", null);
        String who = r.user() != null ? r.user().userId : "guest";
        st.paymentLogs.add(who + " " + r.get("movie_no") + " " + r.get("rec_no"));
        return reply("0", null);
    }
}
