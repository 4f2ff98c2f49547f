/*
 * Stand-in for the app's servers (tests and local runs only). One JDK HttpServer on 127.0.0.1 with
 * in-memory state does the work of: the main API (Accounts, Credit), the push registration
 * service (Accounts), the updater, the media server and the analytics collector (Services).
 * Paths are the app's own, so pointing the scheme, host and port of every server address at
 * http://127.0.0.1:<port> is enough:
 *   /brandx/...                API (incl. /brandx/v1/media/upload and the files it serves)
 *   /vcm/v1/gcm/...            push registration
 *   /v1/updates.json           updater          /v1/submit   analytics
 *   /paypal/checkout           PayPal page the packages' ref_url points at
 *   /gateway/sms               the XMPP service's SMS gateway (Credit)
 * Any Basic credentials pass; a missing Authorization header on /brandx/ and /vcm/ does not.
 * Errors (non-2xx) are {"error":{"code","message","user_message"}}.
 */
package com.selvarex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class WebStandIn {

    /** Told of every password issued at sign-in; the XMPP side creates or updates the account. */
    public interface AccountListener {
        void accountIssued(String username, String password) throws Exception;
    }

    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    final Accounts accounts = new Accounts(this);
    final Credit credit = new Credit(this);
    final Services services = new Services(this);
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Map<String, ApiError> failures = new HashMap<>();
    private volatile CountDownLatch held;
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean offline;

    private WebStandIn() {
        accounts.install();
        credit.install();
        services.install();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static WebStandIn start(int port) throws IOException {
        WebStandIn w = new WebStandIn();
        w.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        w.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-stand-in");
            t.setDaemon(true);
            return t;
        });
        w.server.setExecutor(w.executor);
        w.server.createContext("/", w::serve);
        w.server.start();
        return w;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for the app's server setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Starts on the port given (default 8080) and prints verification codes as they are issued. */
    public static void main(String[] args) throws Exception {
        WebStandIn w = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) w.useProsody(args[1]);
        System.out.println("web stand-in listening on " + w.url()
                + (args.length > 1 ? ", XMPP accounts via prosody config " + args[1] : ""));
    }

    /** While on, every connection is closed unanswered, as when the phone has no network. */
    public void setOffline(boolean on) { offline = on; }

    // ---- state for tests and the host: sign-in ----

    public synchronized void setAuthMethod(String method) { accounts.authMethod = method; }
    /** The code last sent to this number by v1/users/verify, or null. */
    public synchronized String pendingCode(String msisdn) { return accounts.codes.get(Accounts.msisdn(msisdn)); }
    /** The number that any Account Kit access token signs in as. */
    public synchronized void setAccountKitMsisdn(String msisdn) { accounts.accountKitMsisdn = Accounts.msisdn(msisdn); }
    /** Creates (or re-issues) a registered user without the app; returns the password. */
    public synchronized String registerUser(String msisdn) { return accounts.register(msisdn).password; }
    public synchronized boolean isRegistered(String msisdn) { return accounts.find(msisdn) != null; }
    /** The user's issued password, which is also the SIP/XMPP password; null if none. */
    public synchronized String password(String msisdn) { Accounts.User u = accounts.find(msisdn); return u == null ? null : u.password; }
    public synchronized String token(String msisdn) { Accounts.User u = accounts.find(msisdn); return u == null ? null : u.token; }
    /** The current token now answers -302 (expired) until v1/users/token replaces it. */
    public synchronized void expireToken(String msisdn) { accounts.setTokenState(msisdn, Accounts.EXPIRED); }
    /** The current token now answers -301 (revoked): the app logs out. */
    public synchronized void revokeToken(String msisdn) { accounts.setTokenState(msisdn, Accounts.REVOKED); }
    public synchronized void setAccountListener(AccountListener l) { accounts.listener = l; }
    /**
     * Shortcut: accounts go to the prosody configured by that file (see ProsodyAccounts), and its
     * SMS gateway (plugins/mod_sms_gateway.lua) finds this server's address in
     * $STUB_XMPP_DIR/web-stand-in.url.
     */
    public void useProsody(String configPath) {
        setAccountListener(new ProsodyAccounts(configPath));
        Path dir = Paths.get(System.getenv().getOrDefault("STUB_XMPP_DIR", "/tmp/stub-prosody"));
        try {
            Files.createDirectories(dir);
            Files.write(dir.resolve("web-stand-in.url"), (url() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state: profile, identities, push ----

    /** Whether sign-in gives a user a virtual number (default true). */
    public synchronized void setAssignVirtualNumbers(boolean on) { accounts.assignVirtualNumbers = on; }
    public synchronized String virtualNumber(String msisdn) { Accounts.User u = accounts.find(msisdn); return u == null ? null : u.virtualNumber; }
    public synchronized void setVirtualNumber(String msisdn, String number) { accounts.user(msisdn).virtualNumber = number; }
    public synchronized void setProfile(String msisdn, String fbId, String firstName, String lastName, String imageUrl) {
        Accounts.User u = accounts.user(msisdn);
        u.profile = Json.obj("fb_id", fbId, "first_name", firstName, "last_name", lastName, "image_url", imageUrl);
    }
    /** Push registrations: device_id -> reg_id. */
    public synchronized Map<String, String> pushRegistrations() { return new LinkedHashMap<>(accounts.pushRegs); }

    // ---- state: packages and credit ----

    public synchronized void addPackage(String category, String name, String label, double price, int expiryDays, int voice, int sms) {
        credit.addPackage(category, name, label, price, expiryDays, voice, sms);
    }
    /** While false, v3/packages answers an empty catalogue. */
    public synchronized void setPackagesOffered(boolean on) { credit.packagesOffered = on; }
    public synchronized void addEpin(String code, String packageName) { credit.epins.put(code, packageName); }
    public synchronized boolean isEpinUsed(String code) { return credit.usedEpins.contains(code); }
    /** What the PayPal page does when the user pays: the package is availed for that number. */
    public synchronized void completePaypalPayment(String msisdn, String packageName) {
        availPackage(msisdn, packageName, false);
    }
    /** Gives a package (paid: free=0, free: free=1) without a payment. */
    public synchronized void availPackage(String msisdn, String packageName, boolean free) {
        try {
            credit.avail(accounts.user(msisdn), credit.pkg(packageName), free ? 1 : 0);
        } catch (ApiError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    public synchronized void clearAvailments(String msisdn) { accounts.user(msisdn).availments.clear(); }
    /** Voice credits of the unexpired availments (-9999 = unlimited). */
    public synchronized int voiceCredits(String msisdn) { return credit.total(accounts.user(msisdn), "voice"); }
    public synchronized int smsCredits(String msisdn) { return credit.total(accounts.user(msisdn), "sms"); }
    public synchronized void addBulletin(String os, String imageUrl, String redirectUrl) {
        credit.bulletins.add(Json.obj("os", os, "image_url", imageUrl, "redirect_url", redirectUrl));
    }
    public synchronized void clearBulletins() { credit.bulletins.clear(); }

    // ---- state: updater, media, analytics ----

    public synchronized void setUpdate(String packageName, int versionCode, int minSdk, boolean mandatory, String url) {
        services.updates.put(packageName, Json.obj("package_name", packageName, "url", url,
                "min_sdk_version", minSdk, "version_code", versionCode, "is_mandatory", mandatory ? 1 : 0));
    }
    /** A mandatory update to versionCode for any SDK, with a placeholder store URL. */
    public void setMandatoryUpdate(String packageName, int versionCode) {
        setUpdate(packageName, versionCode, 1, true, "market://details?id=" + packageName);
    }
    public synchronized void clearUpdate(String packageName) { services.updates.remove(packageName); }
    /** Stores a file as if uploaded (e.g. by a peer) and returns its download URL. */
    public synchronized String putMedia(byte[] data, String fileName, String contentType) {
        return url() + services.store(data, fileName, contentType);
    }
    /** The bytes behind a URL this server handed out, or null. */
    public synchronized byte[] media(String url) { return services.media.get(url.substring(url.lastIndexOf('/') + 1)); }
    public synchronized int mediaCount() { return services.media.size(); }
    /** Every analytics report received, parsed (keys n, nv, d, dv, zl, za, ct, cr, tz, l, s). */
    public synchronized List<Map<String, Object>> analyticsReports() { return new ArrayList<>(services.reports); }
    /** The event names ("e") of every session of every report received, in order. */
    public synchronized List<String> analyticsEventNames() { return services.eventNames(); }
    /** "METHOD /path -> status" for every request served, in order. */
    public synchronized List<String> requestLog() { return new ArrayList<>(requestLog); }
    /** The next "METHOD /path" request answers this error (a server fault). */
    public synchronized void failNext(String request, int status, int code, String message) {
        failures.put(request, new ApiError(status, code, message));
    }
    /** A slow network: requests wait, for up to 10 s, until releaseRequests(). */
    public void holdRequests() { held = new CountDownLatch(1); }
    public void releaseRequests() { held.countDown(); }

    // ---- plumbing ----

    void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    private void serve(HttpExchange ex) {
        if (offline) {
            ex.close();
            return;
        }
        CountDownLatch hold = held;
        try {
            if (hold != null) hold.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex, port());
            what = r.method + " " + r.path;
            reply = dispatch(r);
        } catch (Exception e) {
            reply = Reply.error(new ApiError(500, -1, "Stand-in failure: " + e));
        }
        synchronized (this) {
            requestLog.add(what + " -> " + reply.status);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private synchronized Reply dispatch(Req r) {
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String key = e.getKey();
                if (key.endsWith("*") && (r.method + " " + r.path).startsWith(key.substring(0, key.length() - 1))) h = e.getValue();
            }
        }
        try {
            ApiError failure = failures.remove(r.method + " " + r.path);
            if (failure != null) throw failure;
            if (h == null) {
                boolean known = false;
                for (String key : routes.keySet()) known |= key.endsWith(" " + r.path);
                throw new ApiError(known ? 405 : 404, -404, "No such endpoint: " + r.method + " " + r.path);
            }
            if ((r.path.startsWith("/brandx/") || r.path.startsWith("/vcm/")) && !r.path.startsWith(Services.FILES)) {
                String auth = r.header("Authorization");
                if (auth == null || !auth.startsWith("Basic ")) throw new ApiError(401, -401, "Basic authorization required");
            }
            Object out = h.handle(r);
            return out instanceof Reply ? (Reply) out : Reply.json(200, out);
        } catch (ApiError e) {
            return Reply.error(e);
        }
    }

    /** A non-2xx answer: {"error":{"code","message","user_message"}}. */
    public static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;
        final String userMessage;

        ApiError(int status, int code, String message) {
            this(status, code, message, message);
        }

        ApiError(int status, int code, String message, String userMessage) {
            super(message);
            this.status = status;
            this.code = code;
            this.userMessage = userMessage;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(ApiError e) {
            return json(e.status, Json.obj("error", Json.obj("code", e.code, "message", e.getMessage(), "user_message", e.userMessage)));
        }
    }

    /** One request, read in full. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;
        final String base;
        private final HttpExchange ex;

        Req(HttpExchange ex, int port) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            query = form(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + port);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; 400 if it is not one. */
        Map<String, Object> json() throws ApiError {
            try {
                return asMap(Json.parse(text()));
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, -1, "Body is not a JSON object: " + e.getMessage());
            }
        }

        String query(String name) {
            return query.get(name);
        }
    }

    // ---- helpers shared by the endpoint groups ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("not an object");
        return (Map<String, Object>) o;
    }

    /** A required non-empty string field; 400 when missing. */
    static String need(Map<String, Object> m, String key) throws ApiError {
        Object v = m == null ? null : m.get(key);
        if (v == null || v.toString().trim().isEmpty()) throw new ApiError(400, -1, "Missing field: " + key);
        return v.toString().trim();
    }

    static String opt(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? null : v.toString();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // skip a malformed pair
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
