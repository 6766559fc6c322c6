/*
 * Runs a JDK HttpServer on a free loopback port, lets the endpoint classes add handlers, and
 * points http.proxyHost and http.proxyPort at itself until stop. Requests match endpoints in
 * insertion order by path suffix or by key followed by a slash. A miss serves DATA/files plus the
 * path, or else 404; an endpoint's exception becomes a 500.
 */
package host;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's backend servers (not rebuilt): a JDK HTTP server on 127.0.0.1 that
 * answers the endpoints the app calls from its own data under stubs/host/data, and serves the
 * files under stubs/host/data/files by path. The app's placeholder hosts reach it through the
 * JVM's http.proxyHost/http.proxyPort, so no address in the code changes.
 */
public class BackendServer {

    /** An endpoint: answers one request. */
    public interface Endpoint {
        byte[] answer(Request request) throws Exception;
    }

    /** One request as an endpoint sees it. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public byte[] body;
        public Headers headers;
        /** Bytes a second the reply goes out at, as over a slow line; 0 sends it at once. */
        public int rate;
        public String contentType = "application/json; charset=utf-8";
        public int status = 200;
    }

    public static final File DATA = new File(System.getProperty("host.data", "stubs/host/data"));

    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Endpoints by the end of their path. */
    public final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    public int port;
    private HttpServer http;

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        server.port = server.http.getAddress().getPort();
        ParentCenterPages.register(server);
        TokenEndpoints.register(server);
        VideoEndpoints.register(server);
        DownloadEndpoints.register(server);
        WxServer.register(server);
        PromoteServer.register(server);
        AnalyticsServer.register(server);
        UpdateEndpoints.register(server);
        PushServer.register(server);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port));
        System.out.println("[server] listening on 127.0.0.1:" + server.port);
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getPath();
        request.headers = exchange.getRequestHeaders();
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        try (InputStream in = exchange.getRequestBody()) {
            request.body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.form);
        }
        String line = request.method + " " + request.host + request.path;
        log.add(line);
        System.out.println("[server] " + line + (request.form.isEmpty() ? "" : " " + request.form.keySet()));
        byte[] reply;
        try {
            reply = route(request);
        } catch (Exception e) {
            e.printStackTrace();
            request.status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (reply == null) {
            request.status = 404;
            reply = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", request.contentType);
        exchange.sendResponseHeaders(request.status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            send(out, reply, request.rate);
        }
    }

    private static void send(OutputStream out, byte[] reply, int rate) throws IOException {
        int step = rate > 0 ? Math.max(1, rate / 10) : Math.max(1, reply.length);
        for (int at = 0; at < reply.length; at += step) {
            out.write(reply, at, Math.min(step, reply.length - at));
            if (rate > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    private byte[] route(Request request) throws Exception {
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            if (request.path.endsWith(entry.getKey()) || request.path.contains(entry.getKey() + "/")) {
                return entry.getValue().answer(request);
            }
        }
        File file = new File(DATA, "files" + request.path);
        if (file.isFile()) {
            request.contentType = "application/octet-stream";
            return ranged(request, Files.readAllBytes(file.toPath()));
        }
        return null;
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The data from the request's Range start on (206 Partial Content), or all of it. */
    public static byte[] ranged(Request request, byte[] data) {
        // Only the start of the range is used: the reply runs to the end of the data and carries
        // no Content-Range, whereas HTTP honours the end and requires Content-Range on a 206. A
        // suffix range such as bytes=-500 throws NumberFormatException.
        String range = request.headers.getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return data;
        }
        request.status = 206;
        return Arrays.copyOfRange(data, Integer.parseInt(range.substring(6, range.indexOf('-'))), data.length);
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
