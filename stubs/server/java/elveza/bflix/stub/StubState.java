package elveza.bflix.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// What the stand-in knows: the catalogue (/stub/catalogue.json) and what happens at run time (users,
// sessions, purchases, logs). Tests and the start command change it through the public methods.
public class StubState {

    public static class User {
        public final String userId;
        public final int userNo;
        public String password;
        public String nickname;
        public String email;
        public String accountType = "1";     // 1 email, 2 facebook, 3 kakao, 4 google, 5 naver, 6 apple
        public String mobile = "";
        public String profileImg = "";
        public String deviceId = "";
        public int cash;
        public boolean adult;
        public boolean emailCert = true;     // false: login answers -202
        public boolean dormant;              // true: login answers -130 until cancelDormant
        public boolean paid;                 // has ever held a pass (user_pay)
        public JsonObject item;              // the pass held (a UserItem of userItemInfo), null for none
        public int adsSeen;                  // rewarded ads checked
        public final Set<String> bought = new HashSet<>();
        public final Set<String> scraps = new LinkedHashSet<>();
        public final Set<String> sceneScraps = new LinkedHashSet<>();
        public final Set<String> tags = new LinkedHashSet<>();
        public final Set<String> adTickets = new HashSet<>();
        public final Map<String, String> played = new LinkedHashMap<>();   // movie_no -> play_time (s)
        public final Map<String, String> scores = new HashMap<>();         // movie_no -> 1..5
        public final Map<String, JsonObject> crops = new LinkedHashMap<>(); // crop_no -> crop_no, movie_no, start_tm, end_tm
        public final List<JsonObject> cashLog = new ArrayList<>();         // log_type (1 given, 2 used), cash, comment, date

        User(String userId, int userNo, String password, String nickname) {
            this.userId = userId;
            this.userNo = userNo;
            this.password = password;
            this.nickname = nickname;
            this.email = userId;
        }

        public String inviteCode() {
            return "BF" + userNo;
        }

        void addCash(int amount, String logType, String comment) {
            if (amount == 0) return;
            cash += logType.equals("1") ? amount : -amount;
            JsonObject log = new JsonObject();
            log.addProperty("log_type", logType);
            log.addProperty("cash", String.valueOf(amount));
            log.addProperty("comment", comment);
            log.addProperty("date", LocalDate.now().toString());
            cashLog.add(0, log);
        }
    }

    public static class Session {
        public final String s;
        public final String cCode;
        public final User user;          // null for a guest
        public boolean closed;           // the user logged in elsewhere

        Session(String s, String cCode, User user) {
            this.s = s;
            this.cCode = cCode;
            this.user = user;
        }
    }

    final JsonObject catalogue;
    final JsonObject play;                                         // /stub/play.json: how titles play
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Set<String> snsTokens = new HashSet<>();                 // refresh tokens of snsTokenCreate
    final Set<String> inviteDevices = new HashSet<>();             // device_id that joined with an invite code
    private final SecureRandom random = new SecureRandom();
    private int serial = 1000;
    public final List<String> installs = new ArrayList<>();        // pno of each accepted appInstallCheck
    public final List<String> paymentLogs = new ArrayList<>();     // "user_id movie_no rec_no"
    public final List<String> events = new ArrayList<>();          // "call who values...": play stops, ad stats, recommends

    StubState() {
        catalogue = load("catalogue.json");
        play = load("play.json");
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(str(u, "user_id"), str(u, "password"), str(u, "nickname"));
            user.cash = u.get("cash").getAsInt();
            user.adult = u.get("adult").getAsBoolean();
            if (!str(u, "pass").isEmpty()) grant(user, find("items", "item_id", str(u, "pass")), "5");
        }
    }

    private static JsonObject load(String name) {
        try (Reader in = new InputStreamReader(StubState.class.getResourceAsStream("/stub/" + name), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void setVersions(String latest, String minimum) {
        catalogue.getAsJsonObject("version").addProperty("latest", latest);
        catalogue.getAsJsonObject("version").addProperty("minimum", minimum);
    }

    // show_type "4" maintenance (IntroActivity stops), "2" event, "3" notice (MainActivity pops them up)
    public synchronized void addNotice(String no, String showType, String link) {
        JsonObject item = new JsonObject();
        item.addProperty("no", no);
        item.addProperty("show_type", showType);
        item.addProperty("link", link);
        catalogue.getAsJsonArray("main_list").add(item);
    }

    public synchronized User addUser(String userId, String password, String nickname) {
        User user = new User(userId, ++serial, password, nickname);
        users.put(userId, user);
        return user;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    public synchronized void setCash(String userId, int cash) {
        users.get(userId).cash = cash;
    }

    // true: the first pass of the catalogue, paid by card; false: no pass (the payment history stays).
    public synchronized void setPass(String userId, boolean pass) {
        User user = users.get(userId);
        if (pass) grant(user, catalogue.getAsJsonArray("items").get(0).getAsJsonObject(), "5");
        else user.item = null;
    }

    public synchronized void setAdult(String userId, boolean adult) {
        users.get(userId).adult = adult;
    }

    public synchronized void setEmailCert(String userId, boolean emailCert) {
        users.get(userId).emailCert = emailCert;
    }

    public synchronized void setDormant(String userId, boolean dormant) {
        users.get(userId).dormant = dormant;
    }

    public synchronized void addPlayed(String userId, String movieNo, int playTime) {
        users.get(userId).played.put(movieNo, String.valueOf(playTime));
    }

    // Whether the member's pass is a Sky TV pass (catalogue item "skytv" "1"): its section "11" and notice.
    boolean skytv(User user) {
        return user != null && user.item != null && opt(find("items", "item_id", str(user.item, "item_id")), "skytv").equals("1");
    }

    // A pass item (item_type "1") becomes the user's pass for its days.
    private void grant(User user, JsonObject item, String payType) {
        int days = item.get("days").getAsInt();
        JsonObject held = new JsonObject();
        held.addProperty("item_no", next());
        held.add("item_id", item.get("item_id"));
        held.add("item_name", item.get("item_name"));
        held.addProperty("item_status", "1");
        held.addProperty("expire_date", LocalDate.now().plusDays(days).toString());
        held.addProperty("pay_type", payType);
        held.addProperty("auto_subs", str(item, "item_group").equals("0") ? "1" : "0");
        held.addProperty("noti_type", "0");
        user.item = held;
        user.paid = true;
    }

    Session newSession(User user) {
        Session session = new Session(hex(16), hex(4), user);
        sessions.put(session.s, session);
        return session;
    }

    JsonObject content(String movieNo) {
        return find("contents", "movie_no", movieNo);
    }

    JsonObject section(String sectionNo) {
        return find("sections", "section_no", sectionNo);
    }

    JsonObject find(String arrayName, String field, String value) {
        for (JsonElement e : catalogue.getAsJsonArray(arrayName)) {
            if (opt(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    // The menu item (category_no, category_name) of the title's first category in the sections, or null.
    JsonObject category(JsonObject c) {
        for (JsonElement e : catalogue.getAsJsonArray("sections")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("menu_list")) {
                if (has(c, "categories", str(m.getAsJsonObject(), "category_no"))) return m.getAsJsonObject();
            }
        }
        return null;
    }

    // The title holding the scene, or null.
    JsonObject sceneContent(String sceneNo) {
        for (JsonElement e : catalogue.getAsJsonArray("contents")) {
            if (scene(e.getAsJsonObject(), sceneNo) != null) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject scene(JsonObject c, String sceneNo) {
        for (JsonElement e : arr(c, "scenes")) {
            if (str(e.getAsJsonObject(), "scene_no").equals(sceneNo)) return e.getAsJsonObject();
        }
        return null;
    }

    // A BaseContentsItem: blind "1" hides an adult title from anyone not adult-certified.
    static JsonObject item(JsonObject c, User user) {
        String movieNo = str(c, "movie_no");
        JsonObject item = new JsonObject();
        for (String name : new String[] {"movie_no", "title", "premium", "playy_flag", "update_flag", "vr_flag",
                "recommend", "country", "play_date", "rated", "running_tm", "tag"}) {
            item.add(name, c.get(name));
        }
        item.addProperty("img_url", "img/thumb/" + movieNo + ".png");
        item.addProperty("poster_img_url", "img/poster/" + movieNo + ".png");
        item.addProperty("blind", str(c, "is_adult").equals("1") && (user == null || !user.adult) ? "1" : "0");
        item.addProperty("duration", String.valueOf(Integer.parseInt(str(c, "running_tm")) * 60));
        item.addProperty("play_time", user != null ? user.played.getOrDefault(movieNo, "0") : "0");
        item.addProperty("next_key", "0");
        item.addProperty("rec_no", "0");
        return item;
    }

    // A member's list (scraps, played, crops) as shown: the newest first.
    static List<String> newest(Collection<String> keys) {
        List<String> list = new ArrayList<>(keys);
        Collections.reverse(list);
        return list;
    }

    String next() {
        return String.valueOf(++serial);
    }

    static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    static String opt(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // Gives each named field missing from o the value "".
    static JsonObject fill(JsonObject o, String... names) {
        for (String name : names) {
            if (!o.has(name)) o.addProperty(name, "");
        }
        return o;
    }

    static JsonArray arr(JsonObject o, String name) {
        JsonArray a = o.getAsJsonArray(name);
        return a != null ? a : new JsonArray();
    }

    static boolean has(JsonObject o, String arrayName, String value) {
        for (JsonElement e : arr(o, arrayName)) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
