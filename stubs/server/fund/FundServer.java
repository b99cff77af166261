// Stand-in for the fund's HTTP server (the real one can't be had here): a small in-memory server
// built on the JDK's HttpServer and Gson. It loads members, contributions and spots from
// stubs/server/seed.json and answers the app's form-encoded POSTs under /api/ with JSON computed
// from that seed and from earlier requests (password changes, pictures, complaints, contacts).
// Nothing is written to disk; every restart starts again from the seed.
package fund;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request goes through handle: a GET under /pictures/ ending in .jpeg returns the bytes
 * stored by picture/add, and anything else must be a POST under /api/, whose form body is decoded
 * by form and passed with the rest of the path to route. route and the public accessors are
 * synchronized on the server, so the four pool threads share members, pictures, complaints and
 * contacts one at a time. Every JSON reply is an envelope {status, result: {code, data}} sent with
 * HTTP 200, even a refusal whose code says 400 or 404. A failed login instead answers the plain
 * text false, while a path outside /api/, an unknown endpoint, a non-POST call, a malformed body
 * or a RuntimeException gives a real 404, 405, 400 or 500. A password change edits the loaded
 * member in place, so later logins need the new password until the next restart.
 */
public class FundServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The member keys the app reads after login (pseudo, pass_word and cotisations stay private). */
    private static final String[] IDENTITY = {"ID", "GROUPE_NAME", "GROUPE_ID", "auth_user_name",
            "auth_user_id_dir_paie", "numero_matricule_fp", "grade_libelle", "institution",
            "agent_prenom_txt", "agent_postnom_txt", "agent_nom_txt", "civilite", "num_cnssap"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<JsonObject> members = new ArrayList<>();
    private final JsonArray spots;
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<Map<String, String>> reclamations = new ArrayList<>();
    private final List<Map<String, String>> contacts = new ArrayList<>();

    /** Loads the seed and binds to 127.0.0.1:port (0 = any free port). Call start() to serve. */
    public FundServer(int port, File seed) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement m : root.getAsJsonArray("members")) members.add(m.getAsJsonObject());
        spots = root.has("spots") ? root.getAsJsonArray("spots") : new JsonArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public void start() { http.start(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** Complaints received, in order (copies). */
    public synchronized List<Map<String, String>> reclamations() { return copy(reclamations); }

    /** Contact messages received, in order (copies). */
    public synchronized List<Map<String, String>> contacts() { return copy(contacts); }

    /** The member's current password, or null if no member has that dir_paie. */
    public synchronized String password(String dirPaie) {
        JsonObject m = member(dirPaie);
        return m == null ? null : m.get("pass_word").getAsString();
    }

    /** The member's stored picture, or null. */
    public synchronized byte[] picture(String dirPaie) {
        byte[] b = pictures.get(dirPaie);
        return b == null ? null : b.clone();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/pictures/") && path.endsWith(".jpeg") && method.equals("GET")) {
                byte[] img = picture(path.substring("/pictures/".length(), path.length() - ".jpeg".length()));
                if (img == null) send(ex, 404, "text/plain; charset=utf-8", "no picture".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", img);
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p;
            try {
                p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                send(ex, 400, "text/plain; charset=utf-8", "malformed form body".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply = route(path.substring("/api/".length()), p);
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String s) {             // plain-text answer (failed login)
                send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        if (body.isEmpty()) return p;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.put(k, v);
        }
        return p;
    }

    // ---- the API ----

    private synchronized Object route(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "login": return login(p.get("pseudo"), p.get("pass_word"));
            case "cotisations": {
                JsonObject m = member(p.get("dir_paie"));
                if (m == null) return refusal(404, "unknown dir_paie");
                return success(m.has("cotisations") ? m.getAsJsonArray("cotisations").deepCopy() : new JsonArray());
            }
            case "reclamation": {
                if (member(p.get("dir_paie")) == null) return refusal(400, "unknown dir_paie");
                if (blank(p.get("email")) || blank(p.get("contenu"))) return refusal(400, "email and contenu are required");
                return success(store("reclamation", reclamations, p, "dir_paie", "objet", "email", "contenu", "date"));
            }
            case "contact": {
                String[] fields = {"dir_paie", "email", "contenu", "date", "tel", "subjet", "name_complet"};
                for (String f : fields) if (blank(p.get(f))) return refusal(400, f + " is required");
                if (member(p.get("dir_paie")) == null) return refusal(400, "unknown dir_paie");
                return success(store("contact", contacts, p, fields));
            }
            case "password": {
                JsonObject m = member(p.get("dir_paie"));
                if (m == null) return refusal(404, "unknown dir_paie");
                if (blank(p.get("new_pass"))) return refusal(400, "new_pass is required");
                m.addProperty("pass_word", p.get("new_pass"));
                return success(GSON.toJsonTree("ok"));
            }
            case "picture/add": {
                String dp = p.get("dir_paie");
                if (member(dp) == null) return refusal(404, "unknown dir_paie");
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(p.getOrDefault("picture", ""));
                } catch (IllegalArgumentException e) {
                    return refusal(400, "picture is not valid Base64");
                }
                if (img.length == 0) return refusal(400, "picture is empty");
                pictures.put(dp, img);
                return success(GSON.toJsonTree(link(dp)));
            }
            case "picture/delete": {
                String dp = p.get("dir_paie");
                if (member(dp) == null || pictures.remove(dp) == null) return refusal(404, "no picture for this member");
                return success(GSON.toJsonTree("ok"));
            }
            case "spots": return success(spots.deepCopy());
            default: return null;
        }
    }

    private Object login(String pseudo, String pass) {
        for (JsonObject m : members) {
            if (str(m, "pseudo").equals(pseudo) && str(m, "pass_word").equals(pass)) {
                JsonObject out = new JsonObject();
                for (String k : IDENTITY) if (m.has(k)) out.add(k, m.get(k).deepCopy());
                String dp = str(m, "auth_user_id_dir_paie");
                out.addProperty("auth_user_link_picture", pictures.containsKey(dp) ? link(dp) : "");
                JsonArray data = new JsonArray();
                data.add(out);
                return success(data);
            }
        }
        return "false";
    }

    /** Records the named fields, prints one line, returns the new number (1, 2, ...). */
    private JsonElement store(String kind, List<Map<String, String>> into, Map<String, String> p, String... fields) {
        Map<String, String> rec = new LinkedHashMap<>();
        for (String f : fields) rec.put(f, p.getOrDefault(f, ""));
        into.add(rec);
        System.out.println(kind + ": " + GSON.toJson(rec));
        return GSON.toJsonTree(into.size());
    }

    private JsonObject member(String dirPaie) {
        if (dirPaie == null) return null;
        for (JsonObject m : members) if (dirPaie.equals(str(m, "auth_user_id_dir_paie"))) return m;
        return null;
    }

    private static String link(String dirPaie) { return "pictures/" + dirPaie + ".jpeg"; }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static JsonObject success(JsonElement data) { return envelope("success", 200, data); }

    private static JsonObject refusal(int code, String reason) {
        return envelope("error", code, GSON.toJsonTree(reason));
    }

    private static JsonObject envelope(String status, int code, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("result", result);
        return o;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> l) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : l) out.add(new LinkedHashMap<>(m));
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        FundServer s = new FundServer(port, seed);
        s.start();
        System.out.println("Fund server stand-in on http://127.0.0.1:" + s.port() + "/");
    }
}
