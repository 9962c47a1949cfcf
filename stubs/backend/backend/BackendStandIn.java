/*
 * Stand-in for the app's backend: the REST API that ForTrainerRetrofitService calls under
 * /api/mobile/v1/apps/<app id> (any app id), the /web_views pages, and the images, PDFs and
 * presigned upload URL that the data points at. A local HTTP server on 127.0.0.1 that keeps its
 * state in memory, seeded from stubs/backend/seed.json (or -Dbackend.seed=<file>). OTP codes are
 * printed to the log in place of the SMS and mail gateway. Start alone:
 * java -cp <classes>:gson.jar backend.BackendStandIn [port]
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendStandIn {
    public static final String API = "/api/mobile/v1/apps/";
    static final String SEED = "stubs/backend/seed.json", SEED_PROPERTY = "backend.seed";

    private final HttpServer server;
    private final JsonObject db;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    // id -> {object, item, course, (quiz)}: the items, questions, quizzes, galleries and images of the courses
    private final Map<Integer, JsonObject[]> items = new HashMap<>(), questions = new HashMap<>(), quizzes = new HashMap<>(),
            galleries = new HashMap<>(), images = new HashMap<>();
    private final Map<String, JsonObject[]> videos = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    interface H { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final int code; final JsonObject body;
        Fail(int code, String key, Object value) { super(key); this.code = code; body = o(key, value); }
    }

    static class Req {
        final JsonObject u; final List<String> p = new ArrayList<>(); final Map<String, List<String>> f = new HashMap<>();
        Req(JsonObject u) { this.u = u; }
        String s(String k) { List<String> v = f.get(k); return v == null ? null : v.get(0); }
        int i(String k, int d) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return d; } }
        int id(int n) { return Integer.parseInt(p.get(n)); }
        List<String> all(String k) { return f.containsKey(k) ? f.get(k) : new ArrayList<>(); }
        JsonObject me() { if (u == null) throw new Fail(401, "error_message", "Please sign in again."); return u; }
    }

    public BackendStandIn(int port) throws IOException {
        try (Reader in = seed()) { db = JsonParser.parseReader(in).getAsJsonObject(); }
        index();
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        log("backend stand-in listening on " + baseUrl() + API + "<app id>");
    }

    public static BackendStandIn start(int port) throws IOException { return new BackendStandIn(port); }
    public int getPort() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }
    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException { start(args.length > 0 ? Integer.parseInt(args[0]) : 8080); }

    // ---- state for tests (copies; "{base}" resolved) ----
    public synchronized JsonObject user(int id) { return copy(opt("users", id)); }
    public synchronized JsonObject userByEmail(String email) { return copy(byLogin(email)); }
    /** The auth key a signed-in app sends for this user (issued if the user has none yet). */
    public synchronized String authKey(int userId) { return key(get("users", userId)); }
    public synchronized String otpFor(String emailOrMobile) { return otps.get(emailOrMobile.contains("@") ? emailOrMobile.toLowerCase() : digits(emailOrMobile)); }
    /** A table of the state: users, orders, comments, ratings, posts, notifications, quiz_attempts, question_attempts, activities, device_tokens... */
    public synchronized JsonArray table(String name) { return copy(t(name)); }
    public synchronized byte[] upload(String path) { return uploads.get(path); }
    /** Sets one of the settings (e.g. payment_gateway_code) for what follows. */
    public synchronized void setting(String key, String value) { cfg("settings").addProperty(key, value); }
    /** Adds a row to a table of the state, for tests that need more rows than the seed has. */
    public synchronized void insert(String table, JsonObject row) { add(table, row); }

    @SuppressWarnings("unchecked")
    private <T extends JsonElement> T copy(T e) {
        return e == null ? null : (T) JsonParser.parseString(e.toString().replace("{base}", baseUrl()));
    }

    private static Reader seed() throws IOException {
        File f = new File(System.getProperty(SEED_PROPERTY, SEED));
        if (f.isFile()) return new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        InputStream in = BackendStandIn.class.getResourceAsStream("/seed.json");
        if (in == null) throw new FileNotFoundException(f.getAbsolutePath() + " (or set -D" + SEED_PROPERTY + "=<seed.json>)");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private static void log(String s) { System.out.println("[backend] " + s); }

    // ---- HTTP ----
    private void serve(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            Object res;
            synchronized (this) { res = dispatch(ex, verb, path, body.toByteArray()); }
            if (res instanceof Object[]) { type = (String) ((Object[]) res)[0]; out = (byte[]) ((Object[]) res)[1]; }
            else out = res.toString().replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            code = f.code; out = f.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = e instanceof NumberFormatException ? 404 : 500;
            if (code == 500) e.printStackTrace();
            out = o("error_message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        // a ranged GET of a file (download managers probe with bytes=0-0) gets the part asked for
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (code == 200 && path.startsWith("/files/") && range.matches() && Integer.parseInt(range.group(1)) < out.length) {
            int from = Integer.parseInt(range.group(1)), to = range.group(2).isEmpty() ? out.length - 1 : Math.min(out.length - 1, Integer.parseInt(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
            out = Arrays.copyOfRange(out, from, to + 1);
            code = 206;
        }
        if (path.startsWith("/files/")) ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        log(verb + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object dispatch(HttpExchange ex, String verb, String path, byte[] body) throws Exception {
        if (path.startsWith(API)) {
            String rest = path.substring(API.length());
            rest = rest.indexOf('/') < 0 ? "/" : rest.substring(rest.indexOf('/'));
            Req r = new Req(who(ex.getRequestHeaders()));
            if (rest.startsWith("/web_views/")) return page(rest.substring(11));
            parse(r.f, ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(r.f, new String(body, StandardCharsets.UTF_8));
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(rest);
                if (route[0].equals(verb) && m.matches()) {
                    for (int i = 1; i <= m.groupCount(); i++) r.p.add(URLDecoder.decode(m.group(i), "UTF-8"));
                    return ((H) route[2]).run(r);
                }
            }
            throw new Fail(404, "error_message", "No endpoint " + verb + " " + rest);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/files/")) return name.endsWith(".pdf") ? raw("application/pdf", pdf(name)) : raw("image/png", png(name));
        if (path.startsWith("/uploads/") && verb.equals("PUT")) { uploads.put(path, body); return o("message", "Uploaded."); }
        if (path.startsWith("/uploads/") && uploads.containsKey(path)) return raw("image/jpeg", uploads.get(path));
        // the players and viewers the seed links to (vimeo, live video, pdf viewer, payment callback)
        if (path.startsWith("/web/")) return html(name, "<p>" + path.substring(5) + "</p>");
        throw new Fail(404, "error_message", "Not found: " + path);
    }

    private static void parse(Map<String, List<String>> m, String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            m.computeIfAbsent(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), k -> new ArrayList<>())
                    .add(e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private void on(String verb, String pattern, H h) {
        routes.add(new Object[]{verb, Pattern.compile(pattern.replace(".", "\\.").replace("{}", "([^/]+)")), h});
    }

    // ---- JSON helpers ----
    static JsonElement je(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) { JsonArray a = new JsonArray(); for (Object x : (Iterable<?>) v) a.add(je(x)); return a; }
        return new JsonPrimitive(v.toString());
    }
    static JsonObject put(JsonObject o, Object... kv) { for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], je(kv[i + 1])); return o; }
    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }
    static int num(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }
    static String str(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static boolean is(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
    static List<JsonObject> objs(JsonArray a) { List<JsonObject> l = new ArrayList<>(); if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject()); return l; }
    static <T> List<JsonObject> map(List<T> l, Function<T, JsonObject> f) { return l.stream().map(f).collect(Collectors.toList()); }
    static Object[] raw(String type, byte[] data) { return new Object[]{type, data}; }
    static Object[] html(String title, String body) {
        return raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
    /** A copy without the stand-in's own keys (those starting with "_"). */
    static JsonObject pub(JsonObject src) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }
    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }
    static String lower(String s) { return s == null ? "" : s.trim().toLowerCase(); }
    static String now() { return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date()); }
    static String b64(JsonObject o) { return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8)); }
    static void err(JsonObject e, String k, String msg) { if (!e.has(k)) e.add(k, new JsonArray()); e.getAsJsonArray(k).add(msg); }
    static JsonObject ok() { return o("success", true); }
    static JsonArray arr(JsonObject o, String k) { if (!o.has(k)) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }

    private JsonArray t(String n) { if (!db.has(n)) db.add(n, new JsonArray()); return db.getAsJsonArray(n); }
    private List<JsonObject> all(String n) { return objs(t(n)); }
    private List<JsonObject> where(String n, Predicate<JsonObject> p) { return all(n).stream().filter(p).collect(Collectors.toList()); }
    private JsonObject opt(String n, int id) { for (JsonObject x : all(n)) if (num(x, "id") == id) return x; return null; }
    private JsonObject get(String n, int id) { JsonObject x = opt(n, id); if (x == null) throw new Fail(404, "error_message", "Not found."); return x; }
    private JsonObject add(String n, JsonObject x) { t(n).add(x); return x; }
    private int id() { return nextId++; }
    private JsonObject cfg(String n) { return db.getAsJsonObject(n); }
    private static List<JsonObject> newestFirst(List<JsonObject> l) { l.sort((a, b) -> num(b, "id") - num(a, "id")); return l; }
    private static int uid(JsonObject u) { return num(u, "id"); }

    /** Page of a list by page (1-based) and per_page (default 10). */
    private static JsonArray pg(Req r, List<JsonObject> l) {
        int pp = Math.max(1, r.i("per_page", 10)), from = Math.min(l.size(), (Math.max(1, r.i("page", 1)) - 1) * pp);
        return (JsonArray) je(l.subList(from, Math.min(l.size(), from + pp)));
    }
    /** The entries whose name (or a home item's course/collection/category name) contains query. */
    private static List<JsonObject> q(Req r, List<JsonObject> l) {
        String q = lower(r.s("query"));
        return q.isEmpty() ? l : l.stream().filter(x -> lower(name(x)).contains(q)).collect(Collectors.toList());
    }
    private static String name(JsonObject x) {
        for (String k : new String[]{"name", "title", "full_name"}) if (str(x, k) != null) return str(x, k);
        for (String k : new String[]{"course", "collection", "category"}) if (x.has(k)) return name(x.getAsJsonObject(k));
        return "";
    }
    private JsonObject list(Req r, String key, List<JsonObject> l) { l = q(r, l); return o(key, pg(r, l), "total_entries", l.size()); }

    // ---- users, per-user state ----
    private JsonObject who(Headers h) {
        String id = h.getFirst("user-id"), auth = h.getFirst("Authorization");
        for (JsonObject u : all("users"))
            if (String.valueOf(uid(u)).equals(id) && str(u, "_auth_key") != null && ("Bearer " + str(u, "_auth_key")).equals(auth)) return u;
        return null;
    }
    private String key(JsonObject u) {
        if (str(u, "_auth_key") == null) u.addProperty("_auth_key", UUID.randomUUID().toString().replace("-", ""));
        return str(u, "_auth_key");
    }
    private JsonObject byLogin(String login) {
        String l = lower(login), d = digits(l);
        boolean phone = d.length() > 5 && l.matches("[+0-9 ()-]+");
        for (JsonObject u : all("users")) {
            String m = digits(str(u, "mobile_number"));
            if (l.equals(lower(str(u, "email"))) || phone && m.length() > 5 && (m.endsWith(d) || d.endsWith(m))) return u;
        }
        return null;
    }
    private JsonObject state(JsonObject u) {
        if (u == null) return new JsonObject();
        if (!u.has("_state")) u.add("_state", new JsonObject());
        return u.getAsJsonObject("_state");
    }
    private JsonArray st(JsonObject u, String k) { JsonObject s = state(u); if (!s.has(k)) s.add(k, new JsonArray()); return s.getAsJsonArray(k); }
    private boolean in(JsonObject u, String k, Object v) { return st(u, k).contains(je(v)); }
    private void mark(JsonObject u, String k, Object v, boolean on) { JsonArray a = st(u, k); while (a.remove(je(v))) ; if (on) a.add(je(v)); }

    private JsonObject user(JsonObject u, boolean self) {
        JsonObject o = put(pub(u), "subdomain", "{base}", "appShareText", str(cfg("academy"), "share_text"), "unread_notifications_count",
                where("notifications", n -> num(n, "_user_id") == uid(u) && !is(n, "seen")).size());
        if (self) o.addProperty("auth_key", key(u));
        return o;
    }
    private void names(JsonObject u, String full) {
        String n = full.trim(); int s = n.indexOf(' ');
        put(u, "full_name", n, "first_name", s < 0 ? n : n.substring(0, s), "last_name", s < 0 ? "" : n.substring(s + 1));
    }
    private JsonObject check(JsonObject self, String email, String mobile, boolean mobileRequired) {
        JsonObject e = new JsonObject();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) err(e, "email", "is invalid");
        else if (taken("email", email, self)) err(e, "email", "has already been taken");
        if (mobile.isEmpty() && mobileRequired) err(e, "mobile", "can't be blank");
        else if (!mobile.isEmpty() && taken("mobile_number", mobile, self)) err(e, "mobile", "has already been taken");
        return e;
    }
    private boolean taken(String k, String v, JsonObject self) {
        for (JsonObject u : all("users")) if (u != self && (k.equals("email") ? lower(str(u, k)) : digits(str(u, k))).equals(v)) return true;
        return false;
    }
    private void password(JsonObject u, String pw) {
        if (pw == null || pw.length() < 6) throw new Fail(422, "error_message", "Password is too short (minimum is 6 characters).");
        u.addProperty("_password", pw);
    }
    private void token(JsonObject u, String token) {
        if (token == null || token.isEmpty()) return;
        t("device_tokens").remove(je(where("device_tokens", x -> token.equals(str(x, "token"))).stream().findFirst().orElse(new JsonObject())));
        add("device_tokens", o("token", token, "user_id", u == null ? null : uid(u)));
    }
    private JsonObject otp(String to, String gateway) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(to, code);
        log("[" + gateway + " gateway stand-in] OTP for " + to + ": " + code);
        return o("message", "An OTP has been sent to " + to + ".");
    }
    private void checkOtp(String to, String code) {
        if (code == null || !code.trim().equals(otps.get(to))) throw new Fail(422, "error", "The OTP is incorrect or has expired.");
        otps.remove(to);
    }
    private int countryId(JsonObject u) { return num(u, "_country_id") > 0 ? num(u, "_country_id") : num(cfg("settings"), "default_country_id"); }
    private List<JsonObject> countries(JsonObject u) { return map(all("countries"), c -> put(pub(c), "selected", num(c, "id") == countryId(u))); }

    // ---- catalogue ----
    private boolean owns(JsonObject u, String target) {
        return u != null && !where("orders", x -> num(x, "_user_id") == uid(u) && target.equals(str(x, "_target")) && is(x, "succeeded")).isEmpty();
    }
    private boolean access(JsonObject u, JsonObject c) {
        return !is(c, "paid") || owns(u, "Course:" + num(c, "id")) || num(c, "_collection_id") > 0 && owns(u, "Collection:" + num(c, "_collection_id"));
    }
    private boolean colAccess(JsonObject u, JsonObject k) { return !is(k, "paid") || owns(u, "Collection:" + num(k, "id")); }
    private boolean enrolled(JsonObject u, JsonObject c) {
        return in(u, "enrolled", "Course:" + num(c, "id")) || num(c, "_collection_id") > 0 && in(u, "enrolled", "Collection:" + num(c, "_collection_id"));
    }
    private void need(JsonObject u, JsonObject[] ctx) {
        if (!access(u, ctx[2]) && !is(ctx[1], "preview")) throw new Fail(403, "error_message", "Buy this course to open this item.");
    }
    private JsonObject target(String type, int id) {
        if (!"Course".equals(type) && !"Collection".equals(type)) throw new Fail(422, "error_message", "Unknown product type " + type + ".");
        return get(type.equals("Course") ? "courses" : "collections", id);
    }
    private boolean hasAccess(JsonObject u, String type, JsonObject x) { return type.equals("Course") ? access(u, x) : colAccess(u, x); }
    private String money(JsonObject u, int amount) {
        JsonObject c = opt("countries", countryId(u));
        return (c == null ? str(cfg("academy"), "currency_symbol") : str(c, "currencySymbol")) + amount;
    }
    private void price(JsonObject o, JsonObject x, JsonObject u) {
        int p = num(x, "_price"), l = num(x, "_list_price");
        put(o, "finalPriceDisplayValue", is(x, "paid") ? money(u, p) : "Free", "finalPriceDisplayColor", "#2e7d32",
                "cancelledPriceDisplayValue", l > p ? money(u, l) : null, "cancelledPriceDisplayColor", "#9e9e9e",
                "checkoutScreenValidityTitle", "Lifetime access", "facebookAppEventTrackingPrice", (double) p,
                "facebookAppEventTrackingCurrencyCode", str(cfg("academy"), "currency_code"));
    }
    private List<JsonObject> children(int id) { return where("categories", c -> num(c, "_parent_id") == id && !is(c, "hidden")); }
    private boolean under(int cat, int root) {
        for (JsonObject c = opt("categories", cat); c != null; c = opt("categories", num(c, "_parent_id"))) if (num(c, "id") == root) return true;
        return false;
    }
    private List<JsonObject> coursesOf(JsonObject k) { return where("courses", c -> num(c, "_collection_id") == num(k, "id")); }
    private List<JsonObject> sections(JsonObject c) { return objs(c.getAsJsonArray("_sections")); }
    private List<JsonObject> courseItems(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : sections(c)) l.addAll(objs(s.getAsJsonArray("items")));
        return l;
    }
    private JsonObject bySlug(String table, String s) {
        s = s.substring(s.lastIndexOf('/') + 1);
        if (s.matches("\\d+")) return get(table, Integer.parseInt(s));
        for (JsonObject x : all(table)) if (s.equals(str(x, "slug"))) return x;
        throw new Fail(404, "error_message", "Not found.");
    }

    private JsonObject cat(JsonObject c, JsonObject u, boolean full) {
        JsonObject o = pub(c);
        List<JsonObject> anc = new ArrayList<>();
        for (JsonObject p = opt("categories", num(c, "_parent_id")); p != null; p = opt("categories", num(p, "_parent_id"))) anc.add(0, pub(p));
        put(o, "ancestors", anc, "ancestors_display_text", anc.stream().map(x -> str(x, "name")).collect(Collectors.joining(" > ")),
                "sub_categories", map(children(num(c, "id")), BackendStandIn::pub), "marked_as_favourite", in(u, "fav_categories", num(c, "id")));
        if (full) put(o, "collections", map(where("collections", k -> under(num(k, "_category_id"), num(c, "id"))), k -> col(k, u)),
                "courses", map(where("courses", x -> under(num(x, "_category_id"), num(c, "id"))), x -> course(x, u)));
        return o;
    }
    private JsonObject hi(String type, JsonObject x, JsonObject u) {
        return o("common_home_item_type", type, type.toLowerCase(),
                type.equals("Course") ? course(x, u) : type.equals("Collection") ? col(x, u) : cat(x, u, false));
    }
    private JsonObject hi(String ref, JsonObject u) {
        String[] p = ref.split(":");
        return hi(p[0], get(p[0].equals("Category") ? "categories" : p[0].toLowerCase() + "s", Integer.parseInt(p[1])), u);
    }
    /** A category with its tiles: sub-categories, collections and courses (or just the given courses). */
    private JsonObject homeCat(JsonObject c, JsonObject u, List<JsonObject> only) {
        JsonObject o = cat(c, u, false);
        int id = num(c, "id");
        List<JsonObject> l = new ArrayList<>();
        if (only == null) {
            for (JsonObject s : children(id)) l.add(hi("Category", s, u));
            for (JsonObject k : where("collections", k -> num(k, "_category_id") == id)) l.add(hi("Collection", k, u));
            only = where("courses", x -> num(x, "_category_id") == id);
        }
        for (JsonObject x : only) l.add(hi("Course", x, u));
        String anc = str(o, "ancestors_display_text");
        return put(o, "common_home_item_type", "Category", "common_home_items", l, "name_with_ancestors", anc.isEmpty() ? str(c, "name") : anc + " > " + str(c, "name"));
    }
    private void ratingInfo(JsonObject o, String target) {
        JsonObject s = stats(target);
        put(o, "rating", s.get("rating"), "rating_users_count", s.get("rating_users_count"));
    }
    private JsonObject course(JsonObject c, JsonObject u) {
        int id = num(c, "id");
        JsonObject o = pub(c), cat = opt("categories", num(c, "_category_id")), k = opt("collections", num(c, "_collection_id"));
        if (cat != null) put(o, "category_obj", pub(cat), "categories", Collections.singletonList(pub(cat)));
        if (k != null) o.add("collection", pub(k));
        // a free course counts as accessible once the user has enrolled in it (the app offers "Enroll" until then)
        boolean acc = access(u, c) && (is(c, "paid") || enrolled(u, c));
        int cur = num(state(u), "current_item_" + id);
        List<JsonObject> its = courseItems(c);
        put(o, "part_of_collection", k != null, "has_access", acc, "is_allowed_access", acc, "enrolled", enrolled(u, c),
                "started", in(u, "started", id), "completed", in(u, "completed_courses", id), "favourited", in(u, "fav_courses", id),
                "current_item_id", cur, "current_section_id", items.containsKey(cur) ? num(items.get(cur)[3], "id") : 0,
                "course_sections_count", sections(c).size(), "live_items_count", its.size(),
                "completed_items_count", its.stream().filter(i -> in(u, "completed_items", num(i, "id"))).count(),
                "users_count", where("users", x -> enrolled(x, c)).size());
        ratingInfo(o, "Course:" + id);
        price(o, c, u);
        return o;
    }
    private JsonObject col(JsonObject k, JsonObject u) {
        int id = num(k, "id");
        JsonObject o = pub(k), cat = opt("categories", num(k, "_category_id"));
        List<JsonObject> cs = coursesOf(k);
        long done = cs.stream().filter(c -> in(u, "completed_courses", num(c, "id"))).count();
        if (cat != null) put(o, "category", str(cat, "name"), "category_obj", pub(cat));
        // a free collection, like a free course, counts as accessible once the user has enrolled in it
        boolean acc = colAccess(u, k) && (is(k, "paid") || in(u, "enrolled", "Collection:" + id));
        put(o, "has_access", acc, "enrolled", in(u, "enrolled", "Collection:" + id), "favourited", in(u, "fav_collections", id),
                "published_courses_count", cs.size(), "completed_courses_count", done, "completed", !cs.isEmpty() && done == cs.size(),
                "current_course_id", cs.stream().filter(c -> !in(u, "completed_courses", num(c, "id"))).mapToInt(c -> num(c, "id")).findFirst().orElse(0));
        ratingInfo(o, "Collection:" + id);
        price(o, k, u);
        return o;
    }
    private JsonObject item(JsonObject it, JsonObject c, JsonObject u) {
        int id = num(it, "id");
        JsonObject o = put(pub(it), "completed", in(u, "completed_items", id), "marked_as_uncompleted", in(u, "uncompleted_items", id),
                "favourited", in(u, "fav_items", id), "favourited_users_count", where("users", x -> in(x, "fav_items", id)).size(),
                "has_access", access(u, c) || is(it, "preview"), "comments_count", where("comments", x -> ("Item:" + id).equals(str(x, "_on"))).size());
        JsonObject q = it.getAsJsonObject("question"), z = it.getAsJsonObject("quiz"), g = it.getAsJsonObject("image_gallery");
        if (q != null) {
            List<JsonObject> as = newestFirst(where("question_attempts", a -> num(a, "question_id") == num(q, "id") && num(a, "user_id") == uid(u)));
            o.add("question", as.isEmpty() ? question(q, null, false, false) : question(q, as.get(0).getAsJsonArray("selected_option_ids"), is(as.get(0), "assessed"), false));
        }
        if (z != null) {
            List<JsonObject> as = where("quiz_attempts", a -> num(a, "quiz_id") == num(z, "id") && num(a, "user_id") == uid(u));
            int n = z.getAsJsonArray("_questions").size();
            o.add("quiz", put(pub(z), "questions_count", n, "tot_questions", n, "completed_quiz_attempts_count", as.stream().filter(a -> is(a, "completed")).count(),
                    "last_quiz_attempt", as.isEmpty() ? null : pub(as.get(as.size() - 1))));
        }
        if (g != null) o.add("image_gallery", put(pub(g), "images_count", g.getAsJsonArray("_images").size()));
        return o;
    }
    private JsonObject section(JsonObject s, JsonObject c, JsonObject u) {
        List<JsonObject> its = map(objs(s.getAsJsonArray("items")), i -> item(i, c, u));
        return put(pub(s), "items", its, "live_items_count", its.size(), "completed_items_count", its.stream().filter(i -> is(i, "completed")).count());
    }
    private List<JsonObject> recent(JsonObject u) {
        LinkedHashSet<String> refs = new LinkedHashSet<>();
        JsonArray started = st(u, "started"), enrolled = st(u, "enrolled");
        for (int i = started.size() - 1; i >= 0; i--) refs.add("Course:" + started.get(i).getAsInt());
        for (int i = enrolled.size() - 1; i >= 0; i--) refs.add(enrolled.get(i).getAsString());
        return map(new ArrayList<>(refs), ref -> hi(ref, u));
    }
    private List<JsonObject> refs(Collection<String> refs, String seeded, JsonObject u) {
        for (JsonElement e : db.getAsJsonArray(seeded)) refs.add(e.getAsString());
        return map(new ArrayList<>(refs), ref -> hi(ref, u));
    }
    private JsonObject banner(JsonObject b, JsonObject u) {
        JsonObject o = pub(b);
        if (num(b, "_course_id") > 0) o.add("course", course(get("courses", num(b, "_course_id")), u));
        if (num(b, "_collection_id") > 0) o.add("collection", col(get("collections", num(b, "_collection_id")), u));
        return o;
    }

    // ---- ratings, questions, comments, posts, notifications, orders ----
    private List<JsonObject> ratingsOf(String target) { return newestFirst(where("ratings", x -> target.equals(str(x, "_on")))); }
    private JsonObject rating(JsonObject x) { return put(pub(x), "user", user(get("users", num(x, "_user_id")), false)); }
    private JsonObject stats(String target) {
        List<JsonObject> l = ratingsOf(target);
        JsonObject o = new JsonObject();
        int sum = 0;
        for (int s = 1; s <= 5; s++) o.addProperty("rating_" + s + "_count", 0);
        for (JsonObject x : l) { int s = num(x, "rating"); sum += s; o.addProperty("rating_" + s + "_count", num(o, "rating_" + s + "_count") + 1); }
        return put(o, "rating", l.isEmpty() ? 0f : Math.round(sum * 10f / l.size()) / 10f, "rating_users_count", l.size());
    }
    private JsonObject selfRating(String target, JsonObject u) {
        JsonObject x = ratingsOf(target).stream().filter(r -> u != null && num(r, "_user_id") == uid(u)).findFirst().orElse(null);
        return o("has_rated", x != null, "rating_status", x == null ? null : rating(x));
    }
    private static boolean right(JsonObject q, JsonArray selected) {
        Set<Integer> want = new HashSet<>(), got = new HashSet<>();
        for (JsonObject op : objs(q.getAsJsonArray("options"))) if (is(op, "correct")) want.add(num(op, "id"));
        for (JsonElement e : selected) got.add(e.getAsInt());
        return want.equals(got);
    }
    private static JsonObject question(JsonObject q, JsonArray sel, boolean assessed, boolean marked) {
        JsonObject o = pub(q);
        List<JsonObject> ops = map(objs(q.getAsJsonArray("options")), op -> put(pub(op), "selected", sel != null && sel.contains(op.get("id"))));
        put(o, "options", ops, "correct_options_count", ops.stream().filter(op -> is(op, "correct")).count());
        if (sel != null) put(o, "attempted", sel.size() > 0, "assessed", assessed, "marked", marked, "correctly_attempted", assessed && right(q, sel));
        return o;
    }
    /** Picks an option: one-answer questions replace the choice, many-answer ones toggle it. */
    private static void choose(JsonObject q, JsonArray sel, int option) {
        if (objs(q.getAsJsonArray("options")).stream().noneMatch(op -> num(op, "id") == option)) throw new Fail(422, "error_message", "No such option.");
        boolean had = sel.remove(je(option));
        if (objs(q.getAsJsonArray("options")).stream().filter(op -> is(op, "correct")).count() <= 1) { while (sel.size() > 0) sel.remove(0); sel.add(option); }
        else if (!had) sel.add(option);
    }
    private static JsonArray ids(Req r, JsonObject q) {
        JsonArray a = new JsonArray();
        for (String s : r.all("selected_option_ids[]")) choose(q, a, Integer.parseInt(s));
        return a;
    }
    private JsonObject[] quizCtx(Req r) {
        JsonObject[] z = quizzes.get(r.id(1));
        if (z == null || num(z[2], "id") != r.id(0)) throw new Fail(404, "error_message", "No such quiz.");
        need(r.me(), z);
        return z;
    }
    private JsonObject attempt(Req r, boolean open) {
        JsonObject z = quizCtx(r)[0], a = get("quiz_attempts", r.id(2));
        if (num(a, "user_id") != uid(r.u) || num(a, "quiz_id") != num(z, "id")) throw new Fail(404, "error_message", "No such attempt.");
        if (open && is(a, "completed")) throw new Fail(422, "error_message", "This attempt is already submitted.");
        return a;
    }
    private JsonObject quizQuestion(Req r) {
        JsonObject[] q = questions.get(r.id(3));
        if (q == null || q[3] == null || num(q[3], "id") != r.id(1)) throw new Fail(404, "error_message", "No such question.");
        return q[0];
    }
    private JsonArray answer(JsonObject a, int qid) {
        JsonObject ans = a.getAsJsonObject("_answers");
        if (!ans.has("" + qid)) ans.add("" + qid, new JsonArray());
        return ans.getAsJsonArray("" + qid);
    }
    private JsonObject[] questionCtx(Req r, int course, int qid) {
        JsonObject[] q = questions.get(qid);
        if (q == null || q[3] != null || num(q[2], "id") != course) throw new Fail(404, "error_message", "No such question.");
        need(r.me(), q);
        return q;
    }
    private JsonObject questionAttempt(Req r) {
        JsonObject a = get("question_attempts", r.id(1));
        if (num(a, "user_id") != uid(r.me())) throw new Fail(404, "error_message", "No such attempt.");
        return a;
    }

    private JsonObject cm(JsonObject c, JsonObject u, boolean replies) {
        JsonArray up = arr(c, "_upvoters");
        JsonObject o = put(pub(c), "user", user(get("users", num(c, "_user_id")), false), "upvotes", up.size(), "upvoted", u != null && up.contains(je(uid(u))));
        if (replies) { List<JsonObject> rs = repliesOf(num(c, "id")); put(o, "replies", map(rs, x -> cm(x, u, false)), "replies_count", rs.size()); }
        return o;
    }
    private List<JsonObject> repliesOf(int id) { return where("comments", x -> num(x, "_parent_id") == id); }
    private JsonObject comments(Req r, String on) {
        List<JsonObject> l = newestFirst(where("comments", x -> on.equals(str(x, "_on")) && num(x, "_parent_id") == 0));
        return o("comments", pg(r, map(l, c -> cm(c, r.u, true))), "total_comments", l.size());
    }
    private JsonObject comment(Req r, String on, JsonObject[] ctx) {
        JsonObject u = r.me();
        if (ctx != null) need(u, ctx);
        String text = r.s("comment[content]");
        if (text == null || text.trim().isEmpty()) throw new Fail(422, "error_message", "Comment can't be blank.");
        JsonObject parent = r.i("comment[parent_id]", 0) > 0 ? get("comments", r.i("comment[parent_id]", 0)) : null;
        if (parent != null && num(parent, "_parent_id") > 0) parent = get("comments", num(parent, "_parent_id"));
        JsonObject[] im = parent != null && str(parent, "_on").startsWith("ItemImage:") ? images.get(Integer.parseInt(str(parent, "_on").substring(10))) : null;
        if (im != null && on.equals("Item:" + num(im[1], "id"))) on = str(parent, "_on"); // a reply under the item to a comment on one of its images
        if (parent != null && !on.equals(str(parent, "_on"))) throw new Fail(422, "error_message", "The comment belongs elsewhere.");
        JsonObject c = add("comments", o("id", id(), "_on", on, "_parent_id", parent == null ? 0 : num(parent, "id"), "_user_id", uid(u),
                "content", text.trim(), "updated_at", now(), "_upvoters", new JsonArray()));
        if (parent != null) notify(parent, u, "replied");
        return cm(c, u, true);
    }
    /** Tells a comment's author that someone replied to or upvoted it. */
    private void notify(JsonObject comment, JsonObject sender, String what) {
        if (num(comment, "_user_id") == uid(sender)) return;
        String[] on = str(comment, "_on").split(":");
        boolean post = on[0].equals("Post");
        JsonObject n = add("notifications", o("id", id(), "_user_id", num(comment, "_user_id"), "_sender_id", uid(sender), "_comment_id", num(comment, "id"),
                "notification_type", "user_notification_user_" + (what.equals("replied") ? "replied_on" : "upvoted") + "_your_" + (post ? "post" : "item") + "_comment",
                "plain_content", str(sender, "full_name") + (what.equals("replied") ? " replied to" : " upvoted") + " your comment", "seen", false, "action_pending", true, "created_at", now()));
        n.add("rich_content", n.get("plain_content"));
        if (post) n.addProperty("_post_id", Integer.parseInt(on[1]));
        else {
            JsonObject[] ctx = on[0].equals("Item") ? items.get(Integer.parseInt(on[1])) : images.get(Integer.parseInt(on[1]));
            put(n, "_course_id", num(ctx[2], "id"), "section_id", num(items.get(num(ctx[1], "id"))[3], "id"), "item_id", num(ctx[1], "id"),
                    "is_image_gallery_image", !on[0].equals("Item"), "item_image_id", on[0].equals("Item") ? 0 : Integer.parseInt(on[1]));
        }
    }
    private JsonObject post(JsonObject p, JsonObject u) {
        JsonArray likers = arr(p, "_likers");
        return put(pub(p), "liked", u != null && likers.contains(je(uid(u))), "likes_count", likers.size(),
                "comments_count", where("comments", x -> ("Post:" + num(p, "id")).equals(str(x, "_on"))).size());
    }
    private JsonObject note(JsonObject n, JsonObject u) {
        JsonObject o = pub(n);
        if (num(n, "_sender_id") > 0) o.add("sender", user(get("users", num(n, "_sender_id")), false));
        if (num(n, "_course_id") > 0) o.add("course", course(get("courses", num(n, "_course_id")), u));
        if (num(n, "_comment_id") > 0) o.add("comment", cm(get("comments", num(n, "_comment_id")), u, false));
        if (num(n, "_post_id") > 0) o.add("post", post(get("posts", num(n, "_post_id")), u));
        return o;
    }
    private JsonObject mine(JsonObject u, int id) {
        JsonObject n = get("notifications", id);
        if (num(n, "_user_id") != uid(u)) throw new Fail(404, "error_message", "Not found.");
        return n;
    }
    private JsonObject order(JsonObject x) {
        JsonObject o = pub(x), u = get("users", num(x, "_user_id"));
        String[] tg = str(x, "_target").split(":");
        JsonObject it = target(tg[0], Integer.parseInt(tg[1]));
        String code = str(x, "code");
        put(o, "userId", "" + uid(u), "userEmail", str(u, "email"), "userMobileNumber", str(u, "mobile_number"),
                "order_total_display", money(u, num(x, "order_total")), "status_message", is(x, "succeeded") ? "Payment successful."
                        : "FAILED".equals(str(x, "status")) ? "Payment failed." : "Waiting for payment.",
                "products", Collections.singletonList(o("title", str(it, "name"), "amount", money(u, num(it, "_price")), "amount_dollar", "",
                        "cover_image_url", str(it, "cover_image_url"), "cover_image_thumb_url", str(it, "cover_image_thumb_url"))));
        // Every Paytm order here gets the same fixed test merchant id, and checksumHash is only
        // the Base64 of {"order": code}. Paytm itself expects a checksum generated with the
        // merchant's key, which this value is not.
        if ("paytm".equals(str(x, "payment_gateway_code")))
            o.add("paytmData", o("mid", "STANDIN00000000000000", "appChannelId", "WAP", "industryTypeId", "Retail", "appWebsite", "APPSTAGING",
                    "environment", "staging", "callbackUrl", "{base}/web/paytm-callback/" + code, "checksumHash", b64(o("order", code)), "theme", "merchant"));
        // keyId is a fixed test key, and orderId is built here from the order code. With Razorpay,
        // the order id is the one its Orders API returns when the order is created, so Razorpay
        // holds no order under this id.
        if ("razorpay".equals(str(x, "payment_gateway_code")))
            o.add("razorpayData", o("imageUrl", str(it, "cover_image_thumb_url"), "keyId", "rzp_test_standin", "orderId", "order_" + code, "paymentCapture", "1",
                    "currencyCode", str(cfg("academy"), "currency_code"), "orderItemName", str(it, "name"), "orderItemDescription", str(it, "short_description")));
        return o;
    }
    private JsonObject coupon(String code, String target, JsonObject u) {
        for (JsonObject c : all("coupons"))
            if (lower(str(c, "code")).equals(lower(code)) && (!c.has("_targets") || c.getAsJsonArray("_targets").contains(je(target)))
                    && !arr(c, "_redeemed_by").contains(je(uid(u)))) return c;
        return null;
    }
    private static int discounted(int price, JsonObject c) {
        String type = str(c, "type");
        return type.equals("prepaid") ? 0 : type.equals("percentage") ? price - Math.round(price * num(c, "percent") / 100f) : Math.max(0, price - num(c, "amount"));
    }
    private void succeed(JsonObject order, JsonObject u) {
        put(order, "status", "SUCCEEDED", "succeeded", true, "processed", true);
        String tg = str(order, "_target");
        mark(u, "enrolled", tg, true);
    }
    private JsonObject report(Req r, String code, String gateway) {
        JsonObject u = r.me();
        JsonObject x = where("orders", ord -> code != null && code.equals(str(ord, "code")) && num(ord, "_user_id") == uid(u)).stream().findFirst()
                .orElseThrow(() -> new Fail(404, "error_message", "No such order."));
        JsonObject rep = o("gateway", gateway, "reported_at", now());
        r.f.forEach((k, v) -> rep.addProperty(k, v.get(0)));
        arr(x, "_reports").add(rep);
        add("gateway_reports", put(rep.deepCopy(), "order_code", code));
        // nothing here can confirm a payment with the gateway: a reported failure fails the order, a reported success is only recorded
        String s = lower(gateway.equals("paytm") ? r.s("paytm_params[STATUS]") : r.s("status"));
        if (!is(x, "succeeded") && (s.contains("fail") || s.contains("cancel"))) put(x, "status", "FAILED");
        x.addProperty("processed", true);
        return o("message", "Order " + code + " processed.", "order", order(x));
    }

    // ---- files and pages ----
    private Object page(String p) {
        if (p.startsWith("profile/")) {
            JsonObject u = get("users", Integer.parseInt(p.split("/")[1]));
            return html(str(u, "full_name"), "<p>" + str(u, "short_description") + "</p><p>Points: " + num(u, "points") + "</p><ul>"
                    + where("courses", c -> enrolled(u, c)).stream().map(c -> "<li>" + str(c, "name") + "</li>").collect(Collectors.joining()) + "</ul>");
        }
        JsonElement h = cfg("pages").get(p);
        if (h == null) throw new Fail(404, "error_message", "No page " + p);
        return html(str(cfg("academy"), "name"), h.getAsString());
    }
    static byte[] png(String name) throws IOException {
        int w = 160, h = 90, rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream px = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(px)) {
            for (int y = 0; y < h; y++) { z.write(0); for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); } }
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", px.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
    static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 40 100 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 400 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) { at.add(b.length()); b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n"); }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- index of the course content ----
    private void index() {
        for (JsonObject c : all("courses"))
            for (JsonObject s : sections(c))
                for (JsonObject it : objs(s.getAsJsonArray("items"))) {
                    JsonObject[] ctx = {it, it, c, s};
                    items.put(num(it, "id"), ctx);
                    JsonObject q = it.getAsJsonObject("question"), z = it.getAsJsonObject("quiz"), g = it.getAsJsonObject("image_gallery");
                    if (q != null) questions.put(num(q, "id"), new JsonObject[]{q, it, c, null});
                    if (z != null) {
                        quizzes.put(num(z, "id"), new JsonObject[]{z, it, c});
                        for (JsonObject x : objs(z.getAsJsonArray("_questions"))) questions.put(num(x, "id"), new JsonObject[]{x, it, c, z});
                    }
                    if (g != null) {
                        galleries.put(num(g, "id"), ctx);
                        for (JsonObject im : objs(g.getAsJsonArray("_images"))) images.put(num(im, "id"), new JsonObject[]{im, it, c});
                    }
                    videoIds(it, ctx);
                }
        for (String t : new String[]{"courses", "collections"}) for (JsonObject x : all(t)) videoIds(x.get("promo_vdo_cipher_video"), null);
        // a course's final quiz (its finish screen's) is reached like an item's quiz, the course standing for the item
        for (JsonObject c : all("courses")) {
            JsonObject z = c.getAsJsonObject("_final_quiz");
            if (z == null) continue;
            quizzes.put(num(z, "id"), new JsonObject[]{z, c, c});
            for (JsonObject x : objs(z.getAsJsonArray("_questions"))) questions.put(num(x, "id"), new JsonObject[]{x, c, c, z});
        }
    }
    private void videoIds(JsonElement e, JsonObject[] ctx) {
        if (e == null || !e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
            if (m.getKey().equals("video_id")) videos.put(m.getValue().getAsString(), ctx);
            else videoIds(m.getValue(), ctx);
    }
    private JsonObject[] itemCtx(int course, int item) {
        JsonObject[] x = items.get(item);
        if (x == null || course > 0 && num(x[2], "id") != course) throw new Fail(404, "error_message", "No such item.");
        return x;
    }

    // ---- the endpoints (ForTrainerRetrofitService paths) ----
    private void routes() {
        // start, sign-in, account
        on("GET", "/getting-started-screen/preferences.json", r -> o("countries", countries(r.u)));
        on("POST", "/users/sign_in", r -> {
            JsonObject u = byLogin(r.s("login"));
            if (u == null || !String.valueOf(r.s("password")).equals(str(u, "_password")))
                throw new Fail(422, "error_message", "Invalid login or password.");
            if (opt("countries", r.i("country_id", 0)) != null) u.addProperty("_country_id", r.i("country_id", 0));
            return user(u, true);
        });
        on("POST", "/users/sign_up", r -> {
            String email = lower(r.s("email")), mobile = digits(r.s("mobile_number")), name = r.s("full_name");
            JsonObject country = opt("countries", r.i("country_id", countryId(null)));
            JsonObject e = check(null, email, mobile, is(country, "mobileNumberRequired"));
            if (name == null || name.trim().isEmpty()) err(e, "full_name", "can't be blank");
            if (r.s("password") == null || r.s("password").length() < 6) err(e, "password", "is too short (minimum is 6 characters)");
            if (e.size() > 0) throw new Fail(422, "errors", e);
            JsonObject u = add("users", o("id", id(), "email", email, "mobile_number", mobile, "mobile_number_otp_verified", false,
                    "profile_image", o("id", id()), "points", 0, "_password", r.s("password"), "_country_id", country == null ? countryId(null) : num(country, "id")));
            names(u, name);
            return user(u, true);
        });
        on("POST", "/users/generate-mobile-otp.json", r -> {
            String m = digits(r.s("mobile_number"));
            if (m.length() < 6) throw new Fail(422, "error", "Please enter a valid mobile number.");
            JsonObject other = byLogin(m);
            if (other != null && other != r.u) throw new Fail(422, "error", "This mobile number is already in use.");
            return otp(m, "SMS");
        });
        on("POST", "/users/forgot-password/generate-mobile-otp.json", r -> {
            String m = digits(r.s("mobile_number"));
            if (m.length() < 6 || byLogin(m) == null) throw new Fail(422, "error", "No account uses this mobile number.");
            return otp(m, "SMS");
        });
        on("POST", "/users/forgot-password/generate-email-otp.json", r -> {
            String e = lower(r.s("email"));
            if (!e.contains("@") || byLogin(e) == null) throw new Fail(422, "error", "No account uses this email address.");
            return otp(e, "mail");
        });
        on("POST", "/users/forgot-password/verify-email-otp.json", r -> {
            String e = lower(r.s("email"));
            checkOtp(e, r.s("email_otp"));
            JsonObject u = byLogin(e);
            token(u, r.s("device_token"));
            return user(u, true);
        });
        // also the mobile verification of a signed-in user (verifyAuthOTP), which then owns the number
        on("POST", "/users/forgot-password/verify-mobile-otp.json", r -> {
            String m = digits(r.s("mobile_number"));
            checkOtp(m, r.s("mobile_number_otp"));
            JsonObject u = r.u != null ? r.u : byLogin(m);
            if (u == null) throw new Fail(422, "error", "No account uses this mobile number.");
            if (r.u != null) u.addProperty("mobile_number", m);
            u.addProperty("mobile_number_otp_verified", true);
            token(u, r.s("device_token"));
            return user(u, true);
        });
        on("PUT", "/users/reset-password", r -> {
            String pw = r.s("user[password]");
            if (r.u == null) { // no OTP-verified user: the value is an account's email, which gets a reset mail
                if (!lower(pw).contains("@") || byLogin(pw) == null) throw new Fail(400, "error_message", "This email is not registered.");
                log("[mail gateway stand-in] password reset instructions sent to " + lower(pw));
                return o("message", "We have emailed you instructions to reset your password.");
            }
            password(r.u, pw);
            return o("message", "Your password has been reset.");
        });
        on("PUT", "/user/update_password", r -> {
            JsonObject u = r.me();
            if (!String.valueOf(r.s("user[current_password]")).equals(str(u, "_password"))) throw new Fail(422, "error_message", "Current password is incorrect.");
            password(u, r.s("user[password]"));
            return o("message", "Your password has been updated.");
        });
        on("PUT", "/user/update", r -> {
            JsonObject u = r.me();
            String email = lower(r.s("user[email]")), m = digits(r.s("user[mobile_number]")), name = r.s("user[full_name]");
            JsonObject e = check(u, email, m, false);
            if (name == null || name.trim().isEmpty()) err(e, "please", "provide your full name");
            if (e.size() > 0) throw new Fail(422, "errors", e);
            names(u, name);
            u.addProperty("email", email);
            if (!m.equals(digits(str(u, "mobile_number")))) put(u, "mobile_number", m, "mobile_number_otp_verified", false);
            return user(u, true);
        });
        on("GET", "/user/settings", r -> o("selectedCountry", countries(r.me()).stream().filter(c -> is(c, "selected")).findFirst().orElse(null),
                "switchingCountriesEnabled", is(cfg("settings"), "switchingCountriesEnabled")));
        on("GET", "/user/settings/countries", r -> { List<JsonObject> l = countries(r.me()); return o("countries", pg(r, l), "totalEntries", l.size()); });
        on("PUT", "/user/settings/update-current-country", r -> {
            JsonObject u = r.me(), c = get("countries", r.i("country_id", 0));
            if (!is(cfg("settings"), "switchingCountriesEnabled")) throw new Fail(422, "error_message", "Changing the country is not allowed.");
            u.addProperty("_country_id", num(c, "id"));
            return o("message", "Country changed to " + str(c, "name") + ".");
        });
        on("POST", "/users/add-device-token.json", r -> { token(r.u, r.s("device_token")); return ok(); });
        on("POST", "/users/logout", r -> { r.me().remove("_auth_key"); return o("message", "Signed out."); });
        on("GET", "/users/orders.json", r -> {
            List<JsonObject> l = map(newestFirst(where("orders", x -> num(x, "_user_id") == uid(r.me()))), this::order);
            return o("orders", pg(r, l), "total_entries", l.size());
        });
        on("GET", "/users/recent-search-queries.json", r -> { List<JsonObject> l = objs(st(r.me(), "searches")); return o("search_queries", pg(r, l), "total_entries", l.size()); });
        on("GET", "/users/{}", r -> { JsonObject u = get("users", r.id(0)); return user(u, u == r.u); });
        on("GET", "/users/{}/courses.json", r -> { JsonObject u = get("users", r.id(0)); return list(r, "courses", map(where("courses", c -> enrolled(u, c)), c -> course(c, r.u))); });
        on("GET", "/users/{}/favourite-categories.json", r -> {
            JsonObject u = get("users", r.id(0));
            return list(r, "categories", map(where("categories", c -> in(u, "fav_categories", num(c, "id"))), c -> cat(c, r.u, false)));
        });
        on("GET", "/shared_images/{}/presigned-url", r -> {
            if (num(r.me().getAsJsonObject("profile_image"), "id") != r.id(0)) throw new Fail(403, "error_message", "Not your image.");
            // The returned URL is a plain path on this server with no signature or expiry, and
            // dispatch stores any PUT to a path under /uploads/. A presigned storage URL, by
            // contrast, carries a signature and an expiry that limit which object may be uploaded
            // and until when.
            return o("presigned_url", "{base}/uploads/" + r.id(0) + "/" + URLEncoder.encode(String.valueOf(r.s("filename")), "UTF-8"));
        });
        on("PUT", "/shared_images/{}/image_uploaded", r -> {
            JsonObject u = r.me();
            String path = "/uploads/" + r.id(0) + "/" + URLEncoder.encode(String.valueOf(r.s("image_name")), "UTF-8"), url = "{base}" + path;
            if (num(u.getAsJsonObject("profile_image"), "id") != r.id(0) || !uploads.containsKey(path)) throw new Fail(422, "error_message", "The image has not been uploaded.");
            put(u, "profile_image", o("id", r.id(0), "original_image_url", url, "large_image_url", url, "medium_image_url", url, "small_image_url", url),
                    "profile_image_url", url, "profile_image_thumb_url", url);
            return user(u, true);
        });

        // home, lists, search
        on("GET", "/banners/index.json", r -> je(map(all("banners"), b -> banner(b, r.u))));
        on("GET", "/home/recent.json", r -> pg(r, q(r, recent(r.u))));
        on("GET", "/home/featured.json", r -> pg(r, q(r, refs(new LinkedHashSet<>(), "featured", r.u))));
        on("GET", "/home/expanded-categories.json", r -> pg(r, q(r, map(children(0), c -> homeCat(c, r.u, null)))));
        on("GET", "/home/courses.json", r -> list(r, "courses", map(all("courses"), c -> course(c, r.u))));
        on("GET", "/home/collections.json", r -> list(r, "collections", map(all("collections"), k -> col(k, r.u))));
        on("GET", "/root-categories.json", r -> je(map(children(0), c -> cat(c, r.u, false))));
        on("GET", "/categories/{}/expanded-categories.json", r -> pg(r, q(r, map(children(get("categories", r.id(0)).get("id").getAsInt()), c -> homeCat(c, r.u, null)))));
        on("GET", "/categories/{}/sub-categories.json", r -> list(r, "sub_categories", map(children(num(get("categories", r.id(0)), "id")), c -> cat(c, r.u, false))));
        on("GET", "/categories/{}/descendants-categories.json", r ->
                list(r, "descendant_categories", map(where("categories", c -> num(c, "id") != r.id(0) && under(num(c, "id"), num(get("categories", r.id(0)), "id"))), c -> cat(c, r.u, false))));
        on("GET", "/categories/{}/courses.json", r -> list(r, "courses", map(where("courses", c -> under(num(c, "_category_id"), num(get("categories", r.id(0)), "id"))), c -> course(c, r.u))));
        on("GET", "/categories/{}/collections.json", r -> list(r, "collections", map(where("collections", k -> under(num(k, "_category_id"), num(get("categories", r.id(0)), "id"))), k -> col(k, r.u))));
        on("GET", "/categories/{}", r -> cat(bySlug("categories", r.p.get(0)), r.u, true));
        on("GET", "/collections/{}/expanded-categories.json", r -> {
            Map<Integer, List<JsonObject>> byCat = new LinkedHashMap<>();
            for (JsonObject c : coursesOf(get("collections", r.id(0)))) byCat.computeIfAbsent(num(c, "_category_id"), k -> new ArrayList<>()).add(c);
            return pg(r, q(r, map(new ArrayList<>(byCat.entrySet()), e -> homeCat(get("categories", e.getKey()), r.u, e.getValue()))));
        });
        on("GET", "/collections/{}/categories/{}/courses.json", r -> list(r, "common_home_items",
                map(where("courses", c -> num(c, "_collection_id") == num(get("collections", r.id(0)), "id") && under(num(c, "_category_id"), r.id(1))), c -> hi("Course", c, r.u))));
        for (String tab : new String[]{"courses", "collections", "categories"})
            on("GET", "/search-tabbed/" + tab + ".json", r -> {
                String text = r.s("query") == null ? "" : r.s("query").trim();
                if (r.u != null && "true".equals(r.s("track_search")) && !text.isEmpty()) {
                    JsonArray s = st(r.u, "searches");
                    for (JsonObject x : objs(s)) if (text.equalsIgnoreCase(str(x, "query_text"))) s.remove(x);
                    JsonArray n = new JsonArray();
                    n.add(o("query_text", text, "active_tab", tab));
                    n.addAll(s);
                    state(r.u).add("searches", n);
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"courses", "collections", "categories", "users"}) o.addProperty(k + "_count", q(r, all(k)).size());
                o.addProperty("organizations_count", 0);
                List<JsonObject> found = q(r, all(tab));
                o.add(tab, je(map(objs(pg(r, found)), x -> tab.equals("courses") ? course(x, r.u) : tab.equals("collections") ? col(x, r.u)
: cat(x, r.u, false))));
                return o;
            });
        on("GET", "/integrations/home", r -> db.get("integrations"));

        // courses and collections
        for (String t : new String[]{"courses", "collections"}) {
            String type = t.equals("courses") ? "Course" : "Collection";
            on("GET", "/" + t + "/{}/overview.json", r -> {
                JsonObject x = get(t, r.id(0)), k = opt("collections", num(x, "_collection_id"));
                JsonObject o = o("features", x.get("features"), "language", x.get("language"), "full_description", str(x, "_full_description"),
                        "category", opt("categories", num(x, "_category_id")) == null ? null : cat(get("categories", num(x, "_category_id")), r.u, false));
                if (t.equals("courses")) o.add("collection", k == null ? null : col(k, r.u));
                return o;
            });
            on("GET", "/" + t + "/{}/rating-statistics.json", r -> stats(type + ":" + num(get(t, r.id(0)), "id")));
            on("GET", "/" + t + "/{}/self-rating.json", r -> selfRating(type + ":" + num(get(t, r.id(0)), "id"), r.u));
            on("GET", "/" + t + "/{}/dashboard.json", r -> {
                JsonObject x = get(t, r.id(0));
                return put(selfRating(type + ":" + num(x, "id"), r.u), type.toLowerCase(), t.equals("courses") ? course(x, r.u) : col(x, r.u));
            });
            on("GET", "/" + t + "/{}/ratings.json", r -> {
                List<JsonObject> l = ratingsOf(type + ":" + num(get(t, r.id(0)), "id"));
                return o("ratings", pg(r, map(l, this::rating)), "total_entries", l.size());
            });
            on("POST", "/" + t + "/{}/post-rating.json", r -> {
                JsonObject u = r.me();
                String tg = type + ":" + num(get(t, r.id(0)), "id");
                int stars = r.i("rating", 0);
                if (stars < 1 || stars > 5) throw new Fail(422, "error_message", "Please choose 1 to 5 stars.");
                JsonObject x = ratingsOf(tg).stream().filter(a -> num(a, "_user_id") == uid(u)).findFirst().orElseGet(() -> add("ratings", o("id", id(), "_on", tg, "_user_id", uid(u))));
                put(x, "rating", stars, "review", r.s("review") == null ? "" : r.s("review"), "posted_at", now());
                return o("message", "Thanks for your rating.", "rating", rating(x), "rating_statistics", stats(tg));
            });
            on("PUT", "/" + t + "/{}/enroll-in-" + type.toLowerCase() + "-for-free", r -> {
                JsonObject u = r.me(), x = get(t, r.id(0));
                if (!hasAccess(u, type, x)) throw new Fail(422, "error_message", "Please buy this " + type.toLowerCase() + " to enrol.");
                mark(u, "enrolled", type + ":" + num(x, "id"), true);
                return o("message", "Enrolled.", "enrolled", true);
            });
            on("GET", "/" + t + "/{}", r -> {
                JsonObject x = bySlug(t, r.p.get(0));
                return t.equals("courses") ? course(x, r.u) : put(col(x, r.u), "childCourses", map(coursesOf(x), c -> course(c, r.u)));
            });
        }
        on("GET", "/courses/{}/sections-with-items", r -> { JsonObject c = get("courses", r.id(0)); return pg(r, map(sections(c), s -> section(s, c, r.u))); });
        on("GET", "/courses/{}/sections", r -> {
            JsonObject c = get("courses", r.id(0));
            return o("sections", map(sections(c), s -> { JsonObject o = section(s, c, r.u); o.remove("items"); return o; }));
        });
        on("POST", "/courses/{}/started-course-player.json", r -> {
            int c = num(get("courses", r.id(0)), "id");
            mark(r.me(), "started", c, true);
            return ok();
        });
        on("PUT", "/courses/{}/items/{}/update-current-item-id.json", r -> {
            need(r.me(), itemCtx(r.id(0), r.id(1)));
            state(r.u).addProperty("current_item_" + r.id(0), r.id(1));
            return ok();
        });
        on("PUT", "/courses/{}/items/{}/set-item-completed", r -> {
            JsonObject[] x = itemCtx(r.id(0), r.id(1));
            need(r.me(), x);
            boolean done = "true".equals(r.s("completed"));
            mark(r.u, "completed_items", r.id(1), done);
            mark(r.u, "uncompleted_items", r.id(1), !done);
            return o("completed", done, "completed_items_count", courseItems(x[2]).stream().filter(i -> in(r.u, "completed_items", num(i, "id"))).count());
        });
        on("PUT", "/courses/{}/items/{}/mark-as-favourite.json", r -> { need(r.me(), itemCtx(r.id(0), r.id(1))); mark(r.u, "fav_items", r.id(1), true); return o("favourited", true); });
        on("DELETE", "/courses/{}/items/{}/mark-as-unfavourite.json", r -> { itemCtx(r.id(0), r.id(1)); mark(r.me(), "fav_items", r.id(1), false); return o("favourited", false); });
        on("PUT", "/courses/{}/mark-as-completed.json", r -> { mark(r.me(), "completed_courses", num(get("courses", r.id(0)), "id"), true); return o("completed", true); });
        on("PUT", "/courses/{}/mark-as-uncompleted.json", r -> { mark(r.me(), "completed_courses", num(get("courses", r.id(0)), "id"), false); return o("completed", false); });
        on("GET", "/courses/{}/course-completion-screen.json", r -> {
            JsonObject c = get("courses", r.id(0)), k = opt("collections", num(c, "_collection_id"));
            JsonObject o = o("final_quiz_activated", is(c, "final_quiz_activated"), "part_of_collection", k != null, "completed", in(r.u, "completed_courses", num(c, "id")), "final_quiz", null);
            JsonObject z = c.getAsJsonObject("_final_quiz");
            if (z != null) {
                List<JsonObject> as = where("quiz_attempts", a -> num(a, "quiz_id") == num(z, "id") && num(a, "user_id") == uid(r.u));
                o.add("final_quiz", put(pub(z), "questions_count", z.getAsJsonArray("_questions").size(), "quiz_attempt", as.isEmpty() ? null : pub(as.get(as.size() - 1))));
            }
            if (k != null) {
                List<JsonObject> cs = coursesOf(k);
                int i = cs.indexOf(c);
                o.add("collection", put(col(k, r.u), "next_course", i + 1 < cs.size() ? course(cs.get(i + 1), r.u) : null));
            }
            return o;
        });
        on("GET", "/ralronia/{}/playback-info", r -> {
            String v = r.p.get(0);
            if (!videos.containsKey(v)) throw new Fail(404, "error_message", "No such video.");
            if (videos.get(v) != null) need(r.u, videos.get(v));
            return o("otp", b64(o("videoId", v)), "playbackInfo", b64(o("videoId", v)));
        });
        on("GET", "/courses/{}/items/{}/live-video-playback-url.json", r -> {
            JsonObject[] x = itemCtx(r.id(0), r.id(1));
            need(r.u, x);
            return o("url", "{base}/web/live/" + str(x[0].getAsJsonObject("sharedLiveVideo"), "uid"));
        });
        on("GET", "/items/{}/pdf-download-url.json", r -> {
            JsonObject[] x = itemCtx(0, r.id(0));
            need(r.u, x);
            if (!x[0].has("sharedDocument")) throw new Fail(404, "error_message", "This item has no document.");
            return o("url", "{base}/files/" + str(x[0].getAsJsonObject("sharedDocument"), "uid") + ".pdf");
        });
        on("GET", "/courses/{}/image-galleries/{}/item-images", r -> {
            JsonObject[] g = galleries.get(r.id(1));
            if (g == null || num(g[2], "id") != r.id(0)) throw new Fail(404, "error_message", "No such gallery.");
            need(r.u, g);
            return pg(r, map(objs(g[0].getAsJsonObject("image_gallery").getAsJsonArray("_images")),
                    im -> put(pub(im), "comments_count", where("comments", x -> ("ItemImage:" + num(im, "id")).equals(str(x, "_on"))).size())));
        });
        for (String kind : new String[]{"item-video", "item-preview-video", "course-promo-video", "collection-promo-video"})
            on("POST", "/activities/track-" + kind + "-activities", r -> {
                JsonObject a = add("activities", o("kind", kind, "user_id", r.u == null ? null : uid(r.u), "at", now()));
                r.f.forEach((k, v) -> a.addProperty(k, v.get(0)));
                return ok();
            });

        // quizzes and questions
        String quiz = "/courses/{}/quizzes/{}/quiz-attempts";
        on("POST", "/courses/{}/quizzes/{}/generate-quiz-attempt", r -> pub(add("quiz_attempts", o("id", id(), "quiz_id", num(quizCtx(r)[0], "id"), "user_id", uid(r.u),
                "completed", false, "completed_at", null, "current_question_index", 0, "correct_questions_count", 0, "incorrect_questions_count", 0,
                "_answers", new JsonObject(), "_assessed", new JsonArray(), "_marked", new JsonArray()))));
        on("GET", quiz, r -> {
            int z = num(quizCtx(r)[0], "id");
            List<JsonObject> l = newestFirst(where("quiz_attempts", a -> num(a, "quiz_id") == z && num(a, "user_id") == uid(r.u) && (!"completed".equals(r.s("filter")) || is(a, "completed"))));
            return o("quiz_attempts", pg(r, map(l, BackendStandIn::pub)), "total_entries", l.size());
        });
        on("GET", quiz + "/{}/questions", r -> {
            JsonObject a = attempt(r, false);
            return o("questions", pg(r, map(objs(quizCtx(r)[0].getAsJsonArray("_questions")), x -> question(x, answer(a, num(x, "id")),
                    a.getAsJsonArray("_assessed").contains(x.get("id")), a.getAsJsonArray("_marked").contains(x.get("id"))))));
        });
        on("PUT", quiz + "/{}", r -> {
            JsonObject a = attempt(r, true);
            if (r.s("quiz_attempt[current_question_index]") != null) a.addProperty("current_question_index", r.i("quiz_attempt[current_question_index]", 0));
            return pub(a);
        });
        on("PUT", quiz + "/{}/questions/{}/options/{}/select", r -> { choose(quizQuestion(r), answer(attempt(r, true), r.id(3)), r.id(4)); return ok(); });
        on("PUT", quiz + "/{}/questions/{}/update-selected-options", r -> {
            JsonObject a = attempt(r, true);
            a.getAsJsonObject("_answers").add("" + r.id(3), ids(r, quizQuestion(r)));
            return ok();
        });
        on("PUT", quiz + "/{}/questions/{}/question-assessed", r -> {
            JsonObject a = attempt(r, true), q = quizQuestion(r);
            if (!r.all("selected_option_ids[]").isEmpty()) a.getAsJsonObject("_answers").add("" + r.id(3), ids(r, q));
            if (!a.getAsJsonArray("_assessed").contains(q.get("id"))) a.getAsJsonArray("_assessed").add(q.get("id"));
            return o("correctly_attempted", right(q, answer(a, r.id(3))));
        });
        on("PUT", quiz + "/{}/questions/{}/set-marked", r -> {
            JsonObject a = attempt(r, true), q = quizQuestion(r);
            a.getAsJsonArray("_marked").remove(q.get("id"));
            if ("true".equals(r.s("marked"))) a.getAsJsonArray("_marked").add(q.get("id"));
            return o("marked", "true".equals(r.s("marked")));
        });
        on("PUT", quiz + "/{}/submit", r -> {
            JsonObject a = attempt(r, true);
            int right = 0, wrong = 0;
            for (JsonObject x : objs(quizCtx(r)[0].getAsJsonArray("_questions"))) {
                JsonArray sel = answer(a, num(x, "id"));
                if (!a.getAsJsonArray("_assessed").contains(x.get("id"))) a.getAsJsonArray("_assessed").add(x.get("id"));
                if (right(x, sel)) right++;
                else if (sel.size() > 0) wrong++;
            }
            return pub(put(a, "completed", true, "completed_at", now(), "correct_questions_count", right, "incorrect_questions_count", wrong));
        });
        on("POST", "/courses/{}/questions/{}/create-question-attempt.json", r -> {
            JsonObject[] q = questionCtx(r, r.id(0), r.id(1));
            return pub(add("question_attempts", o("id", id(), "question_id", num(q[0], "id"), "user_id", uid(r.u),
                    "selected_option_ids", new JsonArray(), "assessed", false, "correctly_attempted", false)));
        });
        on("POST", "/courses/{}/question-attempts/{}/option-selected.json", r -> {
            JsonObject a = questionAttempt(r);
            choose(questionCtx(r, r.id(0), num(a, "question_id"))[0], a.getAsJsonArray("selected_option_ids"), r.i("option_id", 0));
            return pub(a);
        });
        on("PUT", "/courses/{}/question-attempts/{}/question-assessed.json", r -> {
            JsonObject a = questionAttempt(r), q = questionCtx(r, r.id(0), num(a, "question_id"))[0];
            return pub(put(a, "assessed", true, "correctly_attempted", right(q, a.getAsJsonArray("selected_option_ids"))));
        });
        on("POST", "/courses/{}/questions/{}/submit-stand-alone-question.json", r -> {
            JsonObject q = questionCtx(r, r.id(0), r.id(1))[0];
            JsonArray sel = ids(r, q);
            return pub(add("question_attempts", o("id", id(), "question_id", num(q, "id"), "user_id", uid(r.u),
                    "selected_option_ids", sel, "assessed", true, "correctly_attempted", right(q, sel))));
        });

        // comments and posts
        on("GET", "/items/{}/comments", r -> comments(r, "Item:" + num(itemCtx(0, r.id(0))[0], "id")));
        on("POST", "/items/{}/comments", r -> comment(r, "Item:" + r.id(0), itemCtx(0, r.id(0))));
        String image = "/items/{}/image-galleries/{}/item-images/{}/comments.json";
        on("GET", image, r -> comments(r, "ItemImage:" + num(imageCtx(r)[0], "id")));
        on("POST", image, r -> comment(r, "ItemImage:" + r.id(2), imageCtx(r)));
        on("GET", "/comments/{}", r -> cm(get("comments", r.id(0)), r.u, true));
        on("GET", "/comments/{}/replies", r -> {
            List<JsonObject> l = repliesOf(num(get("comments", r.id(0)), "id"));
            return o("comments", pg(r, map(l, c -> cm(c, r.u, false))), "total_comments", l.size());
        });
        on("PUT", "/comments/{}/upvote", r -> {
            JsonObject c = get("comments", r.id(0));
            JsonArray up = arr(c, "_upvoters");
            if (!up.contains(je(uid(r.me())))) { up.add(uid(r.u)); notify(c, r.u, "upvoted"); }
            return o("upvotes", up.size(), "upvoted", true);
        });
        on("GET", "/posts/index", r -> {
            List<JsonObject> l = newestFirst(all("posts"));
            return o("posts", pg(r, map(l, p -> post(p, r.u))), "total_posts", l.size());
        });
        on("GET", "/posts/{}", r -> post(get("posts", r.id(0)), r.u));
        on("GET", "/posts/{}/comments", r -> comments(r, "Post:" + num(get("posts", r.id(0)), "id")));
        on("POST", "/posts/{}/comments", r -> comment(r, "Post:" + num(get("posts", r.id(0)), "id"), null));
        on("PUT", "/posts/{}/like", r -> like(r, true));
        on("DELETE", "/posts/{}/unlike", r -> like(r, false));
        on("GET", "/posts/{}/like-users.json", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : arr(get("posts", r.id(0)), "_likers")) {
                JsonObject u = get("users", e.getAsInt());
                l.add(o("id", uid(u), "full_name", str(u, "full_name"), "profile_image_url", str(u, "profile_image_url")));
            }
            return o("like_users", pg(r, l), "total_entries", l.size());
        });

        // notifications
        on("GET", "/notifications", r -> {
            List<JsonObject> l = newestFirst(where("notifications", n -> num(n, "_user_id") == uid(r.me())));
            return o("notifications", pg(r, map(l, n -> note(n, r.u))), "total_notifications", l.size());
        });
        on("DELETE", "/notifications/destroy_all_notifications", r -> {
            for (JsonObject n : where("notifications", n -> num(n, "_user_id") == uid(r.me()))) t("notifications").remove(n);
            return ok();
        });
        on("DELETE", "/notifications/{}", r -> { t("notifications").remove(mine(r.me(), r.id(0))); return ok(); });
        on("PUT", "/notifications/mark_all_as_read", r -> {
            for (JsonObject n : where("notifications", n -> num(n, "_user_id") == uid(r.me()))) n.addProperty("seen", true);
            return ok();
        });
        on("PUT", "/notifications/{}/set_action_pending_status", r -> {
            JsonObject n = mine(r.me(), r.id(0));
            put(n, "action_pending", "true".equals(r.s("action_pending_status")), "seen", true);
            return note(n, r.u);
        });

        // payments
        on("POST", "/coupon-codes/apply-preview", r -> {
            String type = r.s("target_type");
            JsonObject x = target(type, r.i("target_id", 0)), c = coupon(r.s("coupon_code_text"), type + ":" + num(x, "id"), r.me());
            if (c == null) return o("applyStatus", "failed", "failedMessage", "This coupon code is not valid here.");
            int p = num(x, "_price"), total = discounted(p, c);
            return o("applyStatus", "succeeded", "couponCodeTypeCode", str(c, "type"), "successRevisedPrice", money(r.u, total),
                    "successMessageLine1", "Coupon " + str(c, "code") + " applied.",
                    "successMessageLine2", total == 0 ? "It covers the full price." : "You save " + money(r.u, p - total) + ".");
        });
        on("POST", "/coupon-codes/redeem-prepaid-code.json", r -> {
            JsonObject u = r.me();
            String type = r.s("target_type"), tg = type + ":" + r.i("target_id", 0);
            JsonObject x = target(type, r.i("target_id", 0)), c = coupon(r.s("coupon_code"), tg, u);
            if (c == null || !"prepaid".equals(str(c, "type"))) return o("status", "FAILED", "message", "This prepaid code is not valid here.");
            if (hasAccess(u, type, x)) return o("status", "FAILED", "message", "You already have access to " + str(x, "name") + ".");
            int oid = id();
            JsonObject order = add("orders", o("id", oid, "code", "ORD" + oid, "_user_id", uid(u), "_target", tg, "order_total", 0, "payment_gateway_code", "prepaid_coupon",
                    "payment_gateway_order_total", "0", "coupon_code", str(c, "code"), "display_datetime", now()));
            succeed(order, u);
            arr(c, "_redeemed_by").add(uid(u));
            return o("status", "SUCCEEDED", "message", "Code redeemed: you now have access to " + str(x, "name") + ".", "order_code", str(order, "code"));
        });
        on("POST", "/payments/orders.json", r -> {
            JsonObject u = r.me();
            String type = r.s("types"), code = r.s("coupon_code_text"), tg = type + ":" + r.i("ids", 0);
            JsonObject x = target(type, r.i("ids", 0)), c = code == null || code.isEmpty() ? null : coupon(code, tg, u);
            if (hasAccess(u, type, x)) throw new Fail(422, "error_message", "You already have access to " + str(x, "name") + ".");
            if (code != null && !code.isEmpty() && c == null) throw new Fail(422, "error_message", "This coupon code is not valid here.");
            int total = c == null ? num(x, "_price") : discounted(num(x, "_price"), c);
            int oid = id();
            JsonObject order = add("orders", o("id", oid, "code", "ORD" + oid, "_user_id", uid(u), "_target", tg, "order_total", total,
                    "payment_gateway_code", str(cfg("settings"), "payment_gateway_code"), "payment_gateway_order_total", "" + total,
                    "coupon_code", c == null ? null : str(c, "code"), "status", "PENDING", "succeeded", false, "processed", false, "display_datetime", now()));
            if (total == 0) succeed(order, u);
            return order(order);
        });
        on("PUT", "/payments/orders/{}/processed.json", r -> report(r, r.p.get(0), "paytm"));
        on("PUT", "/payments/razorpay/order-processed.json", r -> report(r, r.s("order_code"), "razorpay"));
    }

    private JsonObject[] imageCtx(Req r) {
        JsonObject[] im = images.get(r.id(2));
        if (im == null || num(im[1], "id") != r.id(0) || num(im[1].getAsJsonObject("image_gallery"), "id") != r.id(1)) throw new Fail(404, "error_message", "No such image.");
        return im;
    }
    private JsonObject like(Req r, boolean on) {
        JsonObject p = get("posts", r.id(0));
        JsonArray likers = arr(p, "_likers");
        likers.remove(je(uid(r.me())));
        if (on) likers.add(uid(r.u));
        return o("liked", on, "likes_count", likers.size());
    }
}
