/*
 * Stand-in for the school server, written for this project's tests and runs; answers the
 * requests in shared/SERVER_API.md from its own state.
 *
 * This file: start/stop, HTTP parsing (query, GBK form bodies, multipart uploads) and routing
 * to the data endpoints (Api), the web pages (Pages) and the static things: version.xml, the
 * APK, the eee site's GIF, generated pictures (img/) and uploaded files (upload/).
 * Start: java -cp <classes> schoolserver.SchoolServer   (from the project root).
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SchoolServer {
    static final Charset GBK = Charset.forName("GBK");
    static final String CONFIG = "src/main/res/raw/wwweeecn", SEED = "stubs/school/seed.txt";
    static final String DEFAULT_BASE = "http://localhost:18086/";

    /** One request: its path (without the leading "/"), parameters and uploaded files. */
    static final class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        /** A parameter; absent, "" and "null" all read as "". */
        String p(String k) { String v = params.get(k); return v == null || v.equals("null") ? "" : v; }
    }

    private final Store store;
    private final Map<String, Function<Req, String>> api = new HashMap<>(), pages = new HashMap<>();
    private final Map<String, byte[]> generated = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private SchoolServer(String appVersion) throws IOException {
        String base = readBase();
        store = new Store(base, Paths.get(SEED));
        if (appVersion != null) store.appVersion = appVersion;
        new Api(store).register(api);
        new Pages(store).register(pages);
        URI u = URI.create(base);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), u.getPort() < 0 ? 80 : u.getPort()), 50);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "school-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Loads the seed, binds to the eeePhone port and starts; each call gets a fresh state. */
    public static SchoolServer start() { return start(null); }

    /** As start(), with the app version that version.xml announces (null = the seed's). */
    public static SchoolServer start(String appVersion) {
        try { return new SchoolServer(appVersion); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Stops at once and frees the port. */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public String baseUrl() { return store.base; }

    public void setAppVersion(String v) { synchronized (store) { store.appVersion = v; } }

    public static void main(String[] args) {
        SchoolServer s = start();
        System.out.println("School server running at " + s.baseUrl());
    }

    static String readBase() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(CONFIG)) { p.load(in); } catch (IOException e) { /* default */ }
        String b = p.getProperty("eeePhone", DEFAULT_BASE).trim();
        return b.endsWith("/") ? b : b + "/";
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            boolean head = r.method.equals("HEAD");
            Function<Req, String> f;
            if ((f = api.get(r.path)) != null) {
                String body = "";
                if (!head) synchronized (store) { body = f.apply(r); }
                send(ex, 200, "text/html; charset=GBK", body.getBytes(GBK));
            } else if ((f = pages.get(r.path)) != null) {
                String body;
                synchronized (store) { body = f.apply(r); }
                send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] data;
                String type;
                synchronized (store) { type = staticType(r.path); data = type == null ? null : staticData(r.path); }
                if (data == null) send(ex, 404, "text/html; charset=utf-8", "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type, data);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static String staticType(String path) {
        if (path.equals("version.xml")) return "text/xml; charset=utf-8";
        if (path.equals("download/jxtapp.apk")) return "application/vnd.android.package-archive";
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "jpg": case "jpeg": return "image/jpeg";
            case "txt": return "text/plain; charset=GBK";
            case "html": case "htm": return "text/html";
            default: return "application/octet-stream";
        }
    }

    private byte[] staticData(String path) throws IOException {
        if (path.equals("version.xml"))
            return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources><string>"
                    + store.appVersion + "</string></resources>").getBytes(StandardCharsets.UTF_8);
        if (path.equals("download/jxtapp.apk")) return apk();
        if (path.equals("eee/images/class/classPhoto_photoBg2.gif")) return gen(path, () -> Store.gif(120, 90));
        if (path.startsWith("upload/")) return store.files.get(path.substring(7));
        if (path.matches("img/[A-Za-z0-9_-]+\\.png")) return gen(path, () -> Store.png(path, 160, 120));
        if (path.matches("img/[A-Za-z0-9_-]+\\.gif")) return gen(path, () -> Store.gif(64, 64));
        return null;
    }

    private byte[] gen(String key, java.util.function.Supplier<byte[]> s) { return generated.computeIfAbsent(key, k -> s.get()); }

    private byte[] apk() throws IOException {
        byte[] cached = generated.get("apk");
        if (cached != null) return cached;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Stand-in package served by the stand-in school server, version " + store.appVersion + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        generated.put("apk", b.toByteArray());
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        r.path = path.startsWith("/") ? path.substring(1) : path;
        form(ex.getRequestURI().getRawQuery(), GBK, r);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        }
        byte[] body = b.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.toLowerCase().startsWith("multipart/form-data")) multipart(body, attr(ct, "boundary"), r);
        else if (body.length > 0) {
            String cs = attr(ct, "charset");
            Charset c = cs.isEmpty() ? GBK : Charset.forName(cs);
            form(new String(body, StandardCharsets.ISO_8859_1), c, r);
        }
        return r;
    }

    private static String attr(String header, String name) {
        Matcher m = Pattern.compile("(?i)" + name + "=\"?([^\";\r\n]+)\"?").matcher(header);
        return m.find() ? m.group(1).trim() : "";
    }

    private static void form(String s, Charset cs, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            r.params.put(decode(k, cs), decode(v, cs));
        }
    }

    private static String decode(String s, Charset cs) {
        try { return URLDecoder.decode(s, cs.name()); } catch (Exception e) { return s; }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {13, 10, 13, 10};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            int from = hdrEnd + 4, to = Math.max(from, next - 2);
            byte[] data = new byte[to - from];
            System.arraycopy(body, from, data, 0, data.length);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    if (data.length > 0) { r.files.put(name.group(1), data); r.fileNames.put(name.group(1), file.group(1)); }
                } else {
                    String cs = attr(headers, "charset");
                    r.params.put(name.group(1), new String(data, cs.isEmpty() ? GBK : Charset.forName(cs)));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
