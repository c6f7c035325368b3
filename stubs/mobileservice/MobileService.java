// Stand-in for the app's MobileService web service (.../MobileWebService/MobileService.svc/...): a small server on 127.0.0.1.
package mobileservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps its users in memory and answers the operations the app posts, as JSON with "status" ("SUCCESS" or
 * "ERROR") and "errorCode" ("0" or one of the codes below), plus each operation's fields.
 * Start it with start(port) and point the app at it with -Dmentalup.server=http://127.0.0.1:port.
 */
public class MobileService {

    public static final String BASE_PATH = "/MobileWebService/MobileService.svc/";
    /** Body not JSON, or a field missing or malformed. */
    public static final String BAD_REQUEST = "101";
    /** No user with that name and password. */
    public static final String WRONG_CREDENTIALS = "102";
    /** The user name belongs to another user. */
    public static final String NAME_TAKEN = "105";
    /** No user with that user name or user id. */
    public static final String UNKNOWN_USER = "106";

    private static final String[] PROFILE_FIELDS = {"name", "birthDate", "gender", "readSkill", "mathSkill",
            "cat1", "cat2", "cat3", "cat4", "cat5"};

    private static class User {
        String id, username, password, language, email;
        final JSONObject profile = new JSONObject();
        final JSONArray pushTokens = new JSONArray();
        final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    }

    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersBySocialId = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 0;
    private HttpServer server;

    /** Listens on 127.0.0.1 at the port (0 = any free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A copy of what is stored for the user name (userid, username, language, email, profile, pushTokens, purchases), or null. */
    public synchronized JSONObject findUser(String username) throws JSONException {
        User user = usersByName.get(key(username));
        if (user == null) {
            return null;
        }
        return new JSONObject().put("userid", user.id).put("username", user.username).put("language", user.language)
                .put("email", user.email).put("profile", new JSONObject(user.profile.toString()))
                .put("pushTokens", new JSONArray(user.pushTokens.toString()))
                .put("purchases", new JSONArray(user.purchases.values()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String operation = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        int status = 200;
        JSONObject answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = error(BAD_REQUEST);
            } else {
                answer = answer(operation, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (answer == null) {
                    status = 404;
                    answer = error(BAD_REQUEST);
                }
            }
        } catch (JSONException e) {
            status = 500;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // The answer to one operation, or null for an unknown operation.
    private synchronized JSONObject answer(String operation, String body) throws JSONException {
        try {
            JSONObject request;
            try {
                request = new JSONObject(body);
            } catch (JSONException e) {
                throw new BadRequest("not JSON");
            }
            switch (operation) {
                case "register": return register(request);
                case "login": return login(request);
                case "connectAndroid": return connectAndroid(request);
                case "updateUserInfo": return updateUserInfo(request);
                case "registerPushToken": return registerPushToken(request);
                case "savePurchase": return savePurchase(request);
                default: return null;
            }
        } catch (BadRequest e) {
            return error(BAD_REQUEST);
        }
    }

    private JSONObject register(JSONObject request) throws BadRequest, JSONException {
        String username = required(request, "username");
        String password = required(request, "password");
        String language = required(request, "language");
        if (usersByName.containsKey(key(username))) {
            return error(NAME_TAKEN);
        }
        User user = newUser(username, password, language, username);
        return success().put("userid", user.id).put("language", user.language);
    }

    private JSONObject login(JSONObject request) throws BadRequest, JSONException {
        User user = usersByName.get(key(required(request, "username")));
        if (user == null || !user.password.equals(required(request, "password"))) {
            return error(WRONG_CREDENTIALS);
        }
        return success().put("userid", user.id).put("language", user.language);
    }

    // A known Facebook/Google id signs its user in; an unknown one joins the user whose name is the e-mail,
    // else makes a new user (type "register") whose name is the e-mail, or the id when there is none.
    private JSONObject connectAndroid(JSONObject request) throws BadRequest, JSONException {
        String type = required(request, "connectiontype");
        if (!type.equals("fuid") && !type.equals("guid")) {
            throw new BadRequest("connectiontype");
        }
        String socialId = type + ":" + required(request, type);
        String language = required(request, "language");
        String email = request.optString("email", "").trim();
        User user = usersBySocialId.get(socialId);
        String kind = "login";
        if (user == null) {
            user = email.isEmpty() ? null : usersByName.get(key(email));
            if (user == null) {
                user = newUser(email.isEmpty() ? socialId : email, newPassword(), language, email);
                kind = "register";
            }
            usersBySocialId.put(socialId, user);
        }
        return success().put("userid", user.id).put("password", user.password).put("language", user.language)
                .put("type", kind);
    }

    private JSONObject updateUserInfo(JSONObject request) throws BadRequest, JSONException {
        User user = usersByName.get(key(required(request, "username")));
        if (user == null) {
            return error(UNKNOWN_USER);
        }
        for (String field : PROFILE_FIELDS) {
            if (request.has(field)) {
                Object value = request.get(field);
                if (field.equals("name")) {
                    try {
                        value = URLDecoder.decode(value.toString(), "UTF-8");
                    } catch (IllegalArgumentException | IOException e) {
                        throw new BadRequest("name");
                    }
                }
                user.profile.put(field, value);
            }
        }
        return success();
    }

    private JSONObject registerPushToken(JSONObject request) throws BadRequest, JSONException {
        User user = usersById.get(required(request, "userid"));
        String token = required(request, "token");
        if (user == null) {
            return error(UNKNOWN_USER);
        }
        for (int i = 0; i < user.pushTokens.length(); i++) {
            if (user.pushTokens.getString(i).equals(token)) {
                return success();
            }
        }
        user.pushTokens.put(token);
        return success();
    }

    private JSONObject savePurchase(JSONObject request) throws BadRequest, JSONException {
        User user = usersById.get(required(request, "userid"));
        String token = required(request, "token");
        JSONObject purchase = new JSONObject().put("token", token).put("orderId", required(request, "orderId"))
                .put("productId", required(request, "productId"));
        if (user == null) {
            return error(UNKNOWN_USER);
        }
        user.purchases.put(token, purchase);
        return success();
    }

    private User newUser(String username, String password, String language, String email) {
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.username = username;
        user.password = password;
        user.language = language;
        user.email = email;
        usersByName.put(key(username), user);
        usersById.put(user.id, user);
        return user;
    }

    private String newPassword() {
        return String.format("%08x", random.nextInt());
    }

    // User names (e-mails) match without regard to case or surrounding blanks.
    private static String key(String username) {
        return username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
    }

    private static String required(JSONObject request, String field) throws BadRequest {
        String value = request.isNull(field) ? "" : request.optString(field, "").trim();
        if (value.isEmpty()) {
            throw new BadRequest(field);
        }
        return value;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("status", "SUCCESS").put("errorCode", "0");
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("status", "ERROR").put("errorCode", code);
    }

    public static void main(String[] args) throws IOException {
        int port = new MobileService().start(args.length > 0 ? Integer.parseInt(args[0]) : 4567);
        System.out.println("MobileService stand-in on http://127.0.0.1:" + port + " (app: -Dmentalup.server=http://127.0.0.1:"
                + port + ")");
    }
}
