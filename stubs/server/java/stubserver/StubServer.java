// Stand-in for the company server, which is not to be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's index.php?route=feed/rest_api_v3/<name> calls from
// the data file stubs/server/data.json and from what it stores in memory while it runs. "{server}" in
// an answer becomes the server's own base URL, so the image URLs of the data point at it; the image
// files themselves are served under /image/ from the images folder beside the data file, and the photos
// the app uploads with its records from a folder of its own in the system's temporary folder.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    private static final String ROUTE_PREFIX = "feed/rest_api_v3/";

    /** One route of the API: answers a request with a status and a JSON body. */
    public interface Route {
        Reply handle(Request request);
    }

    /** A parsed request: the decoded query parameters and the body (the app sends JSON bodies). */
    public static class Request {
        public final String method;
        public final Map<String, String> query;
        public final String body;

        Request(String method, Map<String, String> query, String body) {
            this.method = method;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }

        /** The body as a JSON object, or null when it is empty or not an object. */
        public JsonObject jsonBody() {
            try {
                return body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public static class Reply {
        final int status;
        final JsonObject body;

        public Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(JsonObject body) {
            return new Reply(200, body);
        }

        /** {"success":false,"error":message} with the given HTTP status. */
        public static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("error", message);
            return new Reply(status, body);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final DataStore store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Path images;
    /** The photos the app uploaded, kept until the server's process ends. */
    private final Path uploads;
    private final AtomicInteger uploaded = new AtomicInteger();

    private StubServer(HttpServer http, ExecutorService executor, DataStore store, Path images) throws IOException {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.images = images.toAbsolutePath().normalize();
        this.uploads = Files.createTempDirectory("stub-uploads");
        uploads.toFile().deleteOnExit();
    }

    /** Starts the server on 127.0.0.1 and the given port; 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        Path dataFile = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
        DataStore store = DataStore.load(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        StubServer server = new StubServer(http, executor, store, dataFile.resolveSibling("images"));
        LoginRoutes.register(server);
        DataRoutes.register(server);
        UploadRoutes.register(server);
        http.createContext("/", server::serve);
        http.createContext("/image/", server::serveImage);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app as the system property vallafen.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public DataStore store() {
        return store;
    }

    /** Adds or replaces the route answering index.php?route=feed/rest_api_v3/<name>. */
    public void route(String name, Route route) {
        routes.put(name, route);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String route = query.getOrDefault("route", "");
            Route handler = route.startsWith(ROUTE_PREFIX) ? routes.get(route.substring(ROUTE_PREFIX.length())) : null;
            if (!exchange.getRequestURI().getPath().endsWith("index.php") || handler == null) {
                reply = Reply.error(404, "Unknown route: " + route);
            } else {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = keepPhotos(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                synchronized (store) {
                    reply = handler.handle(new Request(exchange.getRequestMethod(), query, body));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server error: " + e);
        }
        byte[] bytes = DataStore.GSON.toJson(reply.body).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A record comes with the photos taken on the phone that it names, as "files": {column: Base64
     * content}. Each is kept as a file served under /image/, and the column names its address in
     * place of the path on the phone.
     */
    private String keepPhotos(String body) throws IOException {
        if (!body.contains("\"files\"")) {
            return body;
        }
        JsonElement json = JsonParser.parseString(body);
        keepPhotos(json);
        return json.toString();
    }

    private void keepPhotos(JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                keepPhotos(item);
            }
        } else if (element.isJsonObject()) {
            JsonObject record = element.getAsJsonObject();
            JsonElement files = record.remove("files");
            if (files != null && files.isJsonObject()) {
                for (Map.Entry<String, JsonElement> file : files.getAsJsonObject().entrySet()) {
                    String path = DataStore.text(record, file.getKey());
                    String name = uploaded.incrementAndGet() + "-" + path.substring(path.lastIndexOf('/') + 1).replaceAll("[^\\w.-]", "_");
                    Files.write(uploads.resolve(name), Base64.getDecoder().decode(file.getValue().getAsString()));
                    uploads.resolve(name).toFile().deleteOnExit();
                    record.addProperty(file.getKey(), "{server}/image/" + name);
                }
            }
            for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
                keepPhotos(entry.getValue());
            }
        }
    }

    /** The content, in Base64, of the image served at this address, or "" when there is none. */
    String photo(String address) {
        Path file = imageFile(address.substring(address.lastIndexOf('/') + 1));
        try {
            return file == null ? "" : Base64.getEncoder().encodeToString(Files.readAllBytes(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file of the images folder, or else the photo the app uploaded, by its name under /image/; null when none. */
    private Path imageFile(String name) {
        Path file = images.resolve(name).normalize();
        if (!Files.isRegularFile(file)) {
            file = uploads.resolve(name).normalize();
        }
        return (file.startsWith(images) || file.startsWith(uploads)) && Files.isRegularFile(file) ? file : null;
    }

    /**
     * An image file of the images folder, or a photo the app uploaded, by its name under /image/;
     * HEAD answers without the body.
     */
    private void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/image/".length());
        Path file = imageFile(name);
        String type = Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "image/png");
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stub server listening on " + server.url()
                + " (start the app with -Dvallafen.server=" + server.url() + ")");
    }
}
