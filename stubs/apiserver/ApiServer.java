/*
 * Stand-in for the site's JSON API, which can't be had here. It serves the three calls the app
 * makes (login, online, logout) under /japi/ on 127.0.0.1, with the JDK's HTTP server. Every reply
 * is worked out from the request, the accounts it was started with and the tokens it has handed out.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    private final Map<String, String[]> accounts = new HashMap<>(); // name -> {id, password}
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user id
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** Each account is "id:name:password". The server listens on a free port until stop. */
    public ApiServer(String... accounts) throws IOException {
        for (String account : accounts) {
            String[] parts = account.split(":", 3);
            this.accounts.put(parts[1], new String[] {parts[0], parts[2]});
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/japi/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/japi/".length());
        Map<String, String> query = new HashMap<>();
        // A login's fields come as a form in the POST body, the other calls' in the query string.
        String raw = call.equals("login") ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject reply = new JSONObject();
        try {
            if (call.equals("login")) {
                String[] account = accounts.get(query.getOrDefault("user", ""));
                if (account != null && account[1].equals(query.get("pwd"))) {
                    String token = Long.toHexString(random.nextLong());
                    tokens.put(token, account[0]);
                    reply.put("errcode", 0).put("errmsg", "OK").put("userId", Integer.parseInt(account[0]))
                            .put("userName", query.get("user")).put("accessToken", token);
                } else {
                    reply.put("errcode", 1).put("errmsg", "wrong user name or password");
                }
            } else if (call.equals("online") || call.equals("logout")) {
                String token = query.getOrDefault("auth-token", "");
                String user = query.getOrDefault("auth-user", "");
                if (user.equals("app-userid-" + tokens.get(token))) {
                    if (call.equals("logout")) {
                        tokens.remove(token);
                    }
                    reply.put("errcode", 0).put("errmsg", "OK");
                } else {
                    reply.put("errcode", 2).put("errmsg", "not logged in");
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
