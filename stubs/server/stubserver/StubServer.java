// Stand-in for the app's backend (https://www.noticeboard.example/androidApp/), the Mobalet payment
// API and the contact page: the core of a small working server on 127.0.0.1 (HTTP, request
// parsing, dispatch on path and parentTask/childTask, the login check, JSON replies, files it
// serves and the e-mails it "sends"). The areas (Accounts, Notices, Bidding, Profile, Payments,
// Mobalet) register their requests here; all state is in memory, seeded from stubserver/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a loopback HTTP server whose requests are parsed into a Req, with the query string and any
 * url-encoded or multipart body merged into params and file parts put in files, then dispatched
 * while holding this server's monitor, the same lock outbox() takes. Paths under /files/ are
 * answered from the stored files and other paths by exact-path routes. The authenticateUser route
 * checks userCode and authenticationCode before looking up the parentTask/childTask handler, and
 * answers Failed JSON when the user or the task is unknown, adding an empty data object for child
 * tasks registered through dataOnFailure. A JsonObject result is sent as JSON with status 200, a
 * Reply is sent as it stands, and any exception becomes a 500 plain-text reply. The constructor
 * reads seed.json and lets each area register its routes and tasks, and start() then opens HTTP on
 * the given port and SMTP on any free port. The URL getters and exportSystemProperties read the
 * bound ports, so they work only after start().
 */
public class StubServer {

    /** Answers one request with a JsonObject (sent as JSON) or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** One request: query and form/multipart fields merged in params, uploaded files in files. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();
        /** The signed-in user, set for authenticateUser tasks. */
        public Accounts.User user;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field's value, "" when it was not sent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** An uploaded file part. */
    public static class Part {
        public final String filename, contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A reply other than the usual JSON: a status, a content type and a body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply html(int status, String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + bodyHtml + "</body></html>";
            return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An e-mail the server has sent (kept in outbox()). */
    public static class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    public static final String SUCCESS = "Success", FAILED = "Failed";

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> tasks = new HashMap<>();
    private final Set<String> dataOnFailure = new HashSet<>();
    private final Map<String, Reply> files = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();
    private final JsonObject seed;
    private final Accounts accounts;
    private final Notices notices;
    private final Bidding bidding;
    private final Profile profile;
    private final Payments payments;
    private final Mobalet mobalet;
    private HttpServer http;
    private ExecutorService executor;
    /** The mail server (SMTP) the app sends invitations through. */
    private GreenMail smtp;

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.baseUrl());
        System.out.println("  -Dtendernotice.api=" + server.apiUrl());
        System.out.println("  -Dtendernotice.mobalet=" + server.mobaletUrl());
        System.out.println("  -Dtendernotice.contactUs=" + server.contactUsUrl());
        System.out.println("  -Dtendernotice.smtp=" + server.smtpAddress());
        Accounts.User user = server.accounts().seededUser();
        System.out.println("Seeded user: " + user.email() + " / " + user.password());
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port, see port()). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.start();
        server.smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        server.smtp.start();
        return server;
    }

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
        seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        route("/androidApp/authenticateUser", this::authenticate);
        route("/frontPage/defaultPage", req -> contactPage());
        accounts = new Accounts(this, seed);
        notices = new Notices(this, seed);
        bidding = new Bidding(this);
        profile = new Profile(this);
        payments = new Payments(this, seed);
        mobalet = new Mobalet(this, seed);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        smtp.stop();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Value for tendernotice.api. */
    public String apiUrl() {
        return baseUrl() + "androidApp/";
    }

    /** Value for tendernotice.mobalet: the app appends paymentApi/apiLogin and paymentApi/apiPaymentCheckout. */
    public String mobaletUrl() {
        return baseUrl() + "mobalet/";
    }

    /** Value for tendernotice.contactUs. */
    public String contactUsUrl() {
        return baseUrl() + "frontPage/defaultPage?domainUrl=6";
    }

    /** Value for tendernotice.smtp: host:port of the SMTP server (GreenMail). */
    public String smtpAddress() {
        return "127.0.0.1:" + smtp.getSmtp().getPort();
    }

    /** The SMTP server, with the mails it has received. */
    public GreenMail smtp() {
        return smtp;
    }

    /** Sets tendernotice.api, tendernotice.mobalet, tendernotice.contactUs and tendernotice.smtp to this server. */
    public void exportSystemProperties() {
        System.setProperty("tendernotice.api", apiUrl());
        System.setProperty("tendernotice.mobalet", mobaletUrl());
        System.setProperty("tendernotice.contactUs", contactUsUrl());
        System.setProperty("tendernotice.smtp", smtpAddress());
    }

    public Accounts accounts() { return accounts; }
    public Notices notices() { return notices; }
    public Profile profile() { return profile; }
    public Payments payments() { return payments; }
    public Mobalet mobalet() { return mobalet; }

    /** The e-mails sent so far (registration, verification, password reset, shared notices). */
    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    // ---- used by the areas ----

    /** Serves the handler at the exact path (e.g. "/androidApp/userLogin"). */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves an authenticateUser task; the handler gets req.user set. */
    void task(String parentTask, String childTask, Handler handler) {
        tasks.put(parentTask + "/" + childTask, handler);
    }

    /** The caller reads "data" before msgTitle, so a failed childTask still carries an empty "data". */
    void dataOnFailure(String childTask) {
        dataOnFailure.add(childTask);
    }

    void mail(String to, String subject, String body) {
        outbox.add(new Mail(to, subject, body));
    }

    /** Stores a file served at fileUrl(path). */
    void putFile(String path, String type, byte[] bytes) {
        files.put(path, new Reply(200, type, bytes));
    }

    String fileUrl(String path) {
        return path.isEmpty() ? "" : baseUrl() + "files/" + path;
    }

    /** Loads stubserver/NAME from the class path once and returns its file path ("images/NAME"). */
    String resourceImage(String name) {
        String path = "images/" + name;
        if (!files.containsKey(path)) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
                if (in == null) throw new IllegalStateException("stubserver/" + name + " is not on the class path");
                putFile(path, "image/png", readAll(in));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return path;
    }

    LocalDate today() {
        return LocalDate.now();
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msgTitle", SUCCESS);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msgTitle", FAILED);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static boolean isEmail(String s) {
        return s.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** "YES" → true, "NO" → false, anything else → null. */
    static Boolean yesNo(String s) {
        return "YES".equals(s) ? Boolean.TRUE : "NO".equals(s) ? Boolean.FALSE : null;
    }

    // ---- requests ----

    private Object authenticate(Req req) throws Exception {
        String parent = req.p("parentTask"), child = req.p("childTask");
        req.user = accounts.byCodes(req.p("userCode"), req.p("authenticationCode"));
        if (req.user == null) {
            JsonObject reply = fail("User Authentication Failed");
            if (dataOnFailure.contains(child)) reply.add("data", new JsonObject());
            return reply;
        }
        Handler handler = tasks.get(parent + "/" + child);
        if (handler == null) {
            JsonObject reply = fail("Unknown task " + parent + "/" + child);
            if (dataOnFailure.contains(child)) reply.add("data", new JsonObject());
            return reply;
        }
        return handler.handle(req);
    }

    private Reply contactPage() {
        JsonObject c = seed.getAsJsonObject("contact");
        return Reply.html(200, "Contact us", "<p>" + escape(str(c, "company")) + "</p><p>" + escape(str(c, "address"))
                + "</p><p>Phone: " + escape(str(c, "phone")) + "</p><p>E-mail: <a href=\"mailto:" + escape(str(c, "email"))
                + "\">" + escape(str(c, "email")) + "</a></p>");
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = parse(ex);
            System.err.println("stub-server: " + req.method + " " + req.path
                    + (req.params.containsKey("childTask") ? " " + req.p("parentTask") + "/" + req.p("childTask") : ""));
            Object out;
            synchronized (this) {
                out = dispatch(req);
            }
            reply = out instanceof Reply ? (Reply) out
                    : new Reply(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Object dispatch(Req req) throws Exception {
        if (req.path.startsWith("/files/")) {
            Reply file = files.get(req.path.substring("/files/".length()));
            return file != null ? file : Reply.html(404, "Not found", "<p>No such file.</p>");
        }
        Handler handler = routes.get(req.path);
        if (handler == null) return Reply.html(404, "Not found", "<p>" + escape(req.path) + " is not served here.</p>");
        return handler.handle(req);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0];
            parseMultipart(body, boundary.replace("\"", "").trim(), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + (body[pos] == '\r' ? next.length : first.length);
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int end = indexOf(body, next, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (end < 0 || headersEnd < 0 || headersEnd > end) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, end);
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (filename == null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) contentType = line.substring(13).trim();
                }
                req.files.put(name, new Part(filename, contentType, content));
            }
            pos = end;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(param + "=")) return piece.substring(param.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
