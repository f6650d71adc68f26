package com.q1.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Q1 platform server (sign-in, billing, config, events), run on this machine.
 * Each answer is JSON: {"code": 0, "data": {...}} on success, {"code": N, "msg": "..."} otherwise.
 * Config comes from config.json beside this file. Billing answers unpaid unless a test's own call
 * to setPaid says otherwise.
 */
public class Q1Server {

    private static final int REFUSED = 1;
    private static final int WRONG_PASSWORD = 2;
    private static final int UNKNOWN_TOKEN = 3;
    private static final int UNPAID = 4;

    private final HttpServer server;
    private final JSONObject config;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private int nextUserId = 10001;
    private volatile boolean paid;

    private static class Account {
        int userId;
        String name;
        String password;
        String token;
        int loginState;
    }

    private Q1Server(int port) throws IOException, JSONException {
        config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/com/q1/stub/config.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static Q1Server start(int port) throws IOException, JSONException {
        Q1Server q1 = new Q1Server(port);
        q1.server.start();
        return q1;
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject getConfig() {
        return config;
    }

    /** Every request so far, its parameters with "path" added. */
    public List<Map<String, String>> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath().substring(1);
        params.put("path", path);
        requests.add(params);
        String answer;
        try {
            synchronized (this) {
                answer = answer(path, params).toString();
            }
        } catch (JSONException e) {
            answer = "{\"code\":" + REFUSED + ",\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "config":
                return ok(config);
            case "login":
                return login(value(params, "account"), value(params, "password"), value(params, "token"));
            case "otherLogin":
                return otherLogin(value(params, "type"), value(params, "openId"));
            case "event":
                System.out.println("Q1 event " + params);
                return ok(new JSONObject());
            case "pay":
            case "recharge":
                return paid ? ok(new JSONObject().put("money", value(params, "money"))) : error(UNPAID, "unpaid");
            default:
                return error(REFUSED, "unknown request " + path);
        }
    }

    private JSONObject login(String account, String password, String token) throws JSONException {
        if (account.isEmpty() && password.isEmpty()) {
            if (token.isEmpty()) {
                return loggedIn(newAccount("guest" + nextUserId, "", 0));
            }
            Account known = tokens.get(token);
            return known == null ? error(UNKNOWN_TOKEN, "unknown token") : loggedIn(known);
        }
        if (account.isEmpty() || password.isEmpty()) {
            return error(REFUSED, "account and password are required");
        }
        Account known = accounts.get(account);
        if (known == null) {
            return loggedIn(newAccount(account, password, 1));
        }
        return known.password.equals(password) ? loggedIn(known) : error(WRONG_PASSWORD, "wrong password");
    }

    private JSONObject otherLogin(String type, String openId) throws JSONException {
        if (type.isEmpty() || openId.isEmpty()) {
            return error(REFUSED, "type and open id are required");
        }
        String name = type + ":" + openId;
        Account known = accounts.get(name);
        return loggedIn(known != null ? known : newAccount(name, "", 1));
    }

    private Account newAccount(String name, String password, int loginState) {
        Account account = new Account();
        account.userId = nextUserId++;
        account.name = name;
        account.password = password;
        account.token = UUID.randomUUID().toString();
        account.loginState = loginState;
        accounts.put(name, account);
        tokens.put(account.token, account);
        return account;
    }

    private JSONObject loggedIn(Account account) throws JSONException {
        return ok(new JSONObject()
                .put("userId", account.userId)
                .put("userName", account.name)
                .put("session", UUID.randomUUID().toString())
                .put("token", account.token)
                .put("loginState", account.loginState)
                .put("userStatus", 1));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
