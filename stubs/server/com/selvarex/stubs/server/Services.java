/*
 * Part of the stand-in for the app's servers (tests and local runs only): the updater
 * (updates.json), the media server (multipart upload, plain GET download) and the analytics
 * collector, which keeps every report it receives.
 */
package com.selvarex.stubs.server;

import com.selvarex.stubs.server.WebStandIn.ApiError;
import com.selvarex.stubs.server.WebStandIn.Reply;
import com.selvarex.stubs.server.WebStandIn.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.selvarex.stubs.server.Json.obj;
import static com.selvarex.stubs.server.WebStandIn.asMap;

final class Services {

    static final String FILES = "/brandx/v1/media/files/";

    private final WebStandIn web;
    /** package name -> the "main" object of updates.json */
    final Map<String, Map<String, Object>> updates = new HashMap<>();
    final Map<String, byte[]> media = new LinkedHashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();

    Services(WebStandIn web) {
        this.web = web;
    }

    void install() {
        web.route("GET", "/v1/updates.json", this::updates);
        web.route("POST", "/brandx/v1/media/upload", this::upload);
        web.route("GET", FILES + "*", this::download);
        web.route("POST", "/v1/submit", this::analytics);
    }

    // GET updates.json?os=android&package_name=P -> {"main":{package_name, url, min_sdk_version, version_code, is_mandatory}}
    // Without an update set for P, the answer offers version 0: nothing to install.
    private Object updates(Req r) throws ApiError {
        String pkg = r.query("package_name");
        if (pkg == null || pkg.isEmpty()) throw new ApiError(400, -1, "Missing parameter: package_name");
        Map<String, Object> main = updates.get(pkg);
        if (main == null) main = obj("package_name", pkg, "url", "", "min_sdk_version", 1, "version_code", 0, "is_mandatory", 0);
        return obj("main", main);
    }

    // POST media/upload, multipart/form-data with a part named "media" (X-YAP-TOKEN header)
    //   -> {"url": download address}; a bad upload -> {"error":{"code":-8,...}}
    private Object upload(Req r) throws ApiError {
        web.accounts.userFor(r); // the X-YAP-TOKEN header
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new ApiError(400, -8, "Not multipart/form-data");
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headStart = pos + delimiter.length + 2;
            if (headStart > body.length || body[pos + delimiter.length] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            if (head.contains("name=\"media\"")) {
                String fileName = value(head, "filename=\"", "\"");
                String partType = value(head, "Content-Type:", "\r\n");
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                if (data.length == 0) throw new ApiError(400, -8, "Empty media part");
                return obj("url", r.base + store(data, fileName, partType == null ? null : partType.trim()));
            }
            pos = end + 2;
        }
        throw new ApiError(400, -8, "No part named media");
    }

    /** Keeps the file; returns its path on this server. */
    String store(byte[] data, String fileName, String contentType) {
        String name = (media.size() + 1) + "-" + (fileName == null ? "file" : fileName.replaceAll("[^\\w.-]", "_"));
        media.put(name, data);
        mediaTypes.put(name, contentType == null ? "application/octet-stream" : contentType);
        return FILES + name;
    }

    // GET media/files/<name> -> the bytes (no auth: the app fetches with a plain GET)
    private Object download(Req r) throws ApiError {
        String name = r.path.substring(FILES.length());
        byte[] data = media.get(name);
        if (data == null) throw new ApiError(404, -404, "No such file: " + name);
        return new Reply(200, mediaTypes.get(name), data);
    }

    // POST v1/submit {n, nv, d, dv, zl, za, ct, cr, tz, l, s:[{zs, v:[{t,p,at}], e:[{t,e,p,at}]}]} -> {"status":"success"}
    private Object analytics(Req r) throws ApiError {
        Map<String, Object> report = r.json();
        if (!(report.get("s") instanceof List)) throw new ApiError(400, -1, "Missing field: s");
        reports.add(report);
        return obj("status", "success");
    }

    List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> report : reports) {
            for (Object s : (List<?>) report.get("s")) {
                Object events = asMap(s).get("e");
                if (!(events instanceof List)) continue;
                for (Object e : (List<?>) events) names.add(String.valueOf(asMap(e).get("e")));
            }
        }
        return names;
    }

    private static String value(String head, String start, String stop) {
        int a = head.indexOf(start);
        if (a < 0) return null;
        a += start.length();
        int b = head.indexOf(stop, a);
        return b < 0 ? head.substring(a) : head.substring(a, b);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
