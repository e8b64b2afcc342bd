/*
 * Every public call turns its arguments into an ordered map and hands it to post, which queues the
 * request on one worker thread, so requests go out one at a time in call order. The form-encoded
 * body goes to the server base plus /yl/ and the action name. The JSON answer becomes a status
 * string and a BaseBean for the callback's deliver. session adds the current user's uid and token
 * for the calls that need a login.
 */
package com.fenmevel.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmevel.core.model.BaseBean;
import com.fenmevel.core.model.UserBean;
import com.fenmevel.core.network.callback.DefaultCallback;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 服务器接口：每个方法一次 HTTP 请求，在工作线程发出，结果回到主线程。
 * 服务器地址取系统属性 yl.server。
 */
public class SDKConnectorImpl {

    private static final SDKConnectorImpl instance = new SDKConnectorImpl();
    /**
     * A single thread runs all requests strictly one after another, so a slow request delays every
     * later one.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Results are posted to the main looper, so callbacks run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SDKConnectorImpl getInstance() {
        return instance;
    }

    public void registerByAccount(Context context, String username, String password, DefaultCallback<BaseBean<UserBean>> callback) {
        post("register", callback, map("username", username, "password", password));
    }

    public void autoLogin(Context context, String username, String password, DefaultCallback<BaseBean<UserBean>> callback) {
        // Sends the same login action with the same fields as login.
        login(context, username, password, callback);
    }

    public void login(Context context, String username, String password, DefaultCallback<BaseBean<UserBean>> callback) {
        post("login", callback, map("username", username, "password", password));
    }

    public void loginAndRegWithPhone(String phone, String code, DefaultCallback<BaseBean<UserBean>> callback) {
        post("phoneLogin", callback, map("phone", phone, "code", code));
    }

    public void wxLogin(String code, DefaultCallback<BaseBean<UserBean>> callback) {
        post("wxLogin", callback, map("code", code));
    }

    public void realNameVerify(String realName, String idcard, String uid, String token, DefaultCallback<BaseBean<?>> callback) {
        post("realName", callback, map("realname", realName, "idcard", idcard, "uid", uid, "token", token));
    }

    public void submitData(YLUserExtraData data) {
        // A plain DefaultCallback with nothing overridden receives the answer; the body holds
        // every instance field of data, plus uid and token when logged in.
        post("submitData", new DefaultCallback<>(), session(fields(data)));
    }

    void init(DefaultCallback<BaseBean<JSONObject>> callback) {
        // An empty map gives an empty body, so only the action name selects the answer.
        post("init", callback, map());
    }

    void pay(YLPayParams params, DefaultCallback<BaseBean<JSONObject>> callback) {
        post("pay", callback, session(fields(params)));
    }

    void cancel(DefaultCallback<BaseBean<JSONObject>> callback) {
        // Only uid and token are sent; with no user logged in the body is empty.
        post("cancel", callback, session(map()));
    }

    /**
     * Reads the fields declared by the object's own class, not its superclasses, in the order
     * getDeclaredFields returns them, which is not guaranteed to be declaration order.
     */
    static Map<String, Object> fields(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            // Skips static constants and synthetic fields so only the object's instance data is
            // sent.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            // Private fields need setAccessible before get; a field that still cannot be read is
            // left out of the map.
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(object));
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }

    /**
     * Takes alternating keys and values: map("a", 1, "b", 2) gives {a=1, b=2}. Keys must be
     * Strings and the count even, or a ClassCastException or ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Changes and returns the same map; logged out, it is returned unchanged, and logged in, a uid
     * or token already in the map is overwritten.
     */
    private static Map<String, Object> session(Map<String, Object> params) {
        UserBean user = YLManager.getInstance().user;
        if (user != null) {
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
        }
        return params;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void post(final String action, final DefaultCallback callback, final Map<String, Object> params) {
        // Everything from encoding to parsing runs on the worker; any exception becomes status
        // error, code -1 and the exception text as the message.
        worker.execute(() -> {
            String status;
            BaseBean bean;
            try {
                StringBuilder body = new StringBuilder();
                // Each pair becomes key=value& with the value URL-encoded and null turned into an
                // empty string, so {a=1, b=null} gives a=1&b=& with the trailing & kept.
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    body.append(e.getKey()).append('=')
                            .append(URLEncoder.encode(Objects.toString(e.getValue(), ""), "UTF-8")).append('&');
                }
                // The property is read on every request, so changing it affects the next call.
                String server = System.getProperty("yl.server", "http://127.0.0.1:8686");
                // The action login, for example, goes to the server base followed by /yl/login.
                HttpURLConnection conn = (HttpURLConnection) new URL(server + "/yl/" + action).openConnection();
                // doOutput turns the request into a POST that carries the form body.
                conn.setDoOutput(true);
                conn.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                // Reading the answer sends the request; a status of 400 or more throws into the
                // error branch, and the answer must parse as a JSON object.
                JSONObject json = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject data = json.optJSONObject("data");
                // code and msg are required, and missing either throws. Data holding a uid key
                // becomes a UserBean; any other data, or null, is passed on as it is, so the
                // bean's result type depends on the answer.
                bean = new BaseBean(json.getInt("code"), json.getString("msg"),
                        data != null && data.has("uid") ? new UserBean(data) : data);
                // Read last, so an answer without status becomes an error even though code and msg
                // parsed.
                status = json.getString("status");
            } catch (Exception e) {
                status = "error";
                bean = new BaseBean(-1, e.toString(), null);
            }
            // Copied into finals because a lambda can only capture effectively final locals.
            final String s = status;
            final BaseBean b = bean;
            // deliver runs on the main thread with the status and bean, whether or not the request
            // succeeded.
            main.post(() -> callback.deliver(s, b));
        });
    }
}
