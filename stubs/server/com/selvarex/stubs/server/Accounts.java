/*
 * Part of the stand-in for the app's servers (tests and local runs only): sign-in, tokens,
 * identities, buddy match and the push registration service, with users kept in memory.
 */
package com.selvarex.stubs.server;

import com.selvarex.stubs.server.WebStandIn.ApiError;
import com.selvarex.stubs.server.WebStandIn.Req;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.selvarex.stubs.server.Json.obj;
import static com.selvarex.stubs.server.WebStandIn.need;
import static com.selvarex.stubs.server.WebStandIn.opt;

final class Accounts {

    static final String VALID = "valid", EXPIRED = "expired", REVOKED = "revoked";
    /** Virtual numbers are +632855NNNNN; the app gets this digits-only pattern as "ranges". */
    static final String VIRTUAL_RANGE = "632855\\d{5}";

    static final class User {
        final String msisdn;
        boolean registered;
        String deviceId, os, iid, iidToken, password, token, virtualNumber, mgm;
        Map<String, Object> profile;
        Map<String, Object> publicKey;
        final List<Map<String, Object>> availments = new ArrayList<>();

        User(String msisdn) {
            this.msisdn = msisdn;
        }
    }

    private final WebStandIn web;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokenOwner = new HashMap<>();
    private final Map<String, String> tokenState = new HashMap<>();
    final Map<String, String> pushRegs = new LinkedHashMap<>();
    String authMethod = "sms";
    String accountKitMsisdn;
    boolean assignVirtualNumbers = true;
    private int nextVirtual = 1;
    WebStandIn.AccountListener listener;

    Accounts(WebStandIn web) {
        this.web = web;
    }

    void install() {
        web.route("GET", "/brandx/auth/method", r -> obj("method", authMethod));
        web.route("POST", "/brandx/v1/users/verify", this::verify);
        web.route("POST", "/brandx/v1/users/register", r -> signInWithCode(r, false));
        web.route("POST", "/brandx/v1/users/update", r -> signInWithCode(r, true));
        web.route("POST", "/brandx/v1/users/authenticate", this::authenticate);
        web.route("GET", "/brandx/v1/users/token", this::refreshToken);
        web.route("GET", "/brandx/v1/users/identities", this::identities);
        web.route("POST", "/brandx/v1/users/pubkey", r -> {
            userFor(r).publicKey = r.json();
            return obj("success", true);
        });
        web.route("POST", "/brandx/v1/buddy/match", this::buddyMatch);
        web.route("POST", "/vcm/v1/gcm/register", this::pushRegister);
        web.route("DELETE", "/vcm/v1/gcm/unregister", this::pushUnregister);
    }

    /** Keeps '+' and digits: "+63 917-123 4567" -> "+639171234567". */
    static String msisdn(String raw) {
        return raw == null ? null : raw.replaceAll("[^+\\d]", "");
    }

    User find(String number) {
        User u = users.get(msisdn(number));
        return u != null && u.registered ? u : null;
    }

    /** The registered user for this number, registered if needed (for tests). */
    User user(String number) {
        User u = find(number);
        return u != null ? u : register(number);
    }

    /** Registers the number (or signs it in again) as the app's sign-in would. */
    User register(String number) {
        return issue(users.computeIfAbsent(msisdn(number), User::new), null, "android");
    }

    // POST v1/users/verify {msisdn, iid, iid_token, device_id} -> {success, exists}
    private Object verify(Req r) throws ApiError {
        Map<String, Object> b = r.json();
        String m = msisdn(need(b, "msisdn"));
        if (!m.matches("\\+?\\d{6,15}")) throw new ApiError(400, -2, "Invalid mobile number: " + b.get("msisdn"),
                "Please enter a valid mobile number.");
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(m, code);
        User u = users.computeIfAbsent(m, User::new);
        u.iid = opt(b, "iid");
        u.iidToken = opt(b, "iid_token");
        System.out.println("[web stand-in] verification code for " + m + ": " + code);
        return obj("success", true, "exists", u.registered);
    }

    // POST v1/users/register | v1/users/update {msisdn, device_id, os, vcode} -> {success, token, password}
    private Object signInWithCode(Req r, boolean existing) throws ApiError {
        Map<String, Object> b = r.json();
        String m = msisdn(need(b, "msisdn"));
        String code = codes.get(m);
        if (code == null || !code.equals(need(b, "vcode"))) {
            throw new ApiError(400, -3, "Invalid verification code", "The verification code you entered is incorrect.");
        }
        User u = users.computeIfAbsent(m, User::new);
        if (existing && !u.registered) throw new ApiError(404, -5, "User not found: " + m, "This number is not registered yet.");
        if (!existing && u.registered) throw new ApiError(409, -4, "User already registered: " + m, "This number is already registered.");
        codes.remove(m);
        issue(u, opt(b, "device_id"), opt(b, "os"));
        return obj("success", true, "token", u.token, "password", u.password);
    }

    // POST v1/users/authenticate?method=account_kit {access_token, device_id, os, iid, iid_token}
    //   -> {success, username, password, token}
    // POST v1/users/authenticate {token: JWT with claims username, os, device_id, iid, iid_token}
    //   -> {success, password, token}; the signature is not checked (the app never sends its key).
    private Object authenticate(Req r) throws ApiError {
        Map<String, Object> b = r.json();
        if ("account_kit".equals(r.query("method"))) {
            // Account Kit hands out access tokens that are exchanged with its Graph API for the
            // verified phone number, but this stub only requires the field to be present and signs
            // in whatever accountKitMsisdn holds, so a test must set that number first.
            need(b, "access_token");
            if (accountKitMsisdn == null) {
                throw new ApiError(401, -6, "No Account Kit number set on the stand-in", "Unable to verify your number. Please try again.");
            }
            User u = users.computeIfAbsent(accountKitMsisdn, User::new);
            u.iid = opt(b, "iid");
            u.iidToken = opt(b, "iid_token");
            issue(u, opt(b, "device_id"), opt(b, "os"));
            return obj("success", true, "username", u.msisdn, "password", u.password, "token", u.token);
        }
        Map<String, Object> claims;
        try {
            String[] parts = need(b, "token").split("\\.");
            claims = WebStandIn.asMap(Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            throw new ApiError(400, -7, "Not a JWT: " + e.getMessage());
        }
        User u = find(need(claims, "username"));
        if (u == null) throw new ApiError(404, -5, "User not found: " + claims.get("username"), "This number is not registered yet.");
        issue(u, opt(claims, "device_id"), opt(claims, "os"));
        return obj("success", true, "password", u.password, "token", u.token);
    }

    /** Registers the user, gives a new password and token (older tokens are revoked), tells the listener. */
    User issue(User u, String deviceId, String os) {
        u.registered = true;
        if (deviceId != null) u.deviceId = deviceId;
        if (os != null) u.os = os;
        u.password = randomText(12);
        for (Map.Entry<String, String> t : tokenOwner.entrySet()) {
            if (t.getValue().equals(u.msisdn)) tokenState.put(t.getKey(), REVOKED);
        }
        newToken(u, REVOKED);
        if (u.mgm == null) u.mgm = randomText(8).toUpperCase();
        if (u.virtualNumber == null && assignVirtualNumbers) u.virtualNumber = String.format("+632855%05d", nextVirtual++);
        if (listener != null) {
            try {
                listener.accountIssued(u.msisdn, u.password);
            } catch (Exception e) {
                throw new IllegalStateException("XMPP account for " + u.msisdn + " not created: " + e.getMessage(), e);
            }
        }
        return u;
    }

    /** Gives the user a new token; the old one becomes oldState. */
    private void newToken(User u, String oldState) {
        if (u.token != null) tokenState.put(u.token, oldState);
        u.token = randomText(32);
        tokenOwner.put(u.token, u.msisdn);
        tokenState.put(u.token, VALID);
    }

    void setTokenState(String number, String state) {
        User u = find(number);
        if (u == null) throw new IllegalArgumentException("No registered user " + number);
        tokenState.put(u.token, state);
    }

    /** The user behind x-yap-token: -301 when unknown or revoked, -302 when expired. */
    User userFor(Req r) throws ApiError {
        String token = r.header("x-yap-token");
        String state = token == null ? null : tokenState.get(token);
        if (EXPIRED.equals(state)) throw new ApiError(401, -302, "Token expired", "Your session has expired.");
        if (!VALID.equals(state)) throw new ApiError(401, -301, "Invalid or revoked token", "Your session has ended. Please log in again.");
        return users.get(tokenOwner.get(token));
    }

    // GET v1/users/token (x-yap-token: a valid or expired token) -> {success, token}
    // The replaced token stays expired, so calls that raced with this one refresh again and get
    // the same current token.
    private Object refreshToken(Req r) throws ApiError {
        String token = r.header("x-yap-token");
        String state = token == null ? null : tokenState.get(token);
        if (!VALID.equals(state) && !EXPIRED.equals(state)) {
            throw new ApiError(401, -301, "Invalid or revoked token", "Your session has ended. Please log in again.");
        }
        User u = users.get(tokenOwner.get(token));
        if (token.equals(u.token)) newToken(u, EXPIRED);
        return obj("success", true, "token", u.token);
    }

    // GET v1/users/identities -> {success, identities:[{identity, category}], ranges, user_profile, mgm}
    private Object identities(Req r) throws ApiError {
        User u = userFor(r);
        List<Object> ids = new ArrayList<>();
        if (u.virtualNumber != null) ids.add(obj("identity", u.virtualNumber, "category", "virtual_number"));
        Map<String, Object> out = obj("success", true, "identities", ids,
                "ranges", Collections.singletonList(VIRTUAL_RANGE), "mgm", u.mgm);
        if (u.profile != null) out.put("user_profile", u.profile);
        return out;
    }

    // POST v1/buddy/match {address_book:[{msisdn, display_name}]} -> {success, total_matches, matches:[{username, display_name}]}
    // A match repeats the number as the address book holds it, which is the form the app looks up.
    private Object buddyMatch(Req r) throws ApiError {
        User me = userFor(r);
        Object book = r.json().get("address_book");
        if (!(book instanceof List)) throw new ApiError(400, -1, "Missing field: address_book");
        List<Object> matches = new ArrayList<>();
        for (Object o : (List<?>) book) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> entry = WebStandIn.asMap(o);
            String number = opt(entry, "msisdn");
            for (User u : users.values()) {
                if (u.registered && u != me && sameNumber(number, u.msisdn)) {
                    matches.add(obj("username", number, "display_name", opt(entry, "display_name")));
                    break;
                }
            }
        }
        return obj("success", true, "total_matches", matches.size(), "matches", matches);
    }

    /** Same subscriber when the last 10 digits agree ("09171234567" and "+639171234567"). */
    static boolean sameNumber(String a, String b) {
        if (a == null || b == null) return false;
        String x = a.replaceAll("\\D", ""), y = b.replaceAll("\\D", "");
        if (x.length() < 7 || y.length() < 7) return x.equals(y);
        int n = Math.min(10, Math.min(x.length(), y.length()));
        return x.substring(x.length() - n).equals(y.substring(y.length() - n));
    }

    // POST vcm v1/gcm/register {appname, reg_id, device_id, replace} -> {status, message}
    private Object pushRegister(Req r) throws ApiError {
        userFor(r);
        Map<String, Object> b = r.json();
        String device = need(b, "device_id");
        String old = pushRegs.get(device);
        if (old != null && !"true".equals(opt(b, "replace")) && !old.equals(opt(b, "reg_id"))) {
            throw new ApiError(409, -1, "Device already registered: " + device);
        }
        pushRegs.put(device, need(b, "reg_id"));
        return obj("status", "success", "message", "Device registered");
    }

    // DELETE vcm v1/gcm/unregister?device_id=&appname= -> {status, message}
    private Object pushUnregister(Req r) throws ApiError {
        userFor(r);
        String device = r.query("device_id");
        if (device == null || pushRegs.remove(device) == null) {
            throw new ApiError(404, -1, "Device not registered: " + device);
        }
        return obj("status", "success", "message", "Device unregistered");
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }
}
