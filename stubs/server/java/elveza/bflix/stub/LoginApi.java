package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;

import com.google.gson.JsonObject;

import java.util.Map;

// v3/login/...: guest and member sessions. Every login makes a new s and c_code.
class LoginApi {

    private final StubState st;

    LoginApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/login/guestLogin", this::guestLogin);
        routes.put("v3/login/serviceLogin", this::serviceLogin);
        routes.put("v3/login/serviceLogout", this::serviceLogout);
    }

    private JsonObject guestLogin(Req r) {
        if (!r.serviceSigned("device_type", "device_id", "device_token")) return reply("-1", null);
        StubState.Session session = st.newSession(null);
        JsonObject out = new JsonObject();
        out.addProperty("s", session.s);
        out.addProperty("c_code", session.cCode);
        out.add("menu_list", st.catalogue.getAsJsonArray("sections").get(0).getAsJsonObject().get("menu_list"));
        return reply("0", out);
    }

    // Unknown user_id or wrong user_pw: -2. A new login closes the user's older sessions (-103 there).
    private JsonObject serviceLogin(Req r) {
        if (!r.serviceSigned("user_id", "user_pw", "account_type", "device_type", "device_id", "device_token", "code")) {
            return reply("-1", null);
        }
        StubState.User user = st.user(r.get("user_id"));
        if (user == null || !user.password.equals(r.get("user_pw"))) return reply("-2", null);
        for (StubState.Session old : st.sessions.values()) {
            if (old.user == user) old.closed = true;
        }
        StubState.Session session = st.newSession(user);
        JsonObject out = new JsonObject();
        out.addProperty("s", session.s);
        out.addProperty("c_code", session.cCode);
        out.addProperty("user_id", user.userId);
        out.addProperty("email", user.userId);
        out.addProperty("nickname", user.nickname);
        out.addProperty("profile_img", "");
        out.addProperty("account_type", r.get("account_type"));
        JsonObject item = st.catalogue.getAsJsonObject("pass_item");
        for (String name : new String[] {"item_id", "item_name", "expire_date"}) {
            out.addProperty(name, user.pass ? StubState.str(item, name) : "");
        }
        out.addProperty("item_status", user.pass ? StubState.str(item, "item_status") : "0");
        out.addProperty("user_pay", user.pass ? "1" : "0");
        out.addProperty("user_cash", String.valueOf(user.cash));
        out.addProperty("adult", user.adult ? "Y" : "N");
        return reply("0", out);
    }

    private JsonObject serviceLogout(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        st.sessions.remove(r.get("s"));
        return reply("0", null);
    }
}
