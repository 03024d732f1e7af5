package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's servers, on 127.0.0.1 only. The ad server's config route (GET /ad/config)
 * serves the file adconfig.json beside this one; the analytics route (POST /analytics/post) prints
 * and keeps each record JMData posts, with its headers. Run it alone with
 * {@code java stubs/server/stubserver/StubServer.java [port]}; tests and the example start it in
 * their own process.
 */
public class StubServer {

    public static final int PORT = 18080;

    /** One request the server received. */
    public static class Record {
        public final Map<String, String> headers;
        public final String body;

        Record(Map<String, String> headers, String body) {
            this.headers = headers;
            this.body = body;
        }
    }

    private static final Path CONFIG = Paths.get("stubs/server/stubserver/adconfig.json");

    private final HttpServer server;
    private final List<Record> records = new ArrayList<>();

    /** While false the config route answers 503, as an ad server that is down. */
    public volatile boolean configAvailable = true;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/config", exchange -> {
            if (configAvailable) {
                reply(exchange, 200, new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8));
            } else {
                reply(exchange, 503, "config unavailable");
            }
        });
        server.createContext("/analytics/post", this::analytics);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void analytics(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue().get(0));
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        System.out.println("analytics " + body);
        synchronized (records) {
            records.add(new Record(headers, body));
        }
        reply(exchange, 200, "{}");
    }

    public List<Record> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
