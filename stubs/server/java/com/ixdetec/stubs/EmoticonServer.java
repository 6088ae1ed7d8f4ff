/*
 * Stand-in for the emoticon server that the SDK's com.ixdetec.sop client talks to. It serves the
 * small catalogue in stubs/server/catalogue.json and the placeholder images in stubs/server/files
 * over HTTP on 127.0.0.1, in-process, for the tests and the example:
 *   POST /api/v1/token                  issues tokens to known app ids and secrets
 *   GET  /api/v1/category?code=         a category with its packages
 *   GET  /api/v1/categories             the store's categories (data_list)
 *   GET  /api/v1/banner?code=           the store banner
 *   GET  /api/v1/package?package_id=    a package's header; /package/emoticons adds its emoticons
 *   GET  /api/v1/emoticon?code=         one emoticon
 *   POST /api/v1/emoticons/batch?size=  one emoticon per requested code, in order (data_list)
 *   GET  /api/v1/keyboard/config        the new-emoji tip
 *   POST /api/v1/usage, /api/v1/events  usage and analytics reports, kept for reading back
 *   POST /api/v1/package/query          download reports, kept for reading back
 *   GET  /files/<name>, /packages/<guid>.zip   images, and package zips built from them
 * Every /api/v1 call but /token needs a token it issued: an expired one is answered with
 * TOKEN_EXPIRED (1001), an unknown one with INVALID_TOKEN (1002).
 */
package com.ixdetec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EmoticonServer {
    public static final int SUCCESS = 0;
    public static final int TOKEN_EXPIRED = 1001;
    public static final int INVALID_TOKEN = 1002;
    public static final int INVALID_APP = 1003;
    public static final int NOT_FOUND = 1004;

    private final File dir;
    private final JSONObject catalogue;
    private final Map<String, Long> tokens = Collections.synchronizedMap(new HashMap<String, Long>());
    private final Map<String, byte[]> zips = new HashMap<String, byte[]>();
    private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
    private HttpServer server;
    private int port;

    public EmoticonServer() throws IOException, JSONException {
        this(new File("stubs/server"));
    }

    public EmoticonServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        this.catalogue = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray packages = catalogue.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            zips.put(packages.getJSONObject(i).getString("guid"), buildZip(packages.getJSONObject(i)));
        }
    }

    /** Starts on a free port, or again on the port it had before a stop. */
    public synchronized EmoticonServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** The SDK's base URL (ApiManager.setBaseUrl). */
    public String apiUrl() {
        return "http://127.0.0.1:" + port + "/api";
    }

    /** The package zip host (SdkConfig.packageHost). */
    public String packageHost() {
        return "http://127.0.0.1:" + port + "/packages/";
    }

    /** What was posted to a path ("usage", "events", "package/query", "token"), in order. */
    public List<JSONObject> received(String what) {
        synchronized (received) {
            return new ArrayList<JSONObject>(received.containsKey(what) ? received.get(what)
                    : Collections.<JSONObject>emptyList());
        }
    }

    /** Lets every token issued so far run out, as time would. */
    public void expireTokens() {
        synchronized (tokens) {
            for (String token : tokens.keySet()) {
                tokens.put(token, 0L);
            }
        }
    }

    public String md5(String packageGuid) {
        return hex(digest(zips.get(packageGuid)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                File file = new File(new File(dir, "files"), path.substring("/files/".length()));
                reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0],
                        path.endsWith(".gif") ? "image/gif" : "image/png");
            } else if (path.startsWith("/packages/") && path.endsWith(".zip")) {
                byte[] zip = zips.get(path.substring("/packages/".length(), path.length() - 4));
                reply(exchange, zip == null ? 404 : 200, zip == null ? new byte[0] : zip, "application/zip");
            } else if (path.startsWith("/api/v1/")) {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String text = new String(body, StandardCharsets.UTF_8);
                JSONObject json = null;
                if (type != null && type.startsWith("application/json")) {
                    json = new JSONObject(text);
                } else {
                    params.putAll(parse(text));
                }
                JSONObject answer = api(path.substring("/api/v1".length()), params, json);
                reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                reply(exchange, 404, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JSONObject api(String path, Map<String, String> params, JSONObject body) throws JSONException {
        if (path.equals("/token")) {
            keep("token", new JSONObject(params));
            JSONObject apps = catalogue.getJSONObject("apps");
            String appId = params.get("appid");
            if (!"refresh".equals(params.get("op")) || appId == null || !apps.optString(appId, "\0").equals(params.get("secret"))) {
                return error(INVALID_APP, "unknown app id or secret");
            }
            String token = "tok-" + System.nanoTime();
            long ttl = catalogue.getLong("token_ttl_seconds");
            tokens.put(token, System.currentTimeMillis() + ttl * 1000);
            return ok().put("data", new JSONObject().put("access_token", token).put("expires_in", ttl));
        }
        Long expiry = tokens.get(params.get("access_token"));
        if (expiry == null) {
            return error(INVALID_TOKEN, "unknown access token");
        }
        if (expiry < System.currentTimeMillis()) {
            return error(TOKEN_EXPIRED, "access token expired");
        }
        switch (path) {
            case "/category":
                return data(category(find("categories", "code", params.get("code"))));
            case "/categories": {
                JSONArray list = new JSONArray();
                JSONArray categories = catalogue.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    if (categories.getJSONObject(i).optBoolean("store")) {
                        list.put(category(categories.getJSONObject(i)));
                    }
                }
                return ok().put("data_list", list);
            }
            case "/banner": {
                JSONObject banner = find("banners", "code", params.get("code"));
                return banner == null ? error(NOT_FOUND, "no such banner") : ok().put("data", new JSONObject()
                        .put("guid", banner.getString("guid")).put("code", banner.getString("code"))
                        .put("banner_name", banner.getString("banner_name"))
                        .put("emoticion_packages", packages(banner.getJSONArray("packages"))));
            }
            case "/package":
                return data(pack(find("packages", "guid", params.get("package_id")), false));
            case "/package/emoticons":
                return data(pack(find("packages", "guid", params.get("package_id")), true));
            case "/emoticon":
                return data(emoticon(params.get("code"), "all"));
            case "/emoticons/batch": {
                JSONArray list = new JSONArray();
                JSONArray codes = body.optJSONArray("codes");
                for (int i = 0; codes != null && i < codes.length(); i++) {
                    JSONObject emo = emoticon(codes.getString(i), params.get("size"));
                    list.put(emo != null ? emo : new JSONObject().put("guid", "").put("emo_code", codes.getString(i))
                            .put("emo_text", "").put("thumbail", ""));
                }
                return ok().put("data_list", list);
            }
            case "/keyboard/config":
                return ok().put("data", new JSONObject().put("newEmojiCount", catalogue.getInt("new_emoji_count"))
                        .put("newEmojiCountTimestamp", catalogue.getString("new_emoji_timestamp")));
            case "/usage":
            case "/events":
                keep(path.substring(1), body.put("uid", params.get("uid")));
                return ok().put("message", "ok");
            case "/package/query":
                if (find("packages", "guid", params.get("package_id")) == null) {
                    return error(NOT_FOUND, "no such package");
                }
                keep("package/query", new JSONObject(params));
                return ok();
            default:
                return error(NOT_FOUND, "no such path " + path);
        }
    }

    private JSONObject category(JSONObject category) throws JSONException {
        return category == null ? null : new JSONObject().put("guid", category.getString("guid"))
                .put("code", category.getString("code")).put("category_name", category.getString("category_name"))
                .put("isActive", true).put("emoticion_packages", packages(category.getJSONArray("packages")));
    }

    private JSONArray packages(JSONArray guids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < guids.length(); i++) {
            list.put(pack(find("packages", "guid", guids.getString(i)), false));
        }
        return list;
    }

    private JSONObject pack(JSONObject pkg, boolean withEmoticons) throws JSONException {
        if (pkg == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        for (String key : new String[] { "guid", "name", "intro", "author", "copyright", "is_emoji", "promotion",
                "createtime", "updatetime" }) {
            out.put(key, pkg.get(key));
        }
        for (String key : new String[] { "chat_icon", "cover", "banner", "recommend_pic", "preload" }) {
            out.put(key, file(pkg.getString(key)));
        }
        out.put("md5_code", md5(pkg.getString("guid"))).put("type", "1");
        if (withEmoticons) {
            JSONArray list = new JSONArray();
            JSONArray emoticons = pkg.getJSONArray("emoticons");
            for (int i = 0; i < emoticons.length(); i++) {
                list.put(emoticon(pkg, emoticons.getJSONObject(i)));
            }
            out.put("emoticions", list);
        }
        return out;
    }

    private JSONObject emoticon(JSONObject pkg, JSONObject emo) throws JSONException {
        return new JSONObject().put("guid", emo.getString("guid")).put("emo_code", emo.getString("code"))
                .put("emo_text", emo.getString("text")).put("thumbail", file(emo.getString("thumb")))
                .put("main_image", file(emo.getString("image"))).put("package_id", pkg.getString("guid"))
                .put("is_emoji", pkg.getBoolean("is_emoji"));
    }

    /** The emoticon with this code; size "big" takes faces only, "small" small emojis only. */
    private JSONObject emoticon(String code, String size) throws JSONException {
        JSONArray packages = catalogue.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject pkg = packages.getJSONObject(i);
            boolean small = pkg.getBoolean("is_emoji");
            if (("big".equals(size) && small) || ("small".equals(size) && !small)) {
                continue;
            }
            JSONArray emoticons = pkg.getJSONArray("emoticons");
            for (int j = 0; j < emoticons.length(); j++) {
                if (emoticons.getJSONObject(j).getString("code").equals(code)) {
                    return emoticon(pkg, emoticons.getJSONObject(j));
                }
            }
        }
        return null;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray array = catalogue.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private String file(String name) {
        return "http://127.0.0.1:" + port + "/files/" + name;
    }

    /** A flat zip of the package's files under the names the SDK unpacks them to. */
    private byte[] buildZip(JSONObject pkg) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            putFile(zip, "title_keyboard_icon.png", pkg.getString("chat_icon"));
            JSONArray emoticons = pkg.getJSONArray("emoticons");
            for (int i = 0; i < emoticons.length(); i++) {
                JSONObject emo = emoticons.getJSONObject(i);
                putFile(zip, "THUMB_" + emo.getString("guid") + ".png", emo.getString("thumb"));
                putFile(zip, "IMAGE_" + emo.getString("guid") + ".gif", emo.getString("image"));
            }
        }
        return bytes.toByteArray();
    }

    private void putFile(ZipOutputStream zip, String entry, String file) throws IOException {
        ZipEntry zipEntry = new ZipEntry(entry);
        zipEntry.setTime(0);
        zip.putNextEntry(zipEntry);
        zip.write(Files.readAllBytes(new File(new File(dir, "files"), file).toPath()));
        zip.closeEntry();
    }

    private void keep(String what, JSONObject value) {
        synchronized (received) {
            if (!received.containsKey(what)) {
                received.put(what, new ArrayList<JSONObject>());
            }
            received.get(what).add(value);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error_code", SUCCESS);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("message", message);
    }

    private static JSONObject data(JSONObject data) throws JSONException {
        return data == null ? error(NOT_FOUND, "not found") : ok().put("data", data);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
