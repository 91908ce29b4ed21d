package elveza.bflix.stub;

// A stand-in of the app's backend (the "api" and "auth" services, both answered here) for the Robolectric
// tests and the start command: a small HTTP server on 127.0.0.1 that answers the v3/... calls of
// RetrofitService from stub/catalogue.json and state kept in memory (StubState). The app reaches it
// through the system property bflix.server = url(). The streams (video/, media/): PlayApi.

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class BackendStub {

    // A JSON reply, or a String: an HTML page (the payment page).
    interface Handler {
        Object handle(Req r);
    }

    private final HttpServer server;
    private final StubState state = new StubState();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();

    private BackendStub(int port) throws IOException {
        new SettingApi(state, routes);
        new LoginApi(state, routes);
        new ContentsApi(state, routes);
        new MovieApi(state, routes);
        new MyListApi(state, routes);
        new ItemApi(state, routes);
        PlayApi play = new PlayApi(state);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/video/", play::playlist);
        server.createContext("/media/", play::media);
        server.start();
    }

    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public StubState state() {
        return state;
    }

    // A test's own call: the next call of this path (e.g. "v3/user/userInfo") is answered HTTP 500 with no body.
    public void failNext(String path) {
        failNext.add(path);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(stub.url());
    }

    static JsonObject reply(String retval, JsonObject output) {
        JsonObject o = new JsonObject();
        o.addProperty("retval", retval);
        if (output != null) o.add("output", output);
        return o;
    }

    static JsonObject reply(String retval, String name, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(name, value);
        return reply(retval, out);
    }

    // One page of rows as list "name": the rows after next_key (the position of the last row seen,
    // "" or "0" from the start), each given its own position as next_key; count and more.
    static JsonObject page(String name, List<JsonObject> rows, String nextKey, String limit) {
        int from = Math.max(0, number(nextKey, 0));
        int to = Math.min(rows.size(), from + number(limit, 20));
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            rows.get(i).addProperty("next_key", String.valueOf(i + 1));
            list.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(rows.size()));
        out.addProperty("more", to < rows.size() ? "1" : "0");
        out.add(name, list);
        return out;
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Handler handler = routes.get(path);
        byte[] body;
        if (failNext.remove(path)) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        if (path.startsWith("img/")) {
            body = image(path);
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else if (handler != null) {
            Map<String, String> fields = form(ex.getRequestURI().getRawQuery());
            fields.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            Object reply;
            synchronized (state) {
                reply = handler.handle(new Req(fields, state.sessions.get(fields.get("s"))));
            }
            boolean page = reply instanceof String;
            body = (page ? reply.toString() : absolute((JsonElement) reply).toString()).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=UTF-8");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return fields;
    }

    // A copy of the reply where the catalogue's image and stream paths ("img/...", "video/...", "media/...") become
    // URLs on this server.
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), absolute(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("(img|video|media)/.*")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        return e;
    }

    // Thumbnails, posters, banners and icons: a plain PNG whose colour follows the path.
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
