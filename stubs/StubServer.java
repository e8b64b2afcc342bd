/*
 * Stand-ins for the SDKs' servers, on 127.0.0.1 with the JDK's HTTP server, data in memory (see README):
 * the YL SDK server (sign-in and billing: a plain stand-in; orders stay unpaid unless a test calls setPaid),
 * and replacements of the voice server (/voice/) and the patch server (/sdk/downloadPatch, /patch/).
 * Run: java stubs/StubServer.java [port, 8686] [patch folder, patches]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** Text that goes into a JSON answer as it is. */
    record Raw(String text) {
        @Override
        public String toString() {
            return text;
        }
    }

    record User(String uid, String name, String password) {
    }

    private final HttpServer http;
    private final File patchDir;
    private final String base;
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> voices = new ConcurrentHashMap<>();
    private final Map<String, String> servedPatches = new ConcurrentHashMap<>();
    /** Role data by user id, as the SDK last sent it. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private volatile boolean paid;

    public StubServer(int port, File patchDir) throws IOException {
        this.patchDir = patchDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8686,
                new File(args.length > 1 ? args[1] : "patches"));
        System.out.println("stub servers on " + server.url());
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer = null;
        try {
            if (path.startsWith("/yl/")) {
                answer = yl(path.substring(4), form(new String(body, UTF_8))).toString().getBytes(UTF_8);
            } else if (path.equals("/voice/upload")) {
                answer = upload(new String(body, ISO_8859_1)).getBytes(UTF_8);
            } else if (path.startsWith("/voice/")) {
                answer = voices.get(path.substring(7));
            } else if (path.equals("/sdk/downloadPatch")) {
                answer = patch(form(exchange.getRequestURI().getRawQuery())).toString().getBytes(UTF_8);
            } else if (path.startsWith("/patch/") && !path.substring(7).contains("/")) {
                answer = Files.readAllBytes(new File(patchDir, path.substring(7)).toPath());
            }
        } catch (IOException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    private Raw yl(String action, Map<String, String> p) {
        switch (action) {
            case "init":
                return answer("success", 0, "ok", json("protocol", base + "/protocol.html",
                        "privacy", base + "/privacy.html", "service", "客服QQ：80001234（9:00-18:00）"));
            case "register":
            case "login": {
                String name = p.getOrDefault("username", "");
                String password = p.getOrDefault("password", "");
                if (name.isEmpty() || password.isEmpty()) {
                    return answer("fail", 1001, "账号和密码不能为空", null);
                }
                User user = users.get(name);
                if (action.equals("register")) {
                    if (user != null) {
                        return answer("fail", 1002, "账号已存在", null);
                    }
                    user = new User(String.valueOf(ids.incrementAndGet()), name, password);
                    users.put(name, user);
                } else if (user == null) {
                    return answer("fail", 1003, "账号不存在", null);
                } else if (!user.password().equals(password)) {
                    return answer("fail", 1004, "密码错误", null);
                }
                return login(user);
            }
            case "phoneLogin":
            case "wxLogin": {
                String key = action.equals("wxLogin") ? "wx_" + p.getOrDefault("code", "") : p.getOrDefault("phone", "");
                if (key.isEmpty() || key.equals("wx_") || p.getOrDefault("code", "").isEmpty()) {
                    return answer("fail", 1001, "手机号和验证码不能为空", null);
                }
                return login(users.computeIfAbsent(key, k -> new User(String.valueOf(ids.incrementAndGet()), k, "")));
            }
            default:
        }
        User user = sessions.get(p.getOrDefault("token", ""));
        if (user == null || !user.uid().equals(p.get("uid"))) {
            return answer("fail", 1005, "请先登录", null);
        }
        switch (action) {
            case "realName":
                if (p.getOrDefault("realname", "").isEmpty() || p.getOrDefault("idcard", "").length() != 18) {
                    return answer("success", 12000, "实名信息有误", null);
                }
                return answer("success", 0, "ok", json("isauth", 1));
            case "submitData":
                roles.put(user.uid(), p);
                return answer("success", 0, "ok", null);
            case "pay":
                return answer("success", 0, "ok", json("orderId", "YL" + ids.incrementAndGet(), "paid", paid));
            case "cancel":
                users.remove(user.name());
                roles.remove(user.uid());
                sessions.values().removeIf(user::equals);
                return answer("success", 0, "ok", null);
            default:
                return answer("fail", 404, "unknown action " + action, null);
        }
    }

    private Raw login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return answer("success", 0, "ok", json("uid", user.uid(), "username", user.name(), "token", token,
                "sign", md5((user.uid() + token).getBytes(UTF_8))));
    }

    private String upload(String body) {
        int part = body.indexOf("name=\"file\"");
        if (part < 0) {
            return "\"fail~no file\"";
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        String name = ids.incrementAndGet() + ".mp3";
        voices.put(name, body.substring(start, body.indexOf("\r\n--", start)).getBytes(ISO_8859_1));
        return "\"success~" + base + "/voice/" + name + "\"";
    }

    private Raw patch(Map<String, String> query) throws IOException {
        String version = query.getOrDefault("my_sdk_version", "");
        String clientMd5 = query.getOrDefault("patch_md5", "");
        File[] files = patchDir.listFiles((dir, n) -> n.startsWith("patch") && n.contains(version) && n.endsWith(".dex"));
        Raw data = json();
        if (files != null && files.length > 0) {
            String name = files[0].getName();
            String md5 = md5(Files.readAllBytes(files[0].toPath()));
            servedPatches.put(md5, name);
            if (!md5.equals(clientMd5)) {
                data = json("type", 1, "fileUrl", base + "/patch/" + name, "filename", name, "md5", md5);
            }
        } else if (servedPatches.containsKey(clientMd5)) {
            data = json("type", 2, "filename", servedPatches.get(clientMd5));
        }
        return json("code", 1, "data", data);
    }

    private static Raw answer(String status, int code, String msg, Raw data) {
        return json("status", status, "code", code, "msg", msg, "data", data == null ? json() : data);
    }

    /** A JSON object of keys and values; strings are quoted, everything else stands as it is. */
    private static Raw json(Object... keyValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            b.append(i == 0 ? "" : ",").append(quote(keyValues[i])).append(':').append(v instanceof String ? quote(v) : v);
        }
        return new Raw(b.append('}').toString());
    }

    private static String quote(Object s) {
        return '"' + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
