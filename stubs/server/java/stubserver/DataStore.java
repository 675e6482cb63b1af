// Stand-in for the company server: the in-memory store behind the stub server. It starts from the
// data file (users, permissions, flags and one table of rows per section the app downloads) and
// keeps the tokens it issues and any rows added while it runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataStore {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** "{today}", "{today-3}", "{today+2}" in the data file become that day as yyyy-MM-dd. */
    private static final Pattern DAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    /** A login on one device: its user, the device's messaging token and its two tokens. */
    public static class Session {
        public final JsonObject user;
        public final String gcmToken;
        final String accessToken;
        final String refreshToken;
        final long expiresAt;

        Session(JsonObject user, String gcmToken, long lifetimeMs) {
            this.user = user;
            this.gcmToken = gcmToken;
            this.accessToken = UUID.randomUUID().toString().replace("-", "");
            this.refreshToken = UUID.randomUUID().toString().replace("-", "");
            this.expiresAt = System.currentTimeMillis() + lifetimeMs;
        }
    }

    private final JsonObject root;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    /** customer_id to the messaging token of the device the user last logged in on. */
    private final Map<String, String> registeredDevice = new HashMap<>();

    private DataStore(JsonObject root) {
        this.root = root;
        JsonObject data = root.getAsJsonObject("tables");
        for (String name : data.keySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : data.getAsJsonArray(name)) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(name, rows);
        }
    }

    public static DataStore load(Path file) throws IOException {
        JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
        return new DataStore(expandDays(root).getAsJsonObject());
    }

    private static JsonElement expandDays(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : object.keySet()) {
                object.add(key, expandDays(object.get(key)));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, expandDays(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher matcher = DAY.matcher(element.getAsString());
            StringBuilder text = new StringBuilder();
            while (matcher.find()) {
                int offset = matcher.group(1) == null ? 0 : Integer.parseInt(matcher.group(1));
                matcher.appendReplacement(text, LocalDate.now().plusDays(offset).toString());
            }
            matcher.appendTail(text);
            return new JsonPrimitive(text.toString());
        }
        return element;
    }

    /** The rows of a table; a table the data file does not have starts empty. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    public void add(String table, JsonObject row) {
        table(table).add(row);
    }

    /** One more than the largest integer value of key in the table. */
    public int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, toInt(text(row, key)));
        }
        return max + 1;
    }

    public JsonObject settings() {
        return root.getAsJsonObject("settings");
    }

    public List<JsonObject> users() {
        List<JsonObject> users = new ArrayList<>();
        root.getAsJsonArray("users").forEach(user -> users.add(user.getAsJsonObject()));
        return users;
    }

    public JsonObject userByEmail(String email) {
        for (JsonObject user : users()) {
            if (text(user, "email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The user's permission list, chosen by the customer group. */
    public JsonArray permissions(JsonObject user) {
        JsonArray permissions = root.getAsJsonObject("permissions").getAsJsonArray(text(customer(user), "customer_group_id"));
        return permissions == null ? new JsonArray() : permissions;
    }

    public JsonArray flags() {
        return root.getAsJsonArray("flags");
    }

    // ------------------------------------------------------------------ sessions and devices

    public Session openSession(JsonObject user, String gcmToken) {
        Session session = new Session(user, gcmToken, settings().get("token_lifetime_days").getAsLong() * 86_400_000L);
        byAccessToken.put(session.accessToken, session);
        byRefreshToken.put(session.refreshToken, session);
        return session;
    }

    /** The session of a live access token, or null for an unknown or expired one. */
    public Session sessionForAccessToken(String token) {
        Session session = token == null ? null : byAccessToken.get(token);
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            byAccessToken.remove(token);
            return null;
        }
        return session;
    }

    /** Trades a refresh token for a new session; the old session's two tokens stop working. */
    public Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefreshToken.remove(refreshToken);
        if (old == null) {
            return null;
        }
        byAccessToken.remove(old.accessToken);
        return openSession(old.user, old.gcmToken);
    }

    public static JsonObject tokens(Session session) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", session.accessToken);
        tokens.addProperty("refresh_token", session.refreshToken);
        return tokens;
    }

    public String registeredDevice(JsonObject user) {
        return registeredDevice.get(userId(user));
    }

    public void registerDevice(JsonObject user, String gcmToken) {
        registeredDevice.put(userId(user), gcmToken);
    }

    // ------------------------------------------------------------------ small helpers

    public static JsonObject customer(JsonObject user) {
        return user.getAsJsonObject("customer");
    }

    public static String userId(JsonObject user) {
        return text(customer(user), "customer_id");
    }

    public static String organizationId(JsonObject user) {
        return text(customer(user), "organization_id");
    }

    public static boolean isAdministrator(JsonObject user) {
        return toInt(text(customer(user), "administrator_rights")) == 1;
    }

    /** The value of key as text; "" when the row has no such key or it is null. */
    public static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
