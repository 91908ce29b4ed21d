package elveza.bflix.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

// One call to the stand-in: its fields, the session its "s" names, and the app's MD5 checks (field "a").
class Req {

    final StubState.Session session;
    private final Map<String, String> fields;

    Req(Map<String, String> fields, StubState.Session session) {
        this.fields = fields;
        this.session = session;
    }

    String get(String name) {
        return fields.get(name);
    }

    StubState.User user() {
        return session.user;
    }

    // Calls within a session: md5(c_code + the named fields in order). A field the app sent as null
    // (Retrofit leaves it out) counts as "null", as Java's + wrote it into the app's hash.
    boolean signed(String... names) {
        return session != null && md5(session.cCode + join(names)).equals(get("a"));
    }

    // Calls made before a session exists: md5("1057" + the named fields in order).
    boolean serviceSigned(String... names) {
        return md5("1057" + join(names)).equals(get("a"));
    }

    private String join(String... names) {
        StringBuilder b = new StringBuilder();
        for (String name : names) b.append(get(name));
        return b.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
