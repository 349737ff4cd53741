/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): a plain
 * HTTP server on 127.0.0.1, port chosen free, that answers
 *   POST (or GET) {api}/<Method>   with {"d": ...} computed from the data set and the request,
 *   {web}/...                       with minimal HTML pages, goods images and short addresses,
 *   {web}/contents/<nation>/<Contents>.zip   with one contents of the app's bundled contents zip.
 * {api} is baseUrl() + "/api" and {web} is baseUrl(). Tests and the start class call start();
 * main runs it by hand.
 */
package standin.openapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /**
     * One method of the open API: its reply payload, sent as {"d": payload}.
     */
    interface Handler {
        JsonElement handle(Call call) throws IOException;
    }

    private static final String API_PATH = "/api/";

    private final HttpServer http;
    private final DataSet data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> lastRequests = new ConcurrentHashMap<>();

    private StandInServer(DataSet data) throws IOException {
        this.data = data;
        AppHandlers.register(handlers);
        HomeHandlers.register(handlers);
        SearchHandlers.register(handlers);
        TalkHandlers.register(handlers);
        MemberHandlers.register(handlers);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1. The app's assets folder (for the contents
     * versions) is the "standin.assets" system property, else the one the test class path's
     * Robolectric config names, else src/main/assets of the working folder or its parent.
     */
    public static StandInServer start() throws IOException {
        return start(findAssets());
    }

    /**
     * Starts a server on a free port of 127.0.0.1 with the given assets folder (null: none).
     */
    public static StandInServer start(File assetsDir) throws IOException {
        return new StandInServer(new DataSet(assetsDir));
    }

    /**
     * "http://127.0.0.1:port": the web host ({web}).
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The open API host ({api}); methods are answered at apiUrl() + "/" + method.
     */
    public String apiUrl() {
        return baseUrl() + "/api";
    }

    public String webUrl() {
        return baseUrl();
    }

    /**
     * The method names called so far, in order.
     */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * The fields of the latest call of a method, as JSON; null when it was not called.
     */
    public String lastRequest(String method) {
        return lastRequests.get(method);
    }

    /**
     * The notice GetShoppingAppInformation gives from now on: a type ("Exit" ends the app), a
     * message and a link; empty values give none.
     */
    public void setAppNotice(String type, String message, String url) {
        synchronized (data) {
            data.site.app.notice_type = type;
            data.site.app.notice_message = message;
            data.site.app.notice_url = url;
        }
    }

    /**
     * The current app version GetShoppingAppInformation gives from now on.
     */
    public void setAppVersion(String version) {
        synchronized (data) {
            data.site.app.version = version;
        }
    }

    //region dispatch

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith(API_PATH)) {
                serveApi(exchange, path.substring(API_PATH.length()), query, body);
            } else if (path.startsWith("/contents/")) {
                serveContents(exchange, path);
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", WebPages.image(path.substring("/img/".length())));
            } else if (UploadPage.matches(path)) {
                JsonObject fields = fields(exchange, query, new byte[0]);
                String answer = UploadPage.answer(fields, exchange.getRequestHeaders().getFirst("Content-Type"), body);
                calls.add("Upload.aspx");
                lastRequests.put("Upload.aspx", fields.toString());
                send(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/s/")) {
                String target;
                synchronized (data) {
                    target = data.shortUrls.get(path.substring(3));
                }
                if (target == null) {
                    send(exchange, 404, "text/html; charset=utf-8", WebPages.notFound(path).getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.getResponseHeaders().add("Location", target);
                    send(exchange, 302, "text/plain", new byte[0]);
                }
            } else {
                JsonObject fields = fields(exchange, query, body);
                String html;
                synchronized (data) {
                    html = WebPages.page(data, baseUrl(), path, fields, exchange.getRequestHeaders().getFirst("Cookie"));
                }
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, Json.obj("Message", e.toString(), "StackTrace", "", "ExceptionType", "System.Exception"));
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, String method, String query, byte[] body) throws IOException {
        JsonObject fields = fields(exchange, query, body);
        calls.add(method);
        lastRequests.put(method, fields.toString());

        Handler handler = handlers.get(method);
        if (handler == null) {
            // the service's answer to a method it does not have: HTTP 500 with its error object,
            // which reaches the app's error listener
            sendJson(exchange, 500, Json.obj("Message", "Unknown web method " + method + ".", "StackTrace", "",
                    "ExceptionType", "System.InvalidOperationException"));
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        JsonElement payload;
        synchronized (data) {
            payload = handler.handle(new Call(method, fields, headers, data, baseUrl()));
        }
        JsonObject reply = new JsonObject();
        reply.add("d", payload);
        sendJson(exchange, 200, reply);
    }

    private void serveContents(HttpExchange exchange, String path) throws IOException {
        // /contents/<nation>/<ContentsName>.zip
        String[] parts = path.split("/");
        byte[] zip = null;
        if (parts.length == 4 && parts[3].endsWith(".zip")) {
            zip = data.contentsDownload(parts[2], parts[3].substring(0, parts[3].length() - 4));
        }
        if (zip == null) {
            send(exchange, 404, "text/html; charset=utf-8", WebPages.notFound(path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/zip", zip);
        }
    }

    /**
     * The fields of a request: the query's, then the body's (JSON, or a form).
     */
    private static JsonObject fields(HttpExchange exchange, String query, byte[] body) {
        JsonObject fields = new JsonObject();
        addForm(fields, query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (text.startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                        fields.add(e.getKey(), e.getValue());
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    // not JSON after all: read as a form
                    addForm(fields, text);
                }
            } else if (type == null || type.contains("form")) {
                addForm(fields, text);
            }
        }
        return fields;
    }

    private static void addForm(JsonObject fields, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                fields.addProperty(key, value);
            }
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    //endregion

    private static File findAssets() {
        String property = System.getProperty("standin.assets");
        if (property != null && new File(property).isDirectory()) {
            return new File(property);
        }
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            if (in != null) {
                Properties config = new Properties();
                config.load(in);
                String assets = config.getProperty("android_merged_assets");
                if (assets != null && new File(assets).isDirectory()) {
                    return new File(assets);
                }
            }
        } catch (IOException e) {
            // no Robolectric config: look beside the working folder below
        }
        for (String candidate : new String[]{"src/main/assets", "../src/main/assets"}) {
            if (new File(candidate).isDirectory()) {
                return new File(candidate).getAbsoluteFile();
            }
        }
        return null;
    }
}
