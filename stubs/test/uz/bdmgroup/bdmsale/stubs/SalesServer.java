// Stand-in for the company's sales server (the backend behind api/Api.kt), used by the tests and the start
// launcher. It answers every path of Api.kt under /<HREF>/ with BaseResponse JSON computed from
// stubs/data/sales.json, and serves product images from stubs/data/images/ under /imagesOptomMobil/.
// Tokens, stock and orders live in memory, per instance. Every call needs the Basic credentials the
// server is built with; every call but Login also needs a token that Login issued (header "token").
// Errors come back as HTTP 200 with error true, a message and an error_code (ERR_* below).
package uz.bdmgroup.bdmsale.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SalesServer {
    public static final String DEFAULT_USERNAME = "mobile";
    public static final String DEFAULT_PASSWORD = "mobile123";
    public static final String HREF = "SalesMobile";
    public static final String IMAGES = "imagesOptomMobil";
    /** Folder of sales.json and images/; the system property stubs.data overrides it. */
    public static final Path DATA_DIR = Paths.get(System.getProperty("stubs.data", "stubs/data"));

    public static final int ERR_LOGIN = 1, ERR_AUTH = 2, ERR_TOKEN = 3, ERR_NOT_FOUND = 4, ERR_BAD_REQUEST = 5,
            ERR_STOCK = 6;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, String> METHODS = new HashMap<>();

    static {
        for (String p : new String[]{"Login", "getProductsByIds", "getProductsById", "makeOrder"}) METHODS.put(p, "POST");
        for (String p : new String[]{"getUser", "getClients", "getCategories", "getProducts", "getReport",
                "GetBronListKlient"}) METHODS.put(p, "GET");
    }

    private final String username, password;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private HttpServer server;

    public SalesServer() throws IOException {
        this(DEFAULT_USERNAME, DEFAULT_PASSWORD);
    }

    public SalesServer(String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        try (Reader r = Files.newBufferedReader(DATA_DIR.resolve("sales.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
    }

    public SalesServer start() throws IOException {
        return start(0);
    }

    public SalesServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's Prefs.host / MobileData.serverHost. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/" + HREF + "/";
    }

    /** The app's App.imageBaseUrl / MobileData.imageHost. */
    public String imageBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/" + IMAGES + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (path.startsWith("/" + IMAGES + "/")) {
            image(ex, path.substring(IMAGES.length() + 2));
            return;
        }
        String call = path.startsWith("/" + HREF + "/") ? path.substring(HREF.length() + 2) : "";
        JsonObject reply;
        int status = 200;
        if (!METHODS.containsKey(call)) {
            status = 404;
            reply = error(ERR_NOT_FOUND, "Noma'lum so'rov: " + path);
        } else if (!METHODS.get(call).equals(ex.getRequestMethod())) {
            status = 405;
            reply = error(ERR_BAD_REQUEST, call + " so'rovi " + METHODS.get(call) + " bilan yuboriladi");
        } else {
            try {
                reply = reply(call, ex, body.trim().isEmpty() ? null : GSON.fromJson(body, JsonObject.class));
            } catch (RuntimeException e) { // malformed JSON or a field of the wrong type
                reply = error(ERR_BAD_REQUEST, "So'rov noto'g'ri: " + e.getMessage());
            }
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject reply(String call, HttpExchange ex, JsonObject req) {
        if (!basicOk(ex.getRequestHeaders().getFirst("Authorization")))
            return error(ERR_AUTH, "Server foydalanuvchisi yoki paroli noto'g'ri");
        if (call.equals("Login")) return login(req);
        String token = ex.getRequestHeaders().getFirst("token");
        JsonObject user = token == null ? null : tokens.get(token);
        if (user == null) return error(ERR_TOKEN, "Sessiya yaroqsiz, qaytadan kiring");
        String store = query(ex).get("store_id");
        if (store == null || store.isEmpty()) store = str(user, "store_id");
        if (find("stores", store) == null) return error(ERR_NOT_FOUND, "Do'kon topilmadi: " + store);
        JsonArray list = new JsonArray();
        switch (call) {
            case "getUser":
                return ok(userInfo(user, token));
            case "getClients":
                return ok(data.get("clients"));
            case "getCategories":
                Set<String> shown = new HashSet<>();
                for (JsonElement e : data.getAsJsonArray("products")) {
                    if (!carries(e.getAsJsonObject(), store)) continue;
                    // the product's category and every one above it
                    String id = str(e.getAsJsonObject(), "category_id");
                    while (!id.isEmpty() && shown.add(id)) {
                        JsonObject c = find("categories", id);
                        id = c == null ? "" : str(c, "parent_id");
                    }
                }
                for (JsonElement c : data.getAsJsonArray("categories"))
                    if (shown.contains(str(c.getAsJsonObject(), "id"))) list.add(c);
                return ok(list);
            case "getProducts":
                for (JsonElement e : data.getAsJsonArray("products"))
                    if (carries(e.getAsJsonObject(), store)) list.add(product(e.getAsJsonObject(), store));
                return ok(list);
            case "getProductsByIds":
                // unknown ids are left out; a product the store does not carry comes with limit 0
                if (req != null && req.has("ProductIDModel"))
                    for (JsonElement e : req.getAsJsonArray("ProductIDModel")) {
                        JsonObject p = find("products", str(e.getAsJsonObject(), "id"));
                        if (p != null) list.add(product(p, store));
                    }
                return ok(list);
            case "getProductsById":
                JsonObject p = req == null ? null : find("products", str(req, "id"));
                if (p == null) return error(ERR_NOT_FOUND, "Mahsulot topilmadi");
                list.add(product(p, store));
                return ok(list);
            case "getReport":
                JsonObject report = new JsonObject();
                report.addProperty("Xodim_Nomer", user.get("number").getAsInt());
                report.addProperty("Dok_Nomer", ordersOf(user).size() + 1);
                return ok(report);
            case "makeOrder":
                return makeOrder(user, req);
            default: // GetBronListKlient: the user's orders, newest first
                for (JsonObject o : ordersOf(user)) list.add(o);
                return ok(list);
        }
    }

    private JsonObject login(JsonObject req) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (req != null && str(u, "login").equals(str(req, "login")) && str(u, "password").equals(str(req, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return ok(userInfo(u, token));
            }
        }
        return error(ERR_LOGIN, "Login yoki parol noto'g'ri");
    }

    /**
     * Checks the whole order before recording any of it: a known client or none, price type 1 or 2, at least one line,
     * known products, counts above 0 and within the user's store stock (lines of one product summed). Prices
     * come from the catalogue by price type (1: price, 2: price2); the number is Xodim_Nomer followed by
     * Dok_Nomer, as getReport gives them; the store's stock goes down by the counts.
     */
    private JsonObject makeOrder(JsonObject user, JsonObject req) {
        if (req == null) return error(ERR_BAD_REQUEST, "Buyurtma bo'sh");
        String client = str(req, "Klient_id"); // empty from the standalone cart (MakeOrderActivity), which has no client step
        if (!client.isEmpty() && find("clients", client) == null) return error(ERR_BAD_REQUEST, "Mijoz topilmadi: " + client);
        int priceType = req.has("price_type") ? req.get("price_type").getAsInt() : 0;
        if (priceType != 1 && priceType != 2) return error(ERR_BAD_REQUEST, "Narx turi noto'g'ri: " + priceType);
        Map<String, Double> counts = new LinkedHashMap<>();
        if (req.has("products"))
            for (JsonElement e : req.getAsJsonArray("products")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = find("products", str(line, "id"));
                if (p == null) return error(ERR_NOT_FOUND, "Mahsulot topilmadi: " + str(line, "id"));
                double count = line.has("quantity") ? line.get("quantity").getAsDouble() : 0;
                if (!(count > 0)) return error(ERR_BAD_REQUEST, "Miqdor noto'g'ri: " + str(p, "name"));
                counts.merge(str(p, "id"), count, Double::sum);
            }
        if (counts.isEmpty()) return error(ERR_BAD_REQUEST, "Buyurtmada mahsulot yo'q");
        String store = str(user, "store_id");
        for (Map.Entry<String, Double> c : counts.entrySet()) {
            JsonObject p = find("products", c.getKey());
            if (c.getValue() > stock(p, store))
                return error(ERR_STOCK, "Omborda yetarli emas: " + str(p, "name") + " (qoldiq " + stock(p, store) + ")");
        }
        JsonArray items = new JsonArray();
        double total = 0;
        for (Map.Entry<String, Double> c : counts.entrySet()) {
            JsonObject p = find("products", c.getKey());
            double price = p.get(priceType == 1 ? "price" : "price2").getAsDouble(), count = c.getValue();
            p.getAsJsonObject("stock").addProperty(store, stock(p, store) - count);
            JsonObject item = new JsonObject();
            item.addProperty("pid", c.getKey());
            item.addProperty("pname", str(p, "name"));
            item.addProperty("price", price);
            item.addProperty("dona", Math.round(count));
            item.addProperty("psumma", price * count);
            items.add(item);
            total += price * count;
        }
        List<JsonObject> mine = ordersOf(user);
        JsonObject order = new JsonObject();
        order.addProperty("refKey", UUID.randomUUID().toString());
        order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        order.addProperty("number", Integer.parseInt(user.get("number").getAsInt() + "" + (mine.size() + 1)));
        order.addProperty("skladid", Integer.parseInt(store));
        order.addProperty("skladname", str(find("stores", store), "name"));
        order.addProperty("summa", total);
        order.addProperty("dollar", false);
        order.add("items", items);
        order.addProperty("klient_id", client);
        order.addProperty("comment", str(req, "comment"));
        mine.add(0, order);
        return ok(order);
    }

    private List<JsonObject> ordersOf(JsonObject user) {
        return orders.computeIfAbsent(str(user, "id"), k -> new ArrayList<>());
    }

    private boolean basicOk(String header) {
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            String given = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
            return given.equals(username + ":" + password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JsonObject userInfo(JsonObject u, String token) {
        JsonObject r = new JsonObject();
        r.addProperty("id", str(u, "id"));
        r.addProperty("name", str(u, "name"));
        r.addProperty("token", token);
        r.addProperty("store_id", str(u, "store_id"));
        r.addProperty("version_code", u.get("version_code").getAsInt());
        return r;
    }

    /** A ProductModel as the app reads it: the catalogue entry with limit = the store's current stock. */
    private JsonObject product(JsonObject p, String store) {
        JsonObject r = p.deepCopy();
        r.remove("stock");
        r.addProperty("limit", stock(p, store));
        return r;
    }

    private static boolean carries(JsonObject p, String store) {
        return p.getAsJsonObject("stock").has(store);
    }

    private static double stock(JsonObject p, String store) {
        JsonElement s = p.getAsJsonObject("stock").get(store);
        return s == null ? 0 : s.getAsDouble();
    }

    private JsonObject find(String table, String id) {
        for (JsonElement e : data.getAsJsonArray(table))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("error", false);
        r.addProperty("message", "");
        r.addProperty("error_code", 0);
        r.add("data", data);
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", true);
        r.addProperty("message", message);
        r.addProperty("error_code", code);
        r.add("data", null);
        return r;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                try {
                    if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        return q;
    }

    private static void image(HttpExchange ex, String name) throws IOException {
        Path file = DATA_DIR.resolve("images").resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
