/*
 * Part of the stand-in for the app's REST server (see ObvoMexServerStandIn): one HTTP call as the handlers read
 * it (its host, method, path under /api, query, body and caller) and answer it.
 */
package com.obvomex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Call {

    /** The app's hosts: API_HOST_URL, OBVOMEX_API_HOST_URL and its /analytics part. */
    public enum Host { API, OBVOMEX, ANALYTICS }

    public final Host host;
    public final String method;
    /** The path under the host's /api, e.g. "/v3/client". */
    public final String path;
    public final Map<String, String> query;
    public final HttpExchange exchange;
    private final ObvoMexServerStandIn server;
    private JsonObject body;
    private Matcher matched;

    Call(ObvoMexServerStandIn server, Host host, HttpExchange exchange) {
        this.server = server;
        this.host = host;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath().replaceFirst("^(/analytics)?/api", "");
        this.query = parameters(exchange.getRequestURI().getRawQuery());
    }

    /** Whether the call is this method on a path matching the pattern; {@link #group} then reads its groups. */
    public boolean is(String method, String pathPattern) {
        Matcher matcher = Pattern.compile(pathPattern).matcher(path);
        if (this.method.equals(method) && matcher.matches()) {
            matched = matcher;
            return true;
        }
        return false;
    }

    public String group(int group) {
        return matched.group(group);
    }

    /** The JSON body, or the form fields of a form body, as a JSON object. */
    public JsonObject body() throws IOException {
        if (body == null) {
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } else {
                    body = new JsonObject();
                    parameters(text).forEach(body::addProperty);
                }
            }
        }
        return body;
    }

    /** A query parameter or body field, "" when there is none. */
    public String param(String name) throws IOException {
        return query.containsKey(name) ? query.get(name) : ObvoMexServerStandIn.string(body(), name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The signed-in user whose access token the call brings (AUTHORIZATION_TOKEN), or null. */
    public JsonObject user() {
        return server.userOfToken(header("AUTHORIZATION_TOKEN"));
    }

    /** The client of the call's valid OAuth token (Authorization), or null. */
    public Long client() {
        return server.tokenClient(header("Authorization"));
    }

    public void send(int status, JsonElement answer) throws IOException {
        try {
            server.held.getOrDefault(path, new CountDownLatch(0)).await(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void ok(JsonElement answer) throws IOException {
        send(200, answer);
    }

    /** An error in the API host's form: {"errors": {"error": message}}. */
    public void fail(int status, String message) throws IOException {
        send(status, ObvoMexServerStandIn.errors(message));
    }

    static Map<String, String> parameters(String raw) {
        Map<String, String> parameters = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }
}
