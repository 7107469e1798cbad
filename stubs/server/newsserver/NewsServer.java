// Stand-in for the app's news server, used by the tests and by the start. It runs in-process on a
// free loopback port; the app reaches it through the JVM proxy setting (http.proxyHost and
// http.proxyPort), so requests arrive with absolute URIs for the app's fixed hosts. Its https side
// (another free port, the certificate in KEY_FILE, made for those hosts) is reached through
// https.proxyHost and https.proxyPort: a small tunnel there answers the JVM's CONNECT and pipes the
// connection to it. The host is ignored: .php paths are answered by NewsStore from data kept in
// memory and seeded from stubs/server/news-data.json; stored uploads are served back; other
// picture paths get a small generated PNG, .html paths a small page, anything else 404.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

    /** The seed data, relative to the working directory (the project root under Maven). */
    static final String DATA_FILE = "stubs/server/news-data.json";

    /**
     * The https side's key and its self-signed certificate (PKCS12, password KEY_PASSWORD), for
     * cgi.news.example, cgi.newsportal.example, cgi.provincepaper.example and newsapi.example; it
     * holds the certificate as a trusted entry too, so it serves as the device's trust store.
     */
    static final String KEY_FILE = "stubs/server/news-server.p12";
    static final char[] KEY_PASSWORD = "newsserver".toCharArray();

    /** The parameters that carry a password or a login token. */
    private static final List<String> SECRETS = Arrays.asList("password", "pwdold", "pwdnew", "oauth_token");

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ExecutorService pool;
    private final NewsStore store;
    private final List<String> sentInClear = new ArrayList<>();

    private NewsServer(HttpServer http, HttpsServer https, ServerSocket tunnel, ExecutorService pool, NewsStore store) {
        this.http = http;
        this.https = https;
        this.tunnel = tunnel;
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
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (GeneralSecurityException e) {
            throw new IOException("bad key file " + KEY_FILE, e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        final NewsServer server = new NewsServer(http, https, new ServerSocket(0, 50, loopback), pool, store);
        for (HttpServer side : Arrays.asList(http, https)) {
            side.createContext("/", server::handle);
            side.setExecutor(pool);
            side.start();
        }
        pool.execute(server::tunnel);
        return server;
    }

    /** An SSL context with the key and the trust of KEY_FILE: the https side's, and the device's. */
    public static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_FILE)) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port for https.proxyPort: the tunnel to the https side. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** The requests (file and action) that brought a password or a token over plain HTTP. */
    public synchronized List<String> sentInClear() {
        return new ArrayList<>(sentInClear);
    }

    public void stop() {
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** Accepts the proxy connections of https requests until the server stops. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> connect(client));
            } catch (IOException e) {
                // closed by stop
            }
        }
    }

    /** Reads the CONNECT request's head, answers it, then pipes the connection to the https side both ways. */
    private void connect(Socket client) {
        try (Socket c = client; Socket side = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int breaks = 0, b; breaks < 4 && (b = in.read()) != -1; ) {
                breaks = b == '\r' || b == '\n' ? breaks + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Future<?> back = pool.submit(() -> pipe(side, c));
            pipe(c, side);
            back.get();
        } catch (Exception e) {
            // the connection ends
        }
    }

    private static Void pipe(Socket from, Socket to) throws IOException {
        InputStream in = from.getInputStream();
        OutputStream out = to.getOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        to.shutdownOutput();
        return null;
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
            if (!(ex instanceof HttpsExchange) && SECRETS.stream().anyMatch(k -> !params.getOrDefault(k, "").isEmpty())) {
                synchronized (this) {
                    sentInClear.add(path.substring(path.lastIndexOf('/') + 1) + " " + params.getOrDefault("action", ""));
                }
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
