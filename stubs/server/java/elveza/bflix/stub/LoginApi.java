package elveza.bflix.stub;

import static elveza.bflix.stub.BackendStub.reply;
import static elveza.bflix.stub.StubState.str;

import com.google.gson.JsonObject;

import java.util.Map;

// v3/login/..., v3/cert/sns... and the account calls of v3/user/...: guest and member sessions (every
// login makes a new s and c_code), joining, passwords, account data. Account calls of a guest: -105.
class LoginApi {

    private final StubState st;

    LoginApi(StubState st, Map<String, BackendStub.Handler> routes) {
        this.st = st;
        routes.put("v3/login/guestLogin", this::guestLogin);
        routes.put("v3/login/serviceLogin", this::serviceLogin);
        routes.put("v3/login/cancelDormant", this::cancelDormant);
        routes.put("v3/login/serviceLogout", this::serviceLogout);
        routes.put("v3/cert/snsTokenCreate", this::snsTokenCreate);
        routes.put("v3/cert/snsTokenValidate", this::snsTokenValidate);
        routes.put("v3/cert/snsTokenRevoke", this::snsTokenRevoke);
        routes.put("v3/user/userInsert", this::userInsert);
        routes.put("v3/user/tempPassword", this::tempPassword);
        routes.put("v3/user/userInfo", this::userInfo);
        routes.put("v3/user/userUpdate", this::userUpdate);
        routes.put("v3/user/userDelete", this::userDelete);
        routes.put("v3/user/userTagUpdate", this::userTagUpdate);
    }

    private JsonObject guestLogin(Req r) {
        if (!r.serviceSigned("device_type", "device_id", "device_token")) return reply("-1", null);
        JsonObject out = session(null);
        out.add("menu_list", st.catalogue.getAsJsonArray("sections").get(0).getAsJsonObject().get("menu_list"));
        return reply("0", out);
    }

    private JsonObject serviceLogin(Req r) {
        if (!r.serviceSigned("user_id", "user_pw", "account_type", "device_type", "device_id", "device_token", "code")) {
            return reply("-1", null);
        }
        return login(r, false);
    }

    // A dormant account wakes and logs in (FragmentLogin after -130).
    private JsonObject cancelDormant(Req r) {
        if (!r.serviceSigned("user_id", "user_pw", "account_type", "device_type", "device_id", "device_token")) {
            return reply("-1", null);
        }
        return login(r, true);
    }

    // -105 no account of that type, -104 wrong password (email accounts; SNS accounts have none), -130
    // dormant, -202 email account not certified (SNS accounts give their email later, FragmentSettingAccount).
    // A new login closes the user's older sessions (-103 there).
    private JsonObject login(Req r, boolean wake) {
        StubState.User user = st.user(r.get("user_id"));
        if (user == null || !user.accountType.equals(r.get("account_type"))) return reply("-105", null);
        if (user.accountType.equals("1") && !user.password.equals(r.get("user_pw"))) return reply("-104", null);
        if (wake) user.dormant = false;
        if (user.dormant) return reply("-130", null);
        if (user.accountType.equals("1") && !user.emailCert) return reply("-202", null);
        for (StubState.Session old : st.sessions.values()) {
            if (old.user == user) old.closed = true;
        }
        JsonObject out = session(user);
        out.addProperty("user_no", String.valueOf(user.userNo));
        out.addProperty("user_id", user.userId);
        out.addProperty("email", user.email);
        out.addProperty("adult", user.adult ? "Y" : "N");
        out.addProperty("invite_code", user.inviteCode());
        out.addProperty("c", String.valueOf(user.userNo));
        out.addProperty("discount", user.paid && user.item == null ? "1" : "0");
        out.addProperty("skytv_item_only", st.skytv(user) ? "1" : "0");
        return reply("0", out);
    }

    // A new session's s and c_code; for a member also nickname, profile_img and the item fields.
    private JsonObject session(StubState.User user) {
        StubState.Session session = st.newSession(user);
        JsonObject out = user != null ? ItemApi.held(user) : new JsonObject();
        out.addProperty("s", session.s);
        out.addProperty("c_code", session.cCode);
        if (user != null) {
            out.addProperty("nickname", user.nickname);
            out.addProperty("profile_img", user.profileImg);
        }
        return out;
    }

    private JsonObject serviceLogout(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        st.sessions.remove(r.get("s"));
        return reply("0", null);
    }

    // The stand-in has no Apple service: any code gives a token pair; a refresh token stays valid until revoked.
    private JsonObject snsTokenCreate(Req r) {
        if (!r.serviceSigned("device_type", "account_type", "code")) return reply("-1", null);
        if (r.get("code") == null || r.get("code").isEmpty()) return reply("-2", null);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", st.hex(16));
        out.addProperty("refresh_token", st.hex(16));
        st.snsTokens.add(str(out, "refresh_token"));
        return reply("0", out);
    }

    private JsonObject snsTokenValidate(Req r) {
        if (!r.serviceSigned("device_type", "account_type", "token")) return reply("-1", null);
        return reply(st.snsTokens.contains(r.get("token")) ? "0" : "-2", null);
    }

    // Signed with "1057" although it carries s (FragmentMemeberExit).
    private JsonObject snsTokenRevoke(Req r) {
        if (!r.serviceSigned("s", "device_type", "account_type", "token")) return reply("-1", null);
        st.snsTokens.remove(r.get("token"));
        return reply("0", null);
    }

    // -201 id or email taken, -204 three accounts on this device already, -118 unknown invite code,
    // -119 this device has used an invite code. Email accounts start uncertified (login -202).
    private JsonObject userInsert(Req r) {
        if (!r.serviceSigned("user_id", "user_pw", "email", "nickname", "profile_img", "mobile", "account_type",
                "device_type", "device_id", "device_token", "invite_code", "pno", "code", "lno", "postback_id")) {
            return reply("-1", null);
        }
        String email = r.get("email");
        int onDevice = 0;
        StubState.User inviter = null;
        for (StubState.User u : st.users.values()) {
            if (u.userId.equals(r.get("user_id")) || taken(email, u)) return reply("-201", null);
            if (u.deviceId.equals(r.get("device_id"))) onDevice++;
            if (u.inviteCode().equals(r.get("invite_code"))) inviter = u;
        }
        if (onDevice >= 3) return reply("-204", null);
        String invite = r.get("invite_code");
        boolean invited = invite != null && !invite.isEmpty();
        if (invited && inviter == null) return reply("-118", null);
        if (invited && st.inviteDevices.contains(r.get("device_id"))) return reply("-119", null);
        StubState.User user = st.addUser(r.get("user_id"), r.get("user_pw"), r.get("nickname"));
        user.email = email;
        user.accountType = r.get("account_type");
        user.mobile = r.get("mobile");
        user.profileImg = r.get("profile_img");
        user.deviceId = r.get("device_id");
        user.emailCert = !user.accountType.equals("1");
        user.addCash(st.catalogue.get("join_bbtan").getAsInt(), "1", "회원가입 축하");
        if (invited) {
            int bonus = Integer.parseInt(str(st.catalogue.getAsJsonObject("app"), "invite_bbtan"));
            st.inviteDevices.add(user.deviceId);
            user.addCash(bonus, "1", "친구초대 코드 등록");
            inviter.addCash(bonus, "1", "친구초대 " + user.nickname);
        }
        return reply("0", session(user));
    }

    // -105 unknown email (output account_type "") or an SNS account (its account_type), -202 not certified.
    // The new password is kept in the user (state).
    private JsonObject tempPassword(Req r) {
        if (!r.serviceSigned("email")) return reply("-1", null);
        StubState.User user = null;
        for (StubState.User u : st.users.values()) {
            if (taken(r.get("email"), u)) user = u;
        }
        JsonObject out = new JsonObject();
        out.addProperty("account_type", user != null ? user.accountType : "");
        if (user == null || !user.accountType.equals("1")) return reply("-105", out);
        if (!user.emailCert) return reply("-202", null);
        user.password = st.hex(4);
        return reply("0", out);
    }

    private JsonObject userInfo(Req r) {
        if (!r.signed("s")) return reply("-1", null);
        if (r.user() == null) return reply("-105", null);
        return reply("0", account(r.user(), st.skytv(r.user())));
    }

    // Empty fields leave a value as it is. A new password needs the current one (-104); another
    // account's email answers -44.
    private JsonObject userUpdate(Req r) {
        if (!r.signed("s", "email", "nickname", "user_pw", "new_user_pw", "mobile")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-105", null);
        String email = r.get("email");
        String newPw = r.get("new_user_pw");
        boolean newPassword = newPw != null && !newPw.isEmpty();
        if (newPassword && !user.password.equals(r.get("user_pw"))) return reply("-104", null);
        for (StubState.User u : st.users.values()) {
            if (u != user && taken(email, u)) return reply("-44", null);
        }
        if (email != null && !email.isEmpty()) user.email = email;
        if (r.get("nickname") != null && !r.get("nickname").isEmpty()) user.nickname = r.get("nickname");
        if (r.get("mobile") != null) user.mobile = r.get("mobile");
        if (newPassword) user.password = newPw;
        return reply("0", account(user, st.skytv(user)));
    }

    private static boolean taken(String email, StubState.User user) {
        return email != null && !email.isEmpty() && user.email.equals(email);
    }

    private static JsonObject account(StubState.User user, boolean skytv) {
        JsonObject out = new JsonObject();
        out.addProperty("user_id", user.userId);
        out.addProperty("email", user.email);
        out.addProperty("email_cert", user.emailCert ? "Y" : "N");
        out.addProperty("adult_cert", user.adult ? "Y" : "N");
        out.addProperty("nickname", user.nickname);
        out.addProperty("mobile", user.mobile);
        out.addProperty("cert_mobile", "");
        out.addProperty("account_type", user.accountType);
        out.addProperty("profile_img", user.profileImg);
        out.addProperty("skytv_item_flag", skytv ? "1" : "0");
        return out;
    }

    // The account and its sessions go; an email account must give its password (-104).
    private JsonObject userDelete(Req r) {
        if (!r.signed("s", "account_type", "user_pw", "code")) return reply("-1", null);
        StubState.User user = r.user();
        if (user == null) return reply("-105", null);
        if (user.accountType.equals("1") && !user.password.equals(r.get("user_pw"))) return reply("-104", null);
        st.users.remove(user.userId);
        st.sessions.values().removeIf(session -> session.user == user);
        return reply("0", null);
    }

    // tag_no: the chosen tags, "1,4,5" (FragmentInterest).
    private JsonObject userTagUpdate(Req r) {
        if (!r.signed("s", "tag_no")) return reply("-1", null);
        if (r.user() == null) return reply("-105", null);
        r.user().tags.clear();
        for (String tag : String.valueOf(r.get("tag_no")).split(",")) {
            if (st.find("tags", "tag_no", tag) != null) r.user().tags.add(tag);
        }
        return reply("0", null);
    }
}
