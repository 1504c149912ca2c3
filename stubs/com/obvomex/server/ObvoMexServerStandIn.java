/*
 * Stand-in for the app's REST server, which can't be had: a small server on this machine, its data in memory.
 * The API host (string API_HOST_URL, plain HTTP) answers the community and the users; the ObvoMex host (string
 * OBVOMEX_API_HOST_URL, HTTPS with a self-signed key pair made at run time) issues OAuth tokens and answers the
 * client, its subscription plans and its static pages to the calls that bring a valid token. Under /analytics it makes
 * guest users (analytics host, string OBVOMEX_ANALYTICS_HOST_URL).
 */
package com.obvomex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ObvoMexServerStandIn {

    public static final String KEY_STORE_PASSWORD = "obvomex-stand-in";
    private static final long TOKEN_LIFETIME_SECONDS = 7200;
    private static final Pattern CLIENT_PATH = Pattern.compile("/api/v[34]/clients/(\\d+)/(package_plans|static_pages)");
    private static final Pattern USER_PATH = Pattern.compile("/api/v1/users/([0-9a-f]+)");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> communities = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> clients = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> staticPages = new ConcurrentHashMap<>();
    private final Map<Long, JsonArray> packagePlans = new ConcurrentHashMap<>();
    /** OAuth application identifier: its secret and the client it belongs to. */
    private final Map<String, String[]> oauthApplications = new ConcurrentHashMap<>();
    /** Issued OAuth token: its client id and expiry (ms). */
    private final Map<String, long[]> oauthTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** A user's access token (AUTHORIZATION_TOKEN header): the user's id. */
    private final Map<String, String> userTokens = new ConcurrentHashMap<>();

    private final HttpServer apiServer;
    private final HttpsServer obvoMexServer;
    /** Each part's endpoints, asked in turn for the calls that the core below doesn't answer. */
    private final List<StandInHandler> handlers = new ArrayList<>();
    /** The account part, which also shows a user as the caller sees it (followers, groups). */
    private AccountHandler account;
    /** A slow network, as a test makes it: the parts' answers on a path (under /api) held here wait until its latch is counted down, at most a minute. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    /**
     * @param apiHostUrl      the string API_HOST_URL, e.g. http://localhost:8080
     * @param obvoMexHost     the string OBVOMEX_API_HOST_URL, e.g. localhost:8443
     * @param keyStore        a PKCS12 key store holding the HTTPS key pair (see {@link #createKeyStore})
     */
    public ObvoMexServerStandIn(String apiHostUrl, String obvoMexHost, File keyStore) throws Exception {
        URI api = URI.create(apiHostUrl);
        URI obvoMex = URI.create("https://" + obvoMexHost);
        apiServer = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        apiServer.createContext("/api/", this::api);
        apiServer.createContext("/media/", exchange -> dispatch(new Call(this, Call.Host.API, exchange)));
        apiServer.createContext("/auth/", exchange -> dispatch(new Call(this, Call.Host.API, exchange)));
        apiServer.setExecutor(Executors.newCachedThreadPool());
        obvoMexServer = HttpsServer.create(new InetSocketAddress(obvoMex.getHost(), obvoMex.getPort()), 0);
        obvoMexServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        obvoMexServer.createContext("/api/", this::obvoMex);
        obvoMexServer.createContext("/analytics/api/", this::analytics);
        obvoMexServer.createContext("/oauth/", exchange -> dispatch(new Call(this, Call.Host.OBVOMEX, exchange)));
        // the media's public address (S3_BUCKET_HOST), which the app reads over HTTPS
        obvoMexServer.createContext("/media/", exchange -> dispatch(new Call(this, Call.Host.OBVOMEX, exchange)));
        obvoMexServer.setExecutor(Executors.newCachedThreadPool());
        seed();
    }

    /** Hands the call to the part that answers it; 404 when none does. */
    private void dispatch(Call call) throws IOException {
        for (StandInHandler handler : handlers) {
            if (handler.handle(call)) {
                return;
            }
        }
        call.fail(404, "No route for " + call.method + " " + call.path);
    }

    /**
     * The data the server starts with (core.json): the community, the client with its settings, pages and plans, its
     * OAuth app and the users; then each part's handler, whose data file may add the client settings its screens read
     * (under "client").
     */
    private void seed() {
        JsonObject core = StandInHandler.load("core.json");
        for (JsonElement community : core.getAsJsonArray("communities")) {
            communities.put(string(community.getAsJsonObject(), "_id"), community.getAsJsonObject());
        }
        for (JsonElement client : core.getAsJsonArray("clients")) {
            clients.put(client.getAsJsonObject().get("_id").getAsLong(), client.getAsJsonObject());
        }
        core.getAsJsonObject("static_pages").entrySet().forEach(e -> staticPages.put(Long.valueOf(e.getKey()), e.getValue().getAsJsonObject()));
        core.getAsJsonObject("package_plans").entrySet().forEach(e -> packagePlans.put(Long.valueOf(e.getKey()), e.getValue().getAsJsonArray()));
        core.getAsJsonObject("oauth_applications").entrySet().forEach(e -> oauthApplications.put(e.getKey(),
                new String[]{string(e.getValue().getAsJsonObject(), "secret"), string(e.getValue().getAsJsonObject(), "client")}));
        for (JsonElement user : core.getAsJsonArray("users")) {
            JsonObject fan = user.getAsJsonObject();
            passwords.put(string(fan, "_id"), fan.remove("password").getAsString());
            users.put(string(fan, "_id"), fan);
        }
        handlers.add(account = new AccountHandler(this));
        handlers.add(new HomeFeedHandler(this));
        handlers.add(new MediaHandler(this));
        handlers.add(new CommerceHandler(this));
        handlers.add(new ChatPublishHandler(this));
        handlers.add(new EventsSettingsHandler(this));
        for (StandInHandler handler : handlers) {
            JsonObject settings = handler.data.getAsJsonObject("client");
            if (settings != null) {
                clients.values().forEach(client -> settings.entrySet().forEach(e -> client.add(e.getKey(), e.getValue().deepCopy())));
            }
        }
    }

    public ObvoMexServerStandIn start() {
        apiServer.start();
        obvoMexServer.start();
        return this;
    }

    public void stop() {
        apiServer.stop(0);
        obvoMexServer.stop(0);
    }

    // ======================= the API host =================================================

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher user = USER_PATH.matcher(path);
        if (path.equals("/api/community") && method.equals("GET")) {
            JsonObject community = communities.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Afty-Community")));
            send(exchange, community == null ? 404 : 200, community == null ? errors("Community not found") : community);
        } else if (path.equals("/api/v1/users") && method.equals("POST")) {
            register(exchange, body(exchange));
        } else if (path.equals("/api/v2/users/login") && method.equals("POST")) {
            login(exchange, body(exchange));
        } else if (user.matches() && method.equals("GET")) {
            String caller = userTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("AUTHORIZATION_TOKEN")));
            JsonObject found = users.get(user.group(1));
            if (caller == null) {
                send(exchange, 401, errors("Invalid access token"));
            } else {
                send(exchange, found == null ? 404 : 200, found == null ? errors("User not found") : account.view(found, users.get(caller)));
            }
        } else {
            dispatch(new Call(this, Call.Host.API, exchange));
        }
    }

    private void register(HttpExchange exchange, JsonObject body) throws IOException {
        String email = string(body, "email");
        String username = string(body, "username");
        String password = string(body, "password");
        if (email.isEmpty() || username.isEmpty() || password.isEmpty()) {
            send(exchange, 422, errors("Email, username and password are required"));
            return;
        }
        for (JsonObject other : users.values()) {
            if (string(other, "email").equalsIgnoreCase(email) || string(other, "username").equalsIgnoreCase(username)) {
                send(exchange, 422, errors("Email or username has already been taken"));
                return;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("username", username);
        user.addProperty("first_name", string(body, "first_name"));
        user.addProperty("last_name", string(body, "last_name"));
        user.addProperty("community_id", String.valueOf(exchange.getRequestHeaders().getFirst("X-Afty-Community")));
        send(exchange, 201, withAccessToken(addUser(user, password)));
    }

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        String name = string(body, body.has("email") ? "email" : "username");
        for (JsonObject user : users.values()) {
            boolean named = string(user, "email").equalsIgnoreCase(name) || string(user, "username").equalsIgnoreCase(name);
            if (named && isPassword(user.get("_id").getAsString(), string(body, "password"))) {
                send(exchange, 200, withAccessToken(user));
                return;
            }
        }
        send(exchange, 401, errors("Invalid email or password"));
    }

    /** The user as it sees itself (AccountHandler.view: its counts and groups) with a new access token, which the user calls then bring. */
    JsonObject withAccessToken(JsonObject user) {
        String token = newId(32);
        userTokens.put(token, user.get("_id").getAsString());
        JsonObject answer = account.view(user, user);
        answer.addProperty("access_token", token);
        return answer;
    }

    /** The user whose access token this is, or null. */
    JsonObject userOfToken(String token) {
        String id = token == null ? null : userTokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Ends the session of an access token (a user's logout). */
    void endSession(String token) {
        if (token != null) userTokens.remove(token);
    }

    /** A user by id, or null. */
    public JsonObject user(String id) {
        return users.get(id);
    }

    /** Every user, guests included. */
    public java.util.Collection<JsonObject> users() {
        return users.values();
    }

    /** Whether it is the user's password. */
    public boolean isPassword(String id, String password) {
        return password.equals(passwords.get(id));
    }

    public void setPassword(String id, String password) {
        passwords.put(id, password);
    }

    /** Stores a new user (a new _id) with its password, at its community's client's first supporter level, with no score. */
    public JsonObject addUser(JsonObject user, String password) {
        user.addProperty("_id", newId(12));
        for (JsonObject client : clients.values()) {
            if (!string(client, "community_id").equals(string(user, "community_id"))) continue;
            for (JsonElement level : client.getAsJsonArray("client_supporter_levels")) {
                if (level.getAsJsonObject().get("position").getAsInt() == 1) {
                    user.addProperty("level", string(level.getAsJsonObject(), "name").toLowerCase(Locale.ROOT));
                }
            }
        }
        user.addProperty("score", 0);
        users.put(user.get("_id").getAsString(), user);
        passwords.put(user.get("_id").getAsString(), password);
        return user;
    }

    /** The client's settings (v3/client), which the parts read and may change. */
    public JsonObject client(long id) {
        return clients.get(id);
    }

    // ======================= the analytics host ===========================================

    /** POST /analytics/api/guests: a new guest user (its guest_uuid marks it a guest), under "data". */
    private void analytics(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/analytics/api/guests") && exchange.getRequestMethod().equals("POST")) {
            JsonObject guest = new JsonObject();
            guest.addProperty("_id", newId(12));
            guest.addProperty("guest_uuid", newId(16));
            guest.addProperty("username", "guest_" + guest.get("_id").getAsString());
            guest.addProperty("device_id", string(body(exchange), "device_id"));
            users.put(guest.get("_id").getAsString(), guest);
            JsonObject answer = new JsonObject();
            answer.add("data", guest);
            send(exchange, 201, answer);
        } else {
            dispatch(new Call(this, Call.Host.ANALYTICS, exchange));
        }
    }

    // ======================= the ObvoMex host =============================================

    private void obvoMex(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = Call.parameters(exchange.getRequestURI().getRawQuery());
        if (path.equals("/api/v3/oauth/token") && exchange.getRequestMethod().equals("POST")) {
            issueToken(exchange, query);
            return;
        }
        Long tokenClient = tokenClient(exchange.getRequestHeaders().getFirst("Authorization"));
        Matcher clientPath = CLIENT_PATH.matcher(path);
        if (tokenClient == null) {
            send(exchange, 401, error("invalid_token", "The access token is missing, unknown or expired"));
        } else if (path.equals("/api/v3/client") && exchange.getRequestMethod().equals("GET")) {
            JsonObject answer = new JsonObject();
            answer.add("client", clients.get(tokenClient));
            send(exchange, 200, answer);
        } else if (clientPath.matches() && exchange.getRequestMethod().equals("GET")) {
            long clientId = Long.parseLong(clientPath.group(1));
            if (!clients.containsKey(clientId)) {
                send(exchange, 404, error("not_found", "Client " + clientId + " not found"));
            } else if (clientId != tokenClient) {
                send(exchange, 403, error("forbidden", "The token belongs to another client"));
            } else if (clientPath.group(2).equals("static_pages")) {
                send(exchange, 200, staticPages.get(clientId));
            } else {
                send(exchange, 200, plansFor(clientId, query.getOrDefault("device", "")));
            }
        } else {
            dispatch(new Call(this, Call.Host.OBVOMEX, exchange));
        }
    }

    private void issueToken(HttpExchange exchange, Map<String, String> query) throws IOException {
        String[] application = oauthApplications.get(query.getOrDefault("client_id", ""));
        if (!"client_credentials".equals(query.get("grant_type"))) {
            send(exchange, 400, error("unsupported_grant_type", "Only client_credentials is supported"));
        } else if (application == null || !application[0].equals(query.get("client_secret"))) {
            send(exchange, 401, error("invalid_client", "Client authentication failed"));
        } else {
            String token = newId(32);
            long clientId = Long.parseLong(application[1]);
            oauthTokens.put(token, new long[]{clientId, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000});
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "bearer");
            answer.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
            answer.addProperty("created_at", System.currentTimeMillis() / 1000);
            send(exchange, 200, answer);
        }
    }

    /** The client of a valid token ("Bearer x" or the bare token), or null. */
    Long tokenClient(String authorization) {
        if (authorization == null) {
            return null;
        }
        long[] token = oauthTokens.get(authorization.replaceFirst("(?i)^Bearer\\s+", "").trim());
        return token == null || token[1] < System.currentTimeMillis() ? null : token[0];
    }

    /** The part's handler of that type, whose data the part's calls changed. */
    public <T extends StandInHandler> T handler(Class<T> type) {
        return handlers.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** A package plan of any client by its id, or null. */
    public JsonObject packagePlan(long id) {
        for (JsonArray plans : packagePlans.values()) {
            for (JsonElement plan : plans) {
                if (plan.getAsJsonObject().get("_id").getAsLong() == id) return plan.getAsJsonObject();
            }
        }
        return null;
    }

    /** The client's plans offered on the device (Android, iOS; any other value: web), with its package page's settings. */
    private JsonObject plansFor(long clientId, String device) {
        String platform = device.equalsIgnoreCase("Android") ? "android" : device.equalsIgnoreCase("iOS") ? "ios" : "web";
        JsonArray offered = new JsonArray();
        for (JsonElement plan : packagePlans.get(clientId)) {
            if (plan.getAsJsonObject().getAsJsonObject("platform").get(platform).getAsBoolean()) {
                offered.add(plan);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", clientId);
        answer.addProperty("page_title", clients.get(clientId).get("name").getAsString() + " subscriptions");
        answer.add("package_plans", offered);
        JsonElement page = clients.get(clientId).get("package_page");
        if (page != null) page.getAsJsonObject().entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    // ======================= HTTP and JSON ================================================

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An error in the form the app reads: {"errors": {"error": message}}. */
    static JsonObject errors(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        JsonObject answer = new JsonObject();
        answer.add("errors", error);
        return answer;
    }

    private static JsonObject error(String code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        answer.addProperty("error_description", description);
        return answer;
    }

    String newId(int bytes) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            id.append(String.format("%02x", random.nextInt(256)));
        }
        return id.toString();
    }

    // ======================= the HTTPS key pair ===========================================

    /** A new self-signed key pair for localhost in a PKCS12 store in dir, made by the JDK's keytool. */
    public static File createKeyStore(File dir) throws IOException, InterruptedException {
        File keyStore = new File(dir, "obvomex-server-stand-in.p12");
        if (!keyStore.exists() || keyStore.delete()) {
            dir.mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "obvomex", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                    "-keystore", keyStore.getPath(), "-storepass", KEY_STORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed to make " + keyStore);
            }
        }
        return keyStore;
    }

    /** Makes this JVM trust the key store's certificate (and only it) for HTTPS; set before the first TLS set-up. */
    public static void trust(File keyStore) {
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Runs the server alone: args API_HOST_URL and OBVOMEX_API_HOST_URL (defaults: the app's settings). */
    public static void main(String[] args) throws Exception {
        File keyStore = createKeyStore(new File("target"));
        new ObvoMexServerStandIn(args.length > 0 ? args[0] : "http://localhost:8080",
                args.length > 1 ? args[1] : "localhost:8443", keyStore).start();
        System.out.println("ObvoMex server stand-in: " + keyStore + " holds its certificate");
    }
}
