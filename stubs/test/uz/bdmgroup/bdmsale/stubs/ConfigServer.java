// Stand-in for the vendor's config (subscription licence) server that SplashActivity asks through
// ISTIService.getConfig(path), used by the tests and the start launcher. It always refuses: whatever the
// method, path or query, it answers HTTP 200 with error true, error_code SERVER_DATE_EXPIRED and a message,
// and no items. The codes below are the values of the app's ISTIErrorCode.
package uz.bdmgroup.bdmsale.stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer {
    public static final int SERVER_NOT = 1, SERVER_DATE_EXPIRED = 2, SERVER_NOT_CONNECTION = 3;
    public static final String MESSAGE = "Dasturdan foydalanish muddati tugagan. Iltimos, obunani yangilang.";

    private HttpServer server;

    public ConfigServer start() throws IOException {
        return start(0);
    }

    public ConfigServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::refuse);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The config client's base URL; the path the user types is appended to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void refuse(HttpExchange ex) throws IOException {
        SalesServer.readAll(ex.getRequestBody());
        JsonObject reply = new JsonObject();
        reply.addProperty("error", true);
        reply.addProperty("error_code", SERVER_DATE_EXPIRED);
        reply.addProperty("message", MESSAGE);
        reply.add("items", null);
        SalesServer.send(ex, 200, "application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }
}
