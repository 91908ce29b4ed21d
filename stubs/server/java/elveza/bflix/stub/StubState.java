package elveza.bflix.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
        public String password;
        public String nickname;
        public int cash;
        public boolean pass;
        public boolean adult;
        public final Set<String> bought = new HashSet<>();
        public final Set<String> scraps = new LinkedHashSet<>();
        public final Map<String, String> played = new LinkedHashMap<>();   // movie_no -> play_time (s)
        public final Set<String> sceneScraps = new LinkedHashSet<>();       // scene_no
        public final List<JsonObject> crops = new ArrayList<>();            // crop_no, movie_no, start_tm, end_tm (s)
        public final List<JsonObject> cashLog = new ArrayList<>();          // log_type ("1" given, "2" used), cash, comment, date

        User(String userId, String password, String nickname) {
            this.userId = userId;
            this.password = password;
            this.nickname = nickname;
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
    final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastCropNo = 0;
    public final List<String> installs = new ArrayList<>();        // pno of each accepted appInstallCheck
    public final List<String> paymentLogs = new ArrayList<>();     // "user_id movie_no rec_no"

    StubState() {
        try (Reader in = new InputStreamReader(StubState.class.getResourceAsStream("/stub/catalogue.json"), UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(str(u, "user_id"), str(u, "password"), str(u, "nickname"));
            user.cash = u.get("cash").getAsInt();
            user.pass = u.get("pass").getAsBoolean();
            user.adult = u.get("adult").getAsBoolean();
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
        User user = new User(userId, password, nickname);
        users.put(userId, user);
        return user;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    public synchronized void setCash(String userId, int cash) {
        users.get(userId).cash = cash;
    }

    public synchronized void setPass(String userId, boolean pass) {
        users.get(userId).pass = pass;
    }

    public synchronized void setAdult(String userId, boolean adult) {
        users.get(userId).adult = adult;
    }

    public synchronized void addPlayed(String userId, String movieNo, int playTime) {
        users.get(userId).played.put(movieNo, String.valueOf(playTime));
    }

    // A saved stretch of a title (the player's movieCrop); returns its crop_no.
    public synchronized String addCrop(String userId, String movieNo, int startTm, int endTm) {
        JsonObject crop = new JsonObject();
        crop.addProperty("crop_no", String.valueOf(++lastCropNo));
        crop.addProperty("movie_no", movieNo);
        crop.addProperty("start_tm", String.valueOf(startTm));
        crop.addProperty("end_tm", String.valueOf(endTm));
        users.get(userId).crops.add(crop);
        return crop.get("crop_no").getAsString();
    }

    // Bbtan given ("1") or used ("2"), dated now.
    public synchronized void addCashLog(String userId, String logType, int cash, String comment) {
        JsonObject log = new JsonObject();
        log.addProperty("log_type", logType);
        log.addProperty("cash", String.valueOf(cash));
        log.addProperty("comment", comment);
        log.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        users.get(userId).cashLog.add(log);
    }

    Session newSession(User user) {
        Session session = new Session(hex(16), hex(4), user);
        sessions.put(session.s, session);
        return session;
    }

    JsonObject content(String movieNo) {
        for (JsonElement e : catalogue.getAsJsonArray("contents")) {
            if (str(e.getAsJsonObject(), "movie_no").equals(movieNo)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject section(String sectionNo) {
        for (JsonElement e : catalogue.getAsJsonArray("sections")) {
            if (str(e.getAsJsonObject(), "section_no").equals(sectionNo)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    static boolean has(JsonObject o, String arrayName, String value) {
        for (JsonElement e : o.getAsJsonArray(arrayName)) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
