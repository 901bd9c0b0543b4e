// Stand-in for the shop's server (stubs/mall): the HTTP front. It answers
// /router/rest/<module>/<action> on any host (GET or POST; query string, form body or
// multipart), hands the merged params to the handler registered for that path and writes
// the handler's answer as JSON. Endpoint modules (MallModule) register their handlers;
// state lives in Store, seeded from mall.json.
//
// Run:   java -cp <classes>:<gson jar>:stubs/mall/data mall.MallServer [port]   (default 8080)
// Tests: MallServer s = MallServer.start(0); System.setProperty("mall.server", "http://127.0.0.1:" + s.port()); ... s.stop();
package mall;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallServer {

    static final String PREFIX = "/router/rest/";

    /** One endpoint. The answer is written as JSON: a Map/List/JsonElement/bean goes through Gson
     *  (null fields are left out); a String is taken as JSON text and sent as it is. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A file part of a multipart body. */
    public static class FilePart {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        FilePart(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        @Override
        public String toString() {
            return field + ":" + fileName + "(" + data.length + " bytes)";
        }
    }

    /** One request: the params of the query string and the body, merged (a later value of the
     *  same name wins in params(); paramList() keeps them all). */
    public static class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> all = new LinkedHashMap<>();
        final List<FilePart> files = new ArrayList<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        void add(String name, String value) {
            params.put(name, value);
            all.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        public String method() { return method; }

        public String path() { return path; }

        /** The value, or null if absent. */
        public String param(String name) { return params.get(name); }

        /** The value, or def if absent or empty. */
        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** The value as an int, or def if absent or not a number ("3.0" counts as 3). */
        public int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(v.trim());
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }

        /** Every value sent under this name, in order (e.g. repeated disItem). */
        public List<String> paramList(String name) {
            return all.getOrDefault(name, Collections.emptyList());
        }

        public Map<String, String> params() { return params; }

        public List<FilePart> files() { return files; }
    }

    private final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    public MallServer(Store store) {
        this.store = store;
        MallModule[] modules = {new AccountApi(), new SsoProfileApi(), new AddressApi(), new HomeApi(), new CatalogApi(),
                new CartOrderApi(), new MyOrdersApi(), new ReviewReturnApi(), new WalletApi()};
        for (MallModule m : modules) m.register(this);
        for (MallModule m : modules) m.afterAll(this); // e.g. to extend a route another module owns
    }

    /** Starts a server with the state seeded from mall.json; port 0 takes a free port. */
    public static MallServer start(int port) {
        return start(port, Store.load());
    }

    public static MallServer start(int port, Store store) {
        MallServer s = new MallServer(store);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mall-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public Store store() { return store; }

    /** The handler registered for /router/rest/<module>/<action>, or null. */
    public Handler handler(String module, String action) {
        return routes.get(module + "/" + action);
    }

    /** Registers the handler for /router/rest/<module>/<action>. */
    public void route(String module, String action, Handler h) {
        routes.put(module + "/" + action, h);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MallServer s = start(port);
        System.out.println("Mall stand-in listening on http://127.0.0.1:" + s.port() + "  (" + s.routes.size() + " endpoints)");
        new CountDownLatch(1).await(); // until killed
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req(ex.getRequestMethod(), path);
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, req);
            parseBody(ex, req);
            log(req);
            Handler h = find(path);
            if (h == null) {
                status = 404;
                body = gson.toJson(Store.obj("state", "404", "message", "no such endpoint"));
            } else {
                try {
                    Object out = h.handle(req);
                    if (out instanceof String) {
                        body = (String) out;
                    } else {
                        synchronized (store) { // handlers may return live rows
                            body = out == null ? "{}" : gson.toJson(out);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    body = gson.toJson(Store.obj("state", "500", "message", String.valueOf(e)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = gson.toJson(Store.obj("state", "500", "message", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The handler for a path; an action written with stray spaces (member/%20getMemberProjectList)
     *  also finds the handler registered without them. */
    private Handler find(String path) {
        if (!path.startsWith(PREFIX)) return null;
        String rest = path.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0) return null;
        String module = rest.substring(0, slash).trim();
        String action = rest.substring(slash + 1);
        Handler h = routes.get(module + "/" + action);
        if (h == null) h = routes.get(module + "/" + action.trim());
        return h;
    }

    private void log(Req req) {
        StringBuilder sb = new StringBuilder("[mall] ").append(req.method).append(' ').append(req.path).append(" {");
        boolean first = true;
        for (Map.Entry<String, List<String>> e : req.all.entrySet()) {
            for (String v : e.getValue()) {
                if (!first) sb.append(", ");
                first = false;
                String shown = v == null ? "null" : v.length() > 200 ? v.substring(0, 200) + "…(" + v.length() + " chars)" : v;
                sb.append(e.getKey()).append('=').append(shown.replace('\n', ' '));
            }
        }
        sb.append('}');
        if (!req.files.isEmpty()) sb.append(" files=").append(req.files);
        System.out.println(sb);
    }

    // ---------------------------------------------------------------- params

    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        Charset cs = charsetOf(type);
        if (lower.startsWith("multipart/")) {
            String boundary = headerParam(type, "boundary");
            if (boundary != null) parseMultipart(body, boundary, cs, req);
        } else if (lower.isEmpty() || lower.contains("x-www-form-urlencoded") || lower.startsWith("text/plain")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, req);
        }
    }

    private static void parseForm(String raw, Charset cs, Req req) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(decode(k, cs), decode(v, cs));
        }
    }

    private static String decode(String s, Charset cs) {
        try {
            // the raw text is ASCII (percent-encoded); re-read it as bytes of the body's charset
            return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), cs), cs);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private static void parseMultipart(byte[] body, String boundary, Charset cs, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sepLen = 4;
            if (sep < 0 || sep > end) {
                sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sepLen = 2;
            }
            if (sep >= 0 && sep <= end) {
                String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
                String disposition = null, contentType = null;
                for (String line : headers.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String hn = line.substring(0, colon).trim().toLowerCase();
                    String hv = line.substring(colon + 1).trim();
                    if (hn.equals("content-disposition")) disposition = hv;
                    else if (hn.equals("content-type")) contentType = hv;
                }
                int from = Math.min(sep + sepLen, end);
                byte[] content = new byte[end - from];
                System.arraycopy(body, from, content, 0, content.length);
                String name = disposition == null ? null : group(NAME, disposition);
                String fileName = disposition == null ? null : group(FILENAME, disposition);
                if (name != null) {
                    if (fileName != null) {
                        req.files.add(new FilePart(name, fileName, contentType, content));
                    } else {
                        Charset partCs = contentType != null && headerParam(contentType, "charset") != null ? charsetOf(contentType) : cs;
                        req.add(name, new String(content, partCs));
                    }
                }
            }
            pos = next;
        }
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String headerParam(String header, String name) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String t = part.trim();
            if (t.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                String v = t.substring(name.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static Charset charsetOf(String type) {
        String cs = headerParam(type, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
