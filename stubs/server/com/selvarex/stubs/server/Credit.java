/*
 * Part of the stand-in for the app's servers (tests and local runs only): the package catalogue,
 * purchases (Google Play receipts, e-PINs, a PayPal page), credit status and bulletins.
 * A package's "name" is its store SKU; "expiry" is its validity in days.
 */
package com.selvarex.stubs.server;

import com.selvarex.stubs.server.WebStandIn.ApiError;
import com.selvarex.stubs.server.WebStandIn.Reply;
import com.selvarex.stubs.server.WebStandIn.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static com.selvarex.stubs.server.Json.obj;
import static com.selvarex.stubs.server.WebStandIn.asMap;
import static com.selvarex.stubs.server.WebStandIn.need;
import static com.selvarex.stubs.server.WebStandIn.opt;

final class Credit {

    static final int UNLIMITED = -9999;

    private final WebStandIn web;
    /** category name -> {category_name, category_description, packages:[...]} */
    private final Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
    final Map<String, String> epins = new LinkedHashMap<>();
    final Set<String> usedEpins = new HashSet<>();
    private final Set<String> purchaseTokens = new HashSet<>();
    boolean packagesOffered = true;
    final List<Map<String, Object>> bulletins = new ArrayList<>();
    private long nextId = 1;

    Credit(WebStandIn web) {
        this.web = web;
        addPackage("Call & Text", "talk_starter_30", "Starter", 0.99, 30, 30, 20);
        addPackage("Call & Text", "talk_plus_100", "Plus", 2.99, 30, 100, 50);
        addPackage("Unlimited", "talk_unli_7", "Unli 7 days", 4.99, 7, UNLIMITED, UNLIMITED);
        epins.put("100000000001", "talk_starter_30");
        epins.put("100000000002", "talk_plus_100");
    }

    void install() {
        web.route("GET", "/brandx/v3/packages", r -> {
            web.accounts.userFor(r);
            return obj("success", true, "package_categories", packagesOffered ? catalogue(r.base) : new ArrayList<>());
        });
        web.route("GET", "/brandx/v2/packages", r -> {
            web.accounts.userFor(r);
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> c : catalogue(r.base)) all.addAll((List<?>) c.get("packages"));
            return obj("success", true, "packages", all);
        });
        web.route("GET", "/brandx/v1/credits/status", this::statusV1);
        web.route("GET", "/brandx/v2/credits/status", r -> obj("success", true, "availments", live(web.accounts.userFor(r))));
        web.route("POST", "/brandx/v1/credits/topup", this::topup);
        web.route("POST", "/brandx/v1/epins/avail", this::epin);
        web.route("GET", "/brandx/v1/media/bulletin", this::bulletins);
        web.route("GET", "/paypal/checkout", this::paypalPage);
        web.route("POST", "/paypal/checkout", this::paypalPay);
        web.route("POST", "/gateway/sms", this::gatewaySms);
    }

    void addPackage(String category, String name, String label, double price, int expiryDays, int voice, int sms) {
        Map<String, Object> c = categories.computeIfAbsent(category, k ->
                obj("category_name", k, "category_description", k + " packages", "packages", new ArrayList<>()));
        List<Object> buckets = new ArrayList<>();
        List<Object> terminations = new ArrayList<>();
        terminations.add(obj("country", "PH", "network", "All networks", "name", "Philippines"));
        buckets.add(obj("bucket_id", nextId++, "bucket_type", "voice", "credits", voice, "terminations", terminations));
        buckets.add(obj("bucket_id", nextId++, "bucket_type", "sms", "credits", sms, "terminations", terminations));
        packages(c).add(obj("name", name, "description", label + ": " + text(voice) + " minutes, " + text(sms) + " texts",
                "package_label", label, "price", price, "expiry", expiryDays, "buckets", buckets));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> packages(Map<String, Object> category) {
        return (List<Map<String, Object>>) category.get("packages");
    }

    private static String text(int credits) {
        return credits == UNLIMITED ? "unlimited" : String.valueOf(credits);
    }

    /** The categories with each package's ref_url (PayPal page) on this server. */
    private List<Map<String, Object>> catalogue(String base) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : categories.values()) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : packages(c)) {
                Map<String, Object> copy = new LinkedHashMap<>(p);
                copy.put("ref_url", base + "/paypal/checkout?item=" + p.get("name"));
                list.add(copy);
            }
            Map<String, Object> copy = new LinkedHashMap<>(c);
            copy.put("packages", list);
            out.add(copy);
        }
        return out;
    }

    Map<String, Object> pkg(String name) throws ApiError {
        for (Map<String, Object> c : categories.values()) {
            for (Map<String, Object> p : packages(c)) if (p.get("name").equals(name)) return p;
        }
        throw new ApiError(404, -601, "Unknown package: " + name, "This package is not available.");
    }

    /** Adds an availment of the package; returns the "package" object of the purchase replies. */
    Map<String, Object> avail(Accounts.User u, Map<String, Object> p, int free) {
        int days = ((Number) p.get("expiry")).intValue();
        List<Object> buckets = new ArrayList<>();
        for (Object b : (List<?>) p.get("buckets")) {
            Map<String, Object> copy = new LinkedHashMap<>(asMap(b));
            copy.put("bucket_id", nextId++);
            buckets.add(copy);
        }
        u.availments.add(obj("package_id", nextId++, "package_name", p.get("name"),
                "expires_at", format(System.currentTimeMillis() + days * 86400000L), "free", free, "buckets", buckets));
        return obj("package_name", p.get("name"), "price", p.get("price"), "voice_bucket", bucket(p, "voice"),
                "sms_bucket", bucket(p, "sms"), "package_expiry", days);
    }

    private static int bucket(Map<String, Object> availment, String type) {
        int sum = 0;
        for (Object o : (List<?>) availment.get("buckets")) {
            Map<String, Object> b = asMap(o);
            if (!type.equals(b.get("bucket_type"))) continue;
            int credits = ((Number) b.get("credits")).intValue();
            if (credits == UNLIMITED) return UNLIMITED;
            sum += credits;
        }
        return sum;
    }

    /** Unexpired availments. */
    private static List<Map<String, Object>> live(Accounts.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : u.availments) {
            if (parse((String) a.get("expires_at")) > System.currentTimeMillis()) out.add(a);
        }
        return out;
    }

    int total(Accounts.User u, String type) {
        int sum = 0;
        for (Map<String, Object> a : live(u)) {
            int n = bucket(a, type);
            if (n == UNLIMITED) return UNLIMITED;
            sum += n;
        }
        return sum;
    }

    // GET v1/credits/status -> {success, credits:{balance, currency, expiry}, availments:{voice_bucket, sms_bucket, miscellaneous_bucket, expiry}}
    private Object statusV1(Req r) throws ApiError {
        Accounts.User u = web.accounts.userFor(r);
        String expiry = "";
        for (Map<String, Object> a : live(u)) {
            String e = (String) a.get("expires_at");
            if (e.compareTo(expiry) > 0) expiry = e;
        }
        return obj("success", true, "credits", obj("balance", 0, "currency", "USD", "expiry", expiry),
                "availments", obj("voice_bucket", total(u, "voice"), "sms_bucket", total(u, "sms"),
                        "miscellaneous_bucket", 0, "expiry", expiry));
    }

    // POST v1/credits/topup {payment_method:"googleplay", payment_params:{packageName, productId, purchaseToken}}
    //   -> {success, package}; a purchase token seen before -> -603
    private Object topup(Req r) throws ApiError {
        Accounts.User u = web.accounts.userFor(r);
        Map<String, Object> b = r.json();
        if (!"googleplay".equals(opt(b, "payment_method"))) {
            throw new ApiError(400, -602, "Unsupported payment method: " + opt(b, "payment_method"));
        }
        Object params = b.get("payment_params");
        Map<String, Object> pp = params instanceof Map ? asMap(params) : null;
        // A Google Play purchase token can be verified with the Play Developer API, but this stub
        // never checks it, ignores packageName and refuses a token only when it has already
        // applied it.
        String token = need(pp, "purchaseToken");
        Map<String, Object> p = pkg(need(pp, "productId"));
        if (!purchaseTokens.add(token)) {
            throw new ApiError(409, -603, "Purchase already applied", "This purchase has already been credited.");
        }
        return obj("success", true, "package", avail(u, p, 0));
    }

    // POST v1/epins/avail {code} -> {success, package}. The app shows "message" to the user.
    private Object epin(Req r) throws ApiError {
        Accounts.User u = web.accounts.userFor(r);
        String code = need(r.json(), "code").replaceAll("[\\s-]", "");
        String name = epins.get(code);
        if (name == null) throw new ApiError(404, -701, "Invalid e-PIN. Please check the code and try again.");
        if (usedEpins.contains(code)) throw new ApiError(409, -702, "This e-PIN has already been used.");
        Map<String, Object> p = pkg(name);
        usedEpins.add(code);
        return obj("success", true, "package", avail(u, p, 0));
    }

    // GET v1/media/bulletin?os= -> {success, results:[{image_url, redirect_url}]}
    private Object bulletins(Req r) throws ApiError {
        web.accounts.userFor(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : bulletins) {
            Object os = b.get("os");
            if (os == null || os.equals(r.query("os"))) {
                out.add(obj("image_url", b.get("image_url"), "redirect_url", b.get("redirect_url")));
            }
        }
        return obj("success", true, "results", out);
    }

    // GET /paypal/checkout?item=SKU&custom=talk2:+63... : the page the app's WebView opens
    private Object paypalPage(Req r) throws ApiError {
        Map<String, Object> p = pkg(r.query("item"));
        String custom = r.query("custom") == null ? "" : r.query("custom");
        return Reply.html(200, "<html><body><h1>Pay " + p.get("price") + " USD</h1><p>" + p.get("description")
                + "</p><form method=\"post\" action=\"/paypal/checkout\"><input type=\"hidden\" name=\"item\" value=\""
                + escape(String.valueOf(p.get("name"))) + "\"><input type=\"hidden\" name=\"custom\" value=\"" + escape(custom)
                + "\"><button type=\"submit\">Pay now</button></form></body></html>");
    }

    // POST /paypal/checkout (form item, custom): the user paid; the package goes to the number in custom
    private Object paypalPay(Req r) throws ApiError {
        Map<String, String> form = WebStandIn.form(r.text());
        String custom = form.get("custom") == null ? "" : form.get("custom");
        Accounts.User u = web.accounts.find(custom.substring(custom.lastIndexOf(':') + 1));
        if (u == null) throw new ApiError(404, -5, "No registered user in custom=" + custom);
        // PayPal's real checkout has the buyer log in and pay, but this stub credits the package
        // as soon as the form is posted.
        avail(u, pkg(form.get("item")), 0);
        return Reply.html(200, "<html><body><h1>Payment complete</h1></body></html>");
    }

    // POST /gateway/sms {from, to, body}: the XMPP service passes on a text to a number that is not
    // on the app. One of the sender's SMS credits is used and the text is sent (printed, as the
    // gateway sends it) -> {success}; none left -> 402 (the XMPP service answers subscription-required)
    private Object gatewaySms(Req r) throws ApiError {
        Map<String, Object> b = r.json();
        String from = need(b, "from");
        Accounts.User u = web.accounts.find(from);
        if (u == null || !useSms(u)) throw new ApiError(402, -801, "No SMS credits");
        System.out.println("[sms gateway] " + from + " to " + need(b, "to") + ": " + opt(b, "body"));
        return obj("success", true);
    }

    /** Uses one SMS credit of an unexpired availment (an unlimited bucket stays as it is); false when there is none. */
    private static boolean useSms(Accounts.User u) {
        for (Map<String, Object> a : live(u)) {
            for (Object o : (List<?>) a.get("buckets")) {
                Map<String, Object> bucket = asMap(o);
                int credits = ((Number) bucket.get("credits")).intValue();
                if ("sms".equals(bucket.get("bucket_type")) && (credits > 0 || credits == UNLIMITED)) {
                    if (credits != UNLIMITED) bucket.put("credits", credits - 1);
                    return true;
                }
            }
        }
        return false;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String format(long millis) {
        return utc().format(new Date(millis));
    }

    static long parse(String date) {
        try {
            return utc().parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
