// Stand-in for the app's news server, used by the tests and by the start. It runs in-process on a
// free loopback port; the app reaches it through the JVM proxy setting (http.proxyHost and
// http.proxyPort), so requests arrive with absolute URIs for the app's fixed hosts. The host is
// ignored: .php paths are answered by NewsStore from data kept in memory and seeded from
// stubs/server/news-data.json; stored uploads are served back; other picture paths get a small
// generated PNG, .html paths a small page, anything else 404.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

    /** The seed data, relative to the working directory (the project root under Maven). */
    static final String DATA_FILE = "stubs/server/news-data.json";

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool;
    private final NewsStore store;

    private NewsServer(HttpServer http, ExecutorService pool, NewsStore store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Seeds the data from DATA_FILE, binds 127.0.0.1 on a free port and starts serving. */
    public static NewsServer start() throws IOException {
        NewsStore store;
        try (InputStream in = new FileInputStream(DATA_FILE)) {
            store = new NewsStore(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + DATA_FILE, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        final NewsServer server = new NewsServer(http, pool, store);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Posts in live room newsid as its live desk would. */
    public void addLivePost(int newsid, String title, String content, String source) throws JSONException {
        store.addLivePost(newsid, title, content, source);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                file = parseMultipart(body, type, params);
            } else if (!"upload".equals(params.get("action"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.endsWith(".php")) {
                JSONObject reply = store.call(path.substring(path.lastIndexOf('/') + 1), params, body, file);
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (store.upload(path) != null) {
                send(ex, 200, imageType(path), store.upload(path));
            } else if (path.matches("(?i).*\\.(jpg|jpeg|png|gif)$")) {
                send(ex, 200, "image/png", picture(path));
            } else if (path.endsWith(".html") || path.endsWith("/")) {
                String page = "<html><head><title>News</title></head><body><p>Page " + path + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            String reply = "{\"statecode\":0,\"status\":0,\"message\":" + JSONObject.quote("server error: " + e) + "}";
            send(ex, 500, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    /** Adds the pairs of a form-encoded string (a query or a urlencoded body) to params. */
    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) {
                continue;
            }
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Puts the text fields of a multipart/form-data body into params and returns the file part's bytes. */
    private static byte[] parseMultipart(byte[] body, String type, Map<String, String> params) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int head = indexOf(body, blank, start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + blank.length);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + blank.length, Math.max(head + blank.length, next - 2));
            Matcher m = PART_NAME.matcher(headers);
            if (headers.contains("filename=")) {
                file = content;
            } else if (m.find()) {
                params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small plain picture whose colour depends on the path. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x305070 + (path.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, 64, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String imageType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        return lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
