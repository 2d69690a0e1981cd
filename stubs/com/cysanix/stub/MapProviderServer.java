/*
 * Binds a loopback HTTP server on any free port, which url reports, and answers every request
 * alike. Only the appKey header changes the reply: a missing or empty key selects MESSAGE_NO_KEY.
 */
package com.cysanix.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the map provider's server (the root URL of com.cysanix.Tmap: key check
 * /tmap/js, usage reports, /tmap/geo/reverseLabel, and tiles), which cannot be had. The provider
 * checks the app key (header appKey) on every call; without a licence this stand-in refuses every
 * call: HTTP 401 with the XML error reply the library parses (error/message). Each request is
 * recorded as "path?query appKey=key".
 */
public class MapProviderServer {
    public static final String MESSAGE_NO_KEY = "appKey가 없습니다.";
    public static final String MESSAGE_UNKNOWN_KEY = "등록되지 않은 appKey입니다.";

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public MapProviderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestHeaders().getFirst("appKey");
            requests.add(exchange.getRequestURI() + " appKey=" + key);
            String message = key == null || key.isEmpty() ? MESSAGE_NO_KEY : MESSAGE_UNKNOWN_KEY;
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error><id>401</id><code>INVALID_API_KEY</code>"
                    + "<message>" + message + "</message></error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
            exchange.sendResponseHeaders(401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Root URL to give the library as tmap.root.url (and tmap.tile.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new MapProviderServer().url());
    }
}
