// Stand-in for the app's HTTP backend, which cannot be reached from here: the sign-in (OAuth) server, the
// user/plan server (/pay/*.php), the FCM legacy send endpoint and the cloud recording storage. It is a small
// working server on loopback (com.sun.net.httpserver); com.veltazo.network.ServerConfig.baseUrlOverride points the
// app's URLs at it (start() sets it). The licence server refuses every plan query, as the real one does for a
// build without a licence.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Received(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    /** One message accepted by the FCM send endpoint. */
    public static final class FcmMessage {
        public final String to;
        public final JSONObject payload;

        FcmMessage(String to, JSONObject payload) {
            this.to = to;
            this.payload = payload;
        }
    }

    private HttpServer server;
    private int tokenLifetimeSeconds = 3600;
    private final Set<String> accounts = Collections.synchronizedSet(new HashSet<String>());
    /** login code -> email (one use each) */
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** login code -> PKCE challenge (S256) of the login it was handed out for */
    private final Map<String, String> authChallenges = new ConcurrentHashMap<>();
    /** refresh token -> email */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** access token -> [email, expiry ms] */
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> fcmTokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<FcmMessage> fcmMessages = Collections.synchronizedList(new ArrayList<FcmMessage>());
    private final Map<String, byte[]> storage = new ConcurrentHashMap<>();
    private final List<Received> requests = Collections.synchronizedList(new ArrayList<Received>());

    /** Starts on a free loopback port and points the app's base URL at it. */
    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        com.veltazo.network.ServerConfig.baseUrlOverride = getBaseUrl();
        return this;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
        com.veltazo.network.ServerConfig.baseUrlOverride = null;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- state the tests set up and read ----

    public void setTokenLifetimeSeconds(int seconds) {
        tokenLifetimeSeconds = seconds;
    }

    public void addAccount(String email) {
        accounts.add(email);
    }

    /** A one-use login code for the account, as the web login page hands out. */
    public String issueAuthCode(String email) {
        addAccount(email);
        String code = "code-" + UUID.randomUUID();
        authCodes.put(code, email);
        return code;
    }

    /** Signs the account in directly; returns {accessToken, refreshToken}. */
    public String[] issueTokens(String email) {
        addAccount(email);
        String refresh = "rt-" + UUID.randomUUID();
        refreshTokens.put(refresh, email);
        return new String[]{newAccessToken(email), refresh};
    }

    public void revokeRefreshToken(String refreshToken) {
        refreshTokens.remove(refreshToken);
    }

    public boolean isValidAccessToken(String token) {
        Object[] entry = token == null ? null : accessTokens.get(token);
        return entry != null && (Long) entry[1] > System.currentTimeMillis();
    }

    public void registerFcmToken(String token) {
        fcmTokens.add(token);
    }

    public List<FcmMessage> getFcmMessages() {
        synchronized (fcmMessages) {
            return new ArrayList<>(fcmMessages);
        }
    }

    public byte[] getStoredFile(String name) {
        return storage.get(name);
    }

    public List<Received> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests to one path, oldest first. */
    public List<Received> getRequests(String path) {
        List<Received> result = new ArrayList<>();
        for (Received r : getRequests())
            if (r.path.equals(path))
                result.add(r);
        return result;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            requests.add(new Received(method, path, query, headers, new String(body, StandardCharsets.UTF_8)));

            if (path.equals("/oauth/token") && method.equals("POST")) {
                token(ex, parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/oauth/authorize")) {
                authorize(ex, parseForm(query));
            } else if (path.equals("/pay/user.php") && method.equals("POST")) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                // err 1: the auth token is not (or no longer) valid, the client refreshes and asks again;
                // err 2: no licence for this user (this server never grants one)
                send(ex, 200, isValidAccessToken(form.get("k")) ? "{\"err\":\"2\"}" : "{\"err\":\"1\"}");
            } else if (path.equals("/pay/createuser.php") && method.equals("POST")) {
                send(ex, 200, "{\"res\":1}");
            } else if (path.endsWith("/fcm/send") && method.equals("POST")) {
                fcmSend(ex, headers, new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/storage")) {
                storage(ex, method, path.substring("/storage".length()), headers, body);
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException | JSONException e) {
            send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException, JSONException {
        String grant = form.get("grant_type");
        String email = null;
        String refresh = null;
        if ("authorization_code".equals(grant) && form.get("code") != null) {
            String code = form.get("code");
            email = authCodes.remove(code);
            String challenge = authChallenges.remove(code);
            if (challenge != null && !challenge.equals(s256(form.get("code_verifier"))))
                email = null;
            if (email == null && refreshTokens.containsKey(code)) {
                // a signed-in device handed its login over (QR login): the other device gets its own tokens
                email = refreshTokens.get(code);
            }
            if (email != null) {
                refresh = "rt-" + UUID.randomUUID();
                refreshTokens.put(refresh, email);
            }
        } else if ("refresh_token".equals(grant) && form.get("refresh_token") != null) {
            email = refreshTokens.get(form.get("refresh_token"));
        }
        if (email == null) {
            send(ex, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        JSONObject json = new JSONObject();
        json.put("access_token", newAccessToken(email));
        json.put("token_type", "Bearer");
        json.put("expires_in", tokenLifetimeSeconds);
        json.put("email", email);
        json.put("id_token", idToken(email));
        if (refresh != null)
            json.put("refresh_token", refresh);
        send(ex, 200, json.toString());
    }

    /** The web login page: the account given as "email" signs in and goes back to the app with a code. */
    private void authorize(HttpExchange ex, Map<String, String> query) throws IOException {
        String email = query.get("email");
        if (email == null || !accounts.contains(email)) {
            send(ex, 200, "text/html", "<html><body><form method='get'><input name='email'/>"
                    + "<input type='hidden' name='client_id' value='" + query.get("client_id") + "'/></form></body></html>");
            return;
        }
        String code = issueAuthCode(email);
        if (query.get("code_challenge") != null)
            authChallenges.put(code, query.get("code_challenge"));
        String state = query.get("state");
        ex.getResponseHeaders().add("Location", "appscheme:/oauth?code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, "UTF-8")));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static String s256(String verifier) {
        if (verifier == null)
            return null;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fcmSend(HttpExchange ex, Map<String, String> headers, String body) throws IOException, JSONException {
        String auth = headers.get("authorization");
        if (auth == null || auth.trim().isEmpty()) {
            send(ex, 401, "{\"error\":\"Unauthorized\"}");
            return;
        }
        JSONObject payload = new JSONObject(body);
        String to = payload.optString("to", "");
        JSONObject result = new JSONObject();
        if (to.startsWith("/topics/") || fcmTokens.contains(to)) {
            fcmMessages.add(new FcmMessage(to, payload));
            result.put("message_id", "m-" + UUID.randomUUID());
        } else {
            result.put("error", "NotRegistered");
        }
        JSONObject response = new JSONObject();
        response.put("results", new JSONArray().put(result));
        response.put("success", result.has("error") ? 0 : 1);
        response.put("failure", result.has("error") ? 1 : 0);
        send(ex, 200, response.toString());
    }

    /** Cloud recording storage: files by name, for a valid bearer token. */
    private void storage(HttpExchange ex, String method, String name, Map<String, String> headers, byte[] body) throws IOException, JSONException {
        String auth = headers.get("authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        if (!isValidAccessToken(token)) {
            send(ex, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        if (name.isEmpty() || name.equals("/")) {
            JSONArray list = new JSONArray();
            for (String key : new java.util.TreeSet<>(storage.keySet()))
                list.put(new JSONObject().put("name", key).put("size", storage.get(key).length));
            send(ex, 200, new JSONObject().put("files", list).toString());
            return;
        }
        name = name.substring(1);
        switch (method) {
            case "PUT":
            case "POST":
                storage.put(name, body);
                send(ex, 200, new JSONObject().put("name", name).put("size", body.length).toString());
                break;
            case "GET":
                byte[] data = storage.get(name);
                if (data == null) {
                    send(ex, 404, "{\"error\":\"not found\"}");
                } else {
                    ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(data);
                    }
                }
                break;
            case "DELETE":
                send(ex, storage.remove(name) != null ? 200 : 404, "{}");
                break;
            default:
                send(ex, 405, "{}");
        }
    }

    /** The OpenID id token of the account: a JWT (not signed) with its "sub" and "email" claims. */
    private static String idToken(String email) throws JSONException {
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String claims = new JSONObject().put("sub", "u-" + Integer.toHexString(email.hashCode())).put("email", email).toString();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".loopback";
    }

    private String newAccessToken(String email) {
        String token = "at-" + UUID.randomUUID();
        accessTokens.put(token, new Object[]{email, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L});
        return token;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty())
            return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json);
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
