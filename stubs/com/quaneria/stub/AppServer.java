/*
 * Stand-in for the app's REST server (/w_ca/getList.aspx, getObject.aspx and the picture pages),
 * which cannot be had: the JDK's HTTP server on 127.0.0.1 with an in-memory store seeded from
 * stubs/seed.json. Each area registers its actions (AppServer.action) and byte pages (AppServer.page).
 */
package com.quaneria.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class AppServer {
    public interface Action { Object run(Map<String, String> args) throws Exception; }
    public interface Page { byte[] run(Map<String, String> args, byte[] body) throws Exception; }

    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static final Map<String, Page> PAGES = new HashMap<>();
    private static final Set<String> FAILING = new HashSet<>();
    /** How the update download is sent: with its length, chunked (no length), or cut off halfway after its length. */
    public enum Download { LENGTH, CHUNKED, CUT }
    public static volatile Download download = Download.LENGTH;
    private static JsonObject store;
    private static HttpServer server;

    static {
        // one line per area
        LoginActions.register();
        MainActions.register();
        OrderActions.register();
        MoneyActions.register(); MessageActions.register();
    }

    public static void action(String name, Action action) { ACTIONS.put(name, action); }
    public static void page(String path, Page page) { PAGES.put(path, page); }
    public static void failAction(String name) { FAILING.add(name); }

    public static synchronized JsonObject root() { return store; }
    public static JsonArray table(String name) { return root().getAsJsonArray(name); }

    /** The request's whole-number argument, 0 when absent or not a number. */
    public static int num(Map<String, String> args, String key) {
        try { return Integer.parseInt(args.getOrDefault(key, "0").trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** The first row of the table whose key holds the value, or null. */
    public static JsonObject find(String table, String key, long value) {
        for (JsonElement e : table(table))
            if (e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        return null;
    }

    /** The user whose login key the request carries, or null. */
    public static JsonObject loggedIn(Map<String, String> args) {
        String key = args.get("login_key");
        for (JsonElement u : table("users")) {
            JsonElement k = u.getAsJsonObject().get("login_key");
            if (key != null && k != null && key.equals(k.getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    /** Reloads the store from the seed file and forgets failures set by tests. */
    public static synchronized void reset() throws IOException {
        store = JsonParser.parseString(Files.readString(Path.of("stubs/seed.json"))).getAsJsonObject();
        FAILING.clear();
        download = Download.LENGTH;
    }

    /** Starts the server (port 0: any free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/w_ca/", AppServer::handle);
            server.start();
        }
        return baseUrl();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/w_ca/";
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String page = ex.getRequestURI().getPath().substring("/w_ca/".length());
        Map<String, String> args = parse(ex.getRequestURI().getRawQuery());
        int code = 200;
        byte[] reply;
        Path apk = Path.of("stubs", page);
        if (page.startsWith("download/") && download != Download.LENGTH && Files.isRegularFile(apk)) {
            reply = Files.readAllBytes(apk);
            boolean cut = download == Download.CUT;
            ex.sendResponseHeaders(code, cut ? reply.length : 0);
            ex.getResponseBody().write(reply, 0, cut ? reply.length / 2 : reply.length);
            ex.getResponseBody().flush();
            // cut: half the bytes, then the server drops the connection (it closes it on this throw)
            if (cut) throw new IOException("download cut");
            ex.getResponseBody().close();
            return;
        }
        try {
            if (page.startsWith("download/")) {
                // the app package files the update offers (Application_InfoGet's down_url)
                Path file = Path.of("stubs", page);
                code = Files.isRegularFile(file) ? 200 : 404;
                reply = code == 200 ? Files.readAllBytes(file) : new byte[0];
            } else if (PAGES.containsKey(page)) {
                reply = PAGES.get(page).run(args, body);
            } else {
                args.putAll(parse(new String(body, StandardCharsets.UTF_8)));
                String name = args.get("action");
                Action action = ACTIONS.get(name);
                if (action == null || FAILING.contains(name)) {
                    code = action == null ? 404 : 500;
                    reply = ("no action " + name).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object result;
                    synchronized (AppServer.class) { result = action.run(args); }
                    reply = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Runs the stand-in on its own: java ... com.quaneria.stub.AppServer [port] */
    public static void main(String[] argv) throws IOException {
        System.out.println(start(argv.length > 0 ? Integer.parseInt(argv[0]) : 8081));
    }
}
