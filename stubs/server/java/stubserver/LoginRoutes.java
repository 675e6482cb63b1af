// Stand-in for the company server: the sign-in routes validateLogin, forgotten, userData and
// refreshToken, answered in the shapes LoginInteractor, SyncAdapter and LocationStore read.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.DataStore.customer;
import static stubserver.DataStore.text;
import static stubserver.DataStore.toInt;

final class LoginRoutes {

    private final DataStore store;

    private LoginRoutes(DataStore store) {
        this.store = store;
    }

    static void register(StubServer server) {
        LoginRoutes routes = new LoginRoutes(server.store());
        server.route("validateLogin", routes::validateLogin);
        server.route("forgotten", routes::forgotten);
        server.route("userData", routes::userData);
        server.route("refreshToken", routes::refreshToken);
    }

    /**
     * Email and password come in the JSON body (LoginInteractor) or in the query (LocationStore).
     * A refusal is {"success":false,"error":...} with the texts LoginInteractor looks for. A user
     * whose last login was on another device is answered "gcm_success":false, without tokens,
     * unless gcmFlag=1 asks to move the login to this device.
     */
    private Reply validateLogin(Request request) {
        JsonObject body = request.jsonBody();
        String email = body != null && body.has("email") ? text(body, "email") : nonNull(request.param("email"));
        String password = body != null && body.has("password") ? text(body, "password") : nonNull(request.param("password"));
        JsonObject user = store.userByEmail(email);
        if (user == null || !text(user, "password").equals(password)) {
            return Reply.ok(refusal("Warning: Invalid Login Details!"));
        }
        String refused = accountProblem(user);
        if (refused != null) {
            return Reply.ok(refusal(refused));
        }
        String device = deviceToken(request.param("gcmToken"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        if (!sameDevice(store.registeredDevice(user), device) && !"1".equals(request.param("gcmFlag"))) {
            reply.addProperty("gcm_success", false);
            return Reply.ok(reply);
        }
        if (!device.isEmpty()) {
            store.registerDevice(user, device);
        }
        if (body != null && body.has("fingerprint")) {
            JsonObject report = body.deepCopy();
            report.addProperty("customer_id", DataStore.userId(user));
            report.addProperty("date_added", DataStore.now());
            store.add("device_reports", report);
        }
        reply.addProperty("gcm_success", true);
        reply.add("tokens", DataStore.tokens(store.openSession(user, device)));
        return Reply.ok(reply);
    }

    /** {"success":message} for a known email, {"error":message} otherwise. */
    private Reply forgotten(Request request) {
        String email = nonNull(request.param("email"));
        JsonObject user = store.userByEmail(email);
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("error", "Warning: The E-Mail Address was not found in our records, please try again!");
            return Reply.ok(reply);
        }
        JsonObject resetRequest = new JsonObject();
        resetRequest.addProperty("customer_id", DataStore.userId(user));
        resetRequest.addProperty("email", text(user, "email"));
        resetRequest.addProperty("date_added", DataStore.now());
        store.add("password_reset_requests", resetRequest);
        reply.addProperty("success", "A link to reset your password has been sent to " + text(user, "email") + ".");
        return Reply.ok(reply);
    }

    /**
     * The profile of the token's user under "customer", with the server time as lastsyncdate and
     * the data file's database_code, and the data file's settings "queries" (SQL statements the
     * app runs) under "queries" when it has them. An unknown token, or an account since disabled, gets
     * "success":false, which SyncAdapter takes as a changed password and LoginInteractor as an
     * unreadable answer.
     */
    private Reply userData(Request request) {
        DataStore.Session session = store.sessionForAccessToken(request.param("token"));
        if (session == null) {
            return Reply.ok(refusal("Invalid or expired token"));
        }
        String refused = accountProblem(session.user);
        if (refused != null) {
            return Reply.ok(refusal(refused));
        }
        JsonObject profile = customer(session.user).deepCopy();
        profile.addProperty("lastsyncdate", DataStore.now());
        profile.add("database_code", store.settings().get("database_code"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("gcm_success", sameDevice(store.registeredDevice(session.user), session.gcmToken));
        reply.add("customer", profile);
        if (store.settings().has("queries")) {
            reply.add("queries", store.settings().get("queries"));
        }
        return Reply.ok(reply);
    }

    /** The token parameter is the refresh token; it is used up and a new pair is issued. */
    private Reply refreshToken(Request request) {
        DataStore.Session session = store.refresh(request.param("token"));
        if (session == null) {
            return Reply.ok(refusal("Invalid refresh token"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("tokens", DataStore.tokens(session));
        return Reply.ok(reply);
    }

    private static String accountProblem(JsonObject user) {
        if (toInt(text(user, "approved")) != 1) {
            return "Warning: Need approval before Login";
        }
        if (toInt(text(user, "status")) != 1) {
            return "Warning: Disabled Account. Please contact administrator.";
        }
        return null;
    }

    /** Devices are told apart only when both messaging tokens are known. */
    private static boolean sameDevice(String registered, String device) {
        return registered == null || registered.isEmpty() || device.isEmpty() || registered.equals(device);
    }

    /** The app sends "null" when it has no messaging token. */
    private static String deviceToken(String gcmToken) {
        return gcmToken == null || gcmToken.equals("null") ? "" : gcmToken.trim();
    }

    private static JsonObject refusal(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("error", message);
        return reply;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
