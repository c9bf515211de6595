// Stand-in for the app's backend (the server behind URLEnum), written for this project: a small
// HTTP server on the JDK's com.sun.net.httpserver with Gson. It keeps its rows in memory, loaded
// from a JSON data file (stubs/server/data.json by default), and answers every URLEnum endpoint as
// the presenters describe: {"code":..,"msg":"..","data":..}, code 1 done, -2 token
// missing/unknown, 0 failure (and an empty page).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.service.cmsh.config.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class StubServer {

    /** One endpoint: the request fields and the signed-in user row (null only for login). */
    private interface Api {
        JsonObject call(JsonObject req, JsonObject user);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final String dataFile;
    private final String baseUrl;
    private final Map<String, Api> apis = new HashMap<>();
    /** token -> username */
    private final Map<String, String> tokens = new HashMap<>();
    /** uploaded images served at /img/name */
    private final Map<String, byte[]> images = new HashMap<>();
    /** package files served at /files/name */
    private final Map<String, byte[]> files = new HashMap<>();
    /** all rows, as loaded from the data file and changed by the saves */
    public JsonObject data;

    public StubServer(int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        registerApis();
        reload();
    }

    /** Starts the server on the given port (default 8080) with the given data file. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer server = new StubServer(port, file);
        server.http.start();
        System.out.println("backend stand-in listening at " + server.baseUrl + " with " + file);
    }

    /** For tests: starts in-process on a free port and points Constants at it. */
    public static StubServer start(String dataFile) throws IOException {
        StubServer server = new StubServer(0, dataFile);
        server.http.start();
        Constants.serverUrl = server.baseUrl;
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Reads the data file again: fresh rows, no tokens, no uploads. */
    public synchronized void reload() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        images.clear();
        files.clear();
        JsonObject v = data.getAsJsonObject("version");
        files.put(s(v, "fileName"), ("Cmsh package " + s(v, "versionShortName") + " (stand-in build)\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Signs a user in as login does and returns the new token. */
    public synchronized String newToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/files/")) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                byte[] bytes = path.startsWith("/img/") ? images.get(name) : files.get(name);
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.startsWith("/img/") ? "image/jpeg" : "application/vnd.android.package-archive", bytes);
                }
                return;
            }
            Api api = apis.get(path.substring(1));
            if (api == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject req = readRequest(ex);
            JsonObject user = null;
            if (!path.equals("/login")) {
                String username = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
                user = username == null ? null : find("users", "username", username);
                if (user == null) {
                    reply(ex, result(-2, "登录已过期，请重新登录", JsonNull.INSTANCE));
                    return;
                }
            }
            reply(ex, api.call(req, user));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, fail("服务器错误: " + e));
        }
    }

    private JsonObject readRequest(HttpExchange ex) throws IOException {
        JsonObject req = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim(), req);
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    req.add(e.getKey(), e.getValue());
                }
            }
        }
        return req;
    }

    /** Text parts become request fields; a file part is kept as an image and its name put in the field. */
    private void readMultipart(byte[] body, String boundary, JsonObject req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // skip the delimiter and its CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            if (headers.contains("filename=")) {
                String fileName = System.currentTimeMillis() + "_" + headerValue(headers, "filename");
                images.put(fileName, content);
                req.addProperty(name, fileName);
            } else {
                req.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void reply(HttpExchange ex, JsonObject result) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ replies and row helpers

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return result(1, "成功", data == null ? JsonNull.INSTANCE : data);
    }

    private static JsonObject fail(String msg) {
        return result(0, msg, JsonNull.INSTANCE);
    }

    /** A plain array reply; no rows answers code 0 "暂无数据". */
    private static JsonObject list(JsonArray rows) {
        return rows.size() == 0 ? fail("暂无数据") : ok(rows);
    }

    /** One page {records, total} by pageNum (from 1) and pageSize; an empty page answers code 0. */
    private static JsonObject page(JsonArray rows, JsonObject req) {
        int pageNum = Math.max(1, num(s(req, "pageNum"), 1));
        int pageSize = Math.max(1, num(s(req, "pageSize"), 10));
        JsonArray records = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
            records.add(rows.get(i));
        }
        if (records.size() == 0) {
            return fail("暂无数据");
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", rows.size());
        return ok(page);
    }

    /** A field as text: "" when missing or null, numbers as written, objects as JSON. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static int num(String text, int def) {
        try {
            return new BigDecimal(text).intValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Search text: empty matches all, else one of the fields contains it. */
    private static boolean has(JsonObject row, String text, String... fields) {
        if (text.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (s(row, f).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Exact field: empty matches all. */
    private static boolean is(JsonObject row, String field, String value) {
        return value.isEmpty() || s(row, field).equals(value);
    }

    /** The serieNo search of the device pages, sent nested as columnFilters {serieNo}. */
    private static String columnFilter(JsonObject req, String key) {
        JsonElement f = req.get("columnFilters");
        if (f != null && f.isJsonPrimitive()) {
            f = JsonParser.parseString(f.getAsString());
        }
        return f != null && f.isJsonObject() ? s(f.getAsJsonObject(), key) : "";
    }

    private JsonArray rows(String table) {
        return data.getAsJsonArray(table);
    }

    private JsonArray filter(String table, Predicate<JsonObject> where) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows(table)) {
            if (where.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement e : rows(table)) {
            if (s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The distinct combinations of some fields over the matching rows, in row order. */
    private JsonArray distinct(String table, Predicate<JsonObject> where, String... fields) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonElement e : filter(table, where)) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.add(f, e.getAsJsonObject().get(f));
            }
            seen.putIfAbsent(o.toString(), o);
        }
        JsonArray out = new JsonArray();
        seen.values().forEach(out::add);
        return out;
    }

    /** Copies every request field except id onto the row. */
    private static void copyFields(JsonObject req, JsonObject row) {
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (!e.getKey().equals("id")) {
                row.add(e.getKey(), e.getValue());
            }
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long minutesBetween(String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return (f.parse(to).getTime() - f.parse(from).getTime()) / 60000;
        } catch (ParseException e) {
            return 10000L;
        }
    }

    /** Compares dotted versions part by part ("121" < "122", "1.2.1" < "1.2.2"). */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Sets status "1" and the handling fields, as the handle screens submit them. */
    private JsonObject handleRow(String table, JsonObject req, JsonObject user) {
        JsonObject row = find(table, "id", s(req, "id"));
        if (row == null) {
            return fail("记录不存在");
        }
        if (s(req, "handleDesc").isEmpty()) {
            return fail("处理说明不能为空");
        }
        row.addProperty("status", "1");
        row.addProperty("handleDesc", s(req, "handleDesc"));
        row.addProperty("handleNickname", s(user, "nickName"));
        row.addProperty("handleTime", now());
        return ok(null);
    }

    private int count(String table, Predicate<JsonObject> where) {
        return filter(table, where).size();
    }

    // ------------------------------------------------------------------ endpoints

    private void registerApis() {
        // ---- account and main screen
        apis.put("login", (req, user) -> {
            JsonObject u = find("users", "username", s(req, "username"));
            if (u == null || !s(u, "password").equals(s(req, "password"))) {
                return fail("用户名或密码错误");
            }
            JsonObject d = new JsonObject();
            d.addProperty("token", newToken(s(u, "username")));
            d.addProperty("nickName", s(u, "nickName"));
            d.addProperty("headUrl", s(u, "headUrl"));
            d.addProperty("role", s(u, "role"));
            return ok(d);
        });
        apis.put("getUserInfo", (req, user) -> {
            JsonObject d = new JsonObject();
            d.addProperty("nickname", s(user, "nickName"));
            d.addProperty("avatar", s(user, "headUrl"));
            d.addProperty("roles", s(user, "role"));
            return ok(d);
        });
        apis.put("updateNickName", (req, user) -> {
            JsonObject u = find("users", "username", s(req, "username"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (s(req, "nickName").isEmpty()) {
                return fail("昵称不能为空");
            }
            u.addProperty("nickName", s(req, "nickName"));
            return ok(null);
        });
        apis.put("updatePassword", (req, user) -> {
            JsonObject u = find("users", "username", s(req, "username"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (s(req, "newPassword").length() < 6) {
                return fail("密码不能少于6位");
            }
            u.addProperty("password", s(req, "newPassword"));
            return ok(null);
        });
        apis.put("cancelAccount", (req, user) -> {
            JsonObject u = find("users", "username", s(req, "username"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!s(u, "password").equals(s(req, "password"))) {
                return fail("密码错误");
            }
            rows("users").remove(u);
            tokens.values().removeIf(name -> name.equals(s(u, "username")));
            return ok(null);
        });
        apis.put("updateImg", (req, user) -> {
            JsonObject u = find("users", "username", s(req, "username"));
            if (u == null || !images.containsKey(s(req, "file"))) {
                return fail("上传头像失败");
            }
            u.addProperty("headUrl", baseUrl + "/img/" + s(req, "file"));
            JsonObject d = new JsonObject();
            d.addProperty("headUrl", s(u, "headUrl"));
            return ok(d);
        });
        apis.put("getOnePermission", (req, user) -> list(rows("onePermissions")));
        apis.put("getTwoPermission", (req, user) -> list(rows("twoPermissions")));
        apis.put("getServiceUnprocessedNum", (req, user) -> {
            String engineer = s(req, "engineerUserId");
            JsonObject d = new JsonObject();
            d.addProperty("complaintUnprocessedNum", count("advises", r -> is(r, "type", "2") && is(r, "status", "0")));
            d.addProperty("feedbackUnprocessedNum", count("advises", r -> is(r, "type", "1") && is(r, "status", "0")));
            d.addProperty("installSendedNum", count("installs", r -> is(r, "type", "0") && is(r, "status", "1") && is(r, "engineerUserId", engineer)));
            d.addProperty("repairSendedNum", count("installs", r -> is(r, "type", "1") && is(r, "status", "1") && is(r, "engineerUserId", engineer)));
            d.addProperty("userAfterServiceUnprocessedNum", count("afterServices", r -> is(r, "status", "0")));
            d.addProperty("installSubmitNum", count("installs", r -> is(r, "type", "0") && is(r, "status", "0") && is(r, "engineerUserId", engineer)));
            d.addProperty("repairSubmitNum", count("installs", r -> is(r, "type", "1") && is(r, "status", "0") && is(r, "engineerUserId", engineer)));
            d.addProperty("userQuestionNum", count("questions", r -> is(r, "replyType", "1")));
            return ok(d);
        });
        apis.put("getNewestVersion", (req, user) -> {
            JsonObject v = data.getAsJsonObject("version");
            String sent = s(req, "version");
            // the app sends its VERSION_CODE (e.g. "121"); a dotted name is compared with versionShortName
            boolean newer = sent.contains(".")
                    ? compareVersion(s(v, "versionShortName"), sent) > 0
                    : compareVersion(s(v, "versionCode"), sent) > 0;
            if (!newer) {
                return result(1, "已是最新版本", JsonNull.INSTANCE);
            }
            JsonObject d = new JsonObject();
            d.addProperty("downloadPath", baseUrl + "/files/" + s(v, "fileName"));
            d.addProperty("versionShortName", s(v, "versionShortName"));
            d.addProperty("updateDesc", s(v, "updateDesc"));
            d.addProperty("upWay", num(s(v, "upWay"), 0));
            return ok(d);
        });

        // ---- user tab
        apis.put("getAfterService", (req, user) -> page(filter("afterServices", r ->
                has(r, s(req, "qq"), "phoneOrQq", "userName") && is(r, "status", s(req, "status"))), req));
        apis.put("submitAfterServiceHandle", (req, user) -> handleRow("afterServices", req, user));
        apis.put("getAdvises", (req, user) -> page(filter("advises", r ->
                has(r, s(req, "userName"), "userName", "phone", "name")
                        && is(r, "status", s(req, "status")) && is(r, "type", s(req, "type"))), req));
        apis.put("submitAdviseHandle", (req, user) -> handleRow("advises", req, user));
        apis.put("getInstallRecords", (req, user) -> page(filter("installs", r ->
                has(r, s(req, "username"), "userName", "contactPhone", "applyName")
                        && is(r, "status", s(req, "status")) && is(r, "type", s(req, "type"))
                        && is(r, "engineerUserId", s(req, "engineerUserId"))), req));
        apis.put("getYunweiDistricts", (req, user) -> list(rows("districts")));
        // a district without engineers answers code 1 with [] (the detail screens empty the engineer spinner)
        apis.put("getEngineers", (req, user) -> ok(filter("engineers", r -> is(r, "regionId", s(req, "id")))));
        apis.put("installRepairSave", (req, user) -> {
            JsonObject row = find("installs", "id", s(req, "id"));
            if (row == null) {
                return fail("工单不存在");
            }
            String status = s(req, "status");
            if (num(status, -1) != num(s(row, "status"), -1) + 1) {
                return fail("工单状态已变化，请刷新");
            }
            if (status.equals("1")) {
                JsonObject engineer = find("engineers", "id", s(req, "engineerId"));
                if (engineer == null) {
                    return fail("请选择工程师");
                }
                row.add("regionId", engineer.get("regionId"));
                row.add("engineerId", engineer.get("id"));
                row.addProperty("engineerUserId", s(engineer, "userId"));
                row.addProperty("handleNickname", s(engineer, "name"));
                row.addProperty("sendTime", now());
            } else if (status.equals("2")) {
                row.addProperty("handleTime", now());
            } else if (status.equals("3")) {
                row.addProperty("overTime", now());
            }
            row.addProperty("status", status);
            return ok(null);
        });
        apis.put("getUserAfterServiceControllerByPhone", (req, user) -> {
            JsonObject member = find("members", "userName", s(req, "phone"));
            if (member == null) {
                return fail("未找到该用户");
            }
            JsonObject d = member.deepCopy();
            d.add("deviceWatermeterList", distinct("watermeters", r -> is(r, "ownerPhone", s(req, "phone")),
                    "serieNo", "username", "address", "ownerName", "ownerPhone"));
            return ok(d);
        });
        apis.put("getUserQuestions", (req, user) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter("questions", r ->
                    has(r, s(req, "userName"), "userName") && is(r, "replyType", s(req, "replyType")))) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.remove("userQuestionReplyDTOList");
                out.add(q);
            }
            return page(out, req);
        });
        apis.put("userQuestionAndReply", (req, user) -> {
            JsonObject q = find("questions", "id", s(req, "id"));
            if (q == null) {
                return fail("咨询记录不存在");
            }
            JsonObject d = q.deepCopy();
            String last = s(q, "createTime");
            for (JsonElement e : d.getAsJsonArray("userQuestionReplyDTOList")) {
                JsonObject r = e.getAsJsonObject();
                r.addProperty("interval", minutesBetween(last, s(r, "createTime")));
                last = s(r, "createTime");
            }
            return ok(d);
        });
        apis.put("userQuestionReplySave", (req, user) -> {
            JsonObject q = find("questions", "id", s(req, "id"));
            if (q == null) {
                return fail("咨询记录不存在");
            }
            if (s(req, "replayContent").isEmpty()) {
                return fail("回复内容不能为空");
            }
            int nextId = 1;
            for (JsonElement e : rows("questions")) {
                for (JsonElement r : e.getAsJsonObject().getAsJsonArray("userQuestionReplyDTOList")) {
                    nextId = Math.max(nextId, num(s(r.getAsJsonObject(), "id"), 0) + 1);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", nextId);
            reply.addProperty("content", s(req, "replayContent"));
            reply.addProperty("type", "0");
            reply.addProperty("createTime", now());
            q.getAsJsonArray("userQuestionReplyDTOList").add(reply);
            q.addProperty("replyType", "0");
            return ok(null);
        });
        apis.put("withdrawMessage", (req, user) -> {
            for (JsonElement e : rows("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonArray replies = q.getAsJsonArray("userQuestionReplyDTOList");
                for (JsonElement r : replies) {
                    if (s(r.getAsJsonObject(), "id").equals(s(req, "id"))) {
                        replies.remove(r);
                        boolean staffReplied = false;
                        for (JsonElement left : replies) {
                            staffReplied |= !s(left.getAsJsonObject(), "type").equals("1");
                        }
                        q.addProperty("replyType", staffReplied ? "0" : "1");
                        return ok(null);
                    }
                }
            }
            return fail("消息不存在或已撤回");
        });

        // ---- device tab: water meters
        apis.put("findPageDeviceWatermeter", (req, user) -> page(filter("watermeters", r ->
                has(r, columnFilter(req, "serieNo"), "serieNo")), req));
        apis.put("getYunweiXiaoqu", (req, user) -> list(distinct("rooms", r -> true, "xiaoquId", "xiaoquName")));
        apis.put("getUnitOrBlockOne", (req, user) -> list(distinct("rooms", r -> is(r, "xiaoquId", s(req, "xiaoquId")),
                "unit", "unitBlockTag", "unitDesc")));
        apis.put("getUnitOrBlockTwo", (req, user) -> list(distinct("rooms", r -> is(r, "xiaoquId", s(req, "xiaoquId"))
                && is(r, "unit", s(req, "unit")), "block", "blockDesc")));
        apis.put("getStorey", (req, user) -> list(distinct("rooms", r -> is(r, "xiaoquId", s(req, "xiaoquId"))
                && is(r, "unit", s(req, "unit")) && is(r, "block", s(req, "block")), "storey")));
        apis.put("getRoom", (req, user) -> list(distinct("rooms", r -> is(r, "xiaoquId", s(req, "xiaoquId"))
                && is(r, "unit", s(req, "unit")) && is(r, "block", s(req, "block"))
                && is(r, "storey", s(req, "storey")), "room")));
        apis.put("getDeviceWatermeterTiaojian", (req, user) -> list(filter("watermeters", r ->
                is(r, "xiaoquId", s(req, "xiaoquId")) && is(r, "unit", s(req, "unit")) && is(r, "block", s(req, "block"))
                        && is(r, "storey", s(req, "storey")) && is(r, "room", s(req, "room")))));
        apis.put("updateDeviceWatermeter", (req, user) -> {
            JsonObject row = find("watermeters", "id", s(req, "id"));
            if (row == null) {
                return fail("水表不存在");
            }
            copyFields(req, row);
            return ok(null);
        });
        apis.put("replaceWatermeter", (req, user) -> {
            String oldNo = s(req, "serieNoOld"), newNo = s(req, "serieNoNew");
            JsonObject meter = find("watermeters", "serieNo", oldNo);
            if (meter == null) {
                return fail("原水表不存在");
            }
            if (newNo.isEmpty() || find("watermeters", "serieNo", newNo) != null) {
                return fail("新表序列号已存在");
            }
            meter.addProperty("serieNo", newNo);
            meter.addProperty("activeTime", now());
            JsonObject hot = find("watermeterHots", "serieNo", oldNo);
            if (hot != null) {
                hot.addProperty("serieNo", newNo);
                hot.addProperty("activeTime", now());
                hot.addProperty("showValue", 0.0);
            }
            JsonObject account = find("deviceAccounts", "serieNo", oldNo);
            if (account != null && s(req, "isOpenJifei").equals("1")) {
                account.addProperty("serieNo", newNo);
            }
            return ok(null);
        });
        apis.put("getOneDeviceWatermeterHot", (req, user) -> {
            JsonObject hot = find("watermeterHots", "serieNo", s(req, "serieNo"));
            return hot == null ? fail("未获取到水表数据") : ok(hot);
        });
        apis.put("farReadWatermeter", (req, user) -> {
            JsonObject hot = find("watermeterHots", "serieNo", s(req, "serieNo"));
            if (hot == null) {
                return fail("未获取到水表数据");
            }
            hot.addProperty("lastUploadTime", now());
            hot.addProperty("chaobiaoTime", now());
            return ok(null);
        });
        apis.put("farOpenWatermeter", (req, user) -> {
            JsonObject hot = find("watermeterHots", "serieNo", s(req, "serieNo"));
            if (hot == null) {
                return fail("未获取到水表数据");
            }
            if (s(hot, "strobeStatue").equals("0")) {
                return fail("该水表没有阀门");
            }
            boolean open = s(req, "open").equals("1");
            hot.addProperty("strobeStatue", open ? 1 : 2);
            hot.addProperty("strobeStatueDesc", open ? "开阀" : "关阀");
            return ok(null);
        });

        // ---- device tab: purifiers and alarms
        apis.put("findPageDeviceClear", (req, user) -> page(filter("clears", r ->
                has(r, columnFilter(req, "serieNo"), "serieNo")), req));
        apis.put("updateDeviceClear", (req, user) -> {
            JsonObject row = find("clears", "id", s(req, "id"));
            if (row == null) {
                return fail("净水器不存在");
            }
            copyFields(req, row);
            return ok(null);
        });
        apis.put("getOneDeviceClearHotV2", (req, user) -> {
            JsonObject hot = find("clearHots", "serieNo", s(req, "serieNo"));
            return hot == null ? fail("未获取到净水器数据") : ok(hot);
        });
        apis.put("getOneDeviceClearHot", (req, user) -> {
            JsonObject hot = find("clearHots", "serieNo", s(req, "serieNo"));
            if (hot == null) {
                return fail("未获取到净水器数据");
            }
            JsonObject d = hot.deepCopy();
            d.add("gatewaySerieNo", hot.get("gatewaySerieno"));
            return ok(d);
        });
        apis.put("farReadClear", (req, user) -> {
            JsonObject hot = find("clearHots", "serieNo", s(req, "serieNo"));
            if (hot == null) {
                return fail("未获取到净水器数据");
            }
            hot.addProperty("lastUploadTime", now());
            return ok(null);
        });
        apis.put("farOpenClear", (req, user) -> setClearOpen(req, "1"));
        apis.put("farCloseClear", (req, user) -> setClearOpen(req, "0"));
        apis.put("findPageDeviceWaterPurifierWarnData", (req, user) -> page(filter("warns", r ->
                has(r, columnFilter(req, "serieNo"), "serieNo")), req));
        apis.put("findPageDeviceWaterPurifierWarnDataHistory", (req, user) -> page(filter("warnHistory", r ->
                has(r, columnFilter(req, "serieNo"), "serieNo")), req));

        // ---- fee tab
        apis.put("feePayHistory", (req, user) -> page(filter("orders", r -> has(r, s(req, "username"), "userName")), req));
        apis.put("feeDeviceAccout", (req, user) -> page(filter("deviceAccounts", r -> has(r, s(req, "serieNo"), "serieNo")), req));
        apis.put("feeKoufeiHistory", (req, user) -> page(filter("koufeis", r -> has(r, s(req, "serieNo"), "serieNo")), req));
        apis.put("payCashgetOrdersPage", (req, user) -> {
            String month = s(req, "date").length() >= 7 ? s(req, "date").substring(0, 7) : "";
            return page(filter("orders", r -> is(r, "tradeState", s(req, "tradeState"))
                    && has(r, s(req, "userName"), "userName") && s(r, "opTime").startsWith(month)), req);
        });
        apis.put("payCash", (req, user) -> {
            JsonObject account = find("deviceAccounts", "serieNo", s(req, "serieNo"));
            if (account == null) {
                return fail("设备账户不存在");
            }
            int fen = num(s(req, "chongzhiMoney"), 0);
            if (fen <= 0) {
                return fail("充值金额错误");
            }
            BigDecimal yuan = new BigDecimal(fen).movePointLeft(2);
            account.addProperty("accountMoney", new BigDecimal(s(account, "accountMoney").isEmpty() ? "0" : s(account, "accountMoney")).add(yuan));
            String time = now();
            JsonObject order = new JsonObject();
            order.addProperty("userName", s(user, "username"));
            order.addProperty("userNickName", s(user, "nickName"));
            order.addProperty("deviceSerino", s(req, "serieNo"));
            order.addProperty("deviceName", s(req, "deviceName"));
            order.addProperty("outTradeNo", "CASH" + time.replaceAll("\\D", "") + String.format("%04d", rows("orders").size() + 1));
            order.add("totalFee", new JsonPrimitive(yuan));
            order.addProperty("tradeState", "4");
            order.addProperty("payType", 0);
            order.addProperty("creatTime", time);
            order.addProperty("payTime", time);
            order.addProperty("opTime", time);
            order.addProperty("remark", s(req, "remark"));
            JsonArray orders = new JsonArray();
            orders.add(order);
            orders.addAll(rows("orders"));
            data.add("orders", orders);
            return ok(null);
        });
    }

    private JsonObject setClearOpen(JsonObject req, String open) {
        JsonObject hot = find("clearHots", "serieNo", s(req, "serieNo"));
        if (hot == null) {
            return fail("未获取到净水器数据");
        }
        hot.addProperty("open", open);
        return ok(null);
    }
}
