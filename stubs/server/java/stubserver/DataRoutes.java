// Stand-in for the company server: the download routes ServerDataDownloader calls (statusesData,
// organizationsData, productsData, ordersData, enquiriesData, paymentsData, returnsData, leadsData,
// tasksData, expensesData, targetsData, formsData, dashboardData, permissionsData and
// checkOrganizationExist). Each answer is built from the store's tables for the token's user.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.DataStore.text;

final class DataRoutes {

    /**
     * One array of an answer, named as the app reads it, with the rows of the table of the same
     * name that the user may see: rows of the user's organization (or of organization "0"), the
     * user's own rows unless the user is an administrator, rows of the day the app asks for, rows
     * linked to rows of an earlier section; and of those only the rows changed since syncdate.
     */
    private static final class Section {
        final String key;
        String orgKey;
        String ownerKey;
        boolean ownOnly;
        String dayKey;
        String dayParam;
        String parent;
        String childKey;
        String parentKey;

        Section(String key) {
            this.key = key;
        }

        Section org(String key) {
            orgKey = key;
            return this;
        }

        Section owner(String key) {
            ownerKey = key;
            return this;
        }

        Section ownOnly(String key) {
            ownerKey = key;
            ownOnly = true;
            return this;
        }

        Section day(String key, String param) {
            dayKey = key;
            dayParam = param;
            return this;
        }

        Section linkedTo(String section, String key, String sectionKey) {
            parent = section;
            childKey = key;
            parentKey = sectionKey;
            return this;
        }
    }

    private static Section s(String key) {
        return new Section(key);
    }

    private static final Section CUSTOMER_TO_BEAT = s("customer_to_beat").owner("customer_id");
    private static final Section BEAT = s("beat").org("organization_id").linkedTo("customer_to_beat", "beat_id", "beat_id");

    private final DataStore store;

    private DataRoutes(DataStore store) {
        this.store = store;
    }

    static void register(StubServer server) {
        DataRoutes routes = new DataRoutes(server.store());
        routes.sections(server, "statusesData", s("order_status_table").org("organization_id"),
                s("enquiry_status_table").org("organization_id"), s("enquiry_stage_table"),
                s("payment_status_table").org("organization_id"), s("return_reason_table"), s("return_status_table"),
                s("lead_type_table"), s("lead_stage_table"), s("lead_status_table"), s("lead_industry_segment_table"),
                s("lead_source_table"), s("tasksPriorities"), s("tasksStatuses"), s("paymentMethods").org("organization_id"),
                s("states"), s("cities"), s("category"), s("category_path"), s("product_to_category"));
        routes.sections(server, "organizationsData", s("own_organization").org("ma_organization_id"),
                s("relations").org("seller_id"), s("buyers").linkedTo("relations", "ma_buyer_id", "buyer_id"),
                s("sellers"), CUSTOMER_TO_BEAT, BEAT,
                s("beat_to_buyers").linkedTo("beat", "beat_id", "beat_id"), s("contacts").org("organization_id"),
                s("buyer_history").org("seller_id"), s("channels"), s("levels"), s("grades"), s("manufacturers"));
        routes.sections(server, "productsData", s("products"), s("product_pricing"),
                s("product_quantity"), s("product_unit").org("organization_id"),
                s("stock_audit").owner("customer_id"), s("employee_stock").ownOnly("customer_id"), s("product_schemes"));
        routes.sections(server, "ordersData",
                s("orders").org("seller_id").owner("customer_id").day("date_added", "requestdate"),
                s("order_products").linkedTo("orders", "order_id", "order_id"),
                s("order_totals").linkedTo("orders", "order_id", "order_id"),
                s("order_history").linkedTo("orders", "order_id", "order_id"));
        routes.sections(server, "enquiriesData", s("enquiries").org("seller_id").day("date_added", "requestdate"),
                s("enquiry_history").linkedTo("enquiries", "enquiry_id", "enquiry_id"),
                s("enquiry_history_product").linkedTo("enquiries", "enquiry_id", "enquiry_id"),
                s("enquiry_history_comment").linkedTo("enquiries", "enquiry_id", "enquiry_id"));
        routes.sections(server, "paymentsData",
                s("payments").org("organization_id").owner("customer_id").day("date_added", "requestDate"),
                s("payment_history_table").linkedTo("payments", "transaction_id", "transaction_id"));
        routes.sections(server, "returnsData", s("returns").org("seller_organization_id").owner("customer_id"));
        routes.sections(server, "leadsData", s("leads").org("organization_id").owner("lead_owner_id"),
                s("lead_history_table").linkedTo("leads", "lead_id", "lead_id"),
                s("lead_to_contact").linkedTo("leads", "lead_id", "lead_id"));
        routes.sections(server, "tasksData", s("tasks").org("org_id").owner("assigned_to_id"));
        routes.sections(server, "expensesData", s("expenses").owner("customer_id"),
                s("expense_types").org("organization_id"), s("expense_categories").org("organization_id"));
        routes.sections(server, "targetsData", s("targets"), s("target_plan"),
                s("employee_target_achieve").owner("employee_id"));
        routes.sections(server, "formsData", s("form_master").org("organization_id"), s("form"), s("question"),
                s("question_type"), s("question_options"), s("form_answer"), s("form_history"),
                s("form_answer_history"), s("form_to_manufacturer"), s("tag_detail_table"), s("tag_table"));
        server.route("dashboardData", request -> routes.withUser(request, routes::dashboard));
        server.route("permissionsData", request -> routes.withUser(request, routes::permissions));
        server.route("checkOrganizationExist", request -> routes.withUser(request, routes::checkOrganization));
    }

    private interface UserRoute {
        Reply handle(Request request, JsonObject user, JsonObject reply);
    }

    /**
     * The downloads read the body with getInputStream, which throws for a status of 400 and
     * above: a bad token is refused with 401, so the app's download fails with an IOException.
     */
    private Reply withUser(Request request, UserRoute route) {
        DataStore.Session session = store.sessionForAccessToken(request.param("token"));
        if (session == null) {
            return Reply.error(401, "Invalid or expired token");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return route.handle(request, session.user, reply);
    }

    private void sections(StubServer server, String name, Section... sections) {
        server.route(name, request -> withUser(request, (req, user, reply) -> {
            Map<String, List<JsonObject>> visible = new HashMap<>();
            String since = syncDate(req.param("syncdate"));
            for (Section section : sections) {
                List<JsonObject> rows = visibleRows(section, req, user, visible);
                visible.put(section.key, rows);
                JsonArray sent = new JsonArray();
                for (JsonObject row : rows) {
                    if (since == null || changedSince(row, since)) {
                        sent.add(forUser(row, user, section.key));
                    }
                }
                reply.add(section.key, sent);
            }
            if (name.equals("organizationsData")) {
                reply.add("employees", employees(user));
                reply.add("flags", store.flags());
            }
            return Reply.ok(reply);
        }));
    }

    /** The ids of the beats organizationsData sends the user. */
    static Set<String> beatIds(DataStore store, JsonObject user) {
        DataRoutes routes = new DataRoutes(store);
        Map<String, List<JsonObject>> visible = new HashMap<>();
        visible.put(CUSTOMER_TO_BEAT.key, routes.visibleRows(CUSTOMER_TO_BEAT, null, user, visible));
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject beat : routes.visibleRows(BEAT, null, user, visible)) {
            ids.add(text(beat, "beat_id"));
        }
        return ids;
    }

    private List<JsonObject> visibleRows(Section section, Request request, JsonObject user,
                                         Map<String, List<JsonObject>> visible) {
        String organization = DataStore.organizationId(user);
        String userId = DataStore.userId(user);
        boolean everyone = DataStore.isAdministrator(user) && !section.ownOnly;
        String day = section.dayParam == null ? null : request.param(section.dayParam);
        Set<String> linked = new HashSet<>();
        if (section.parent != null) {
            for (JsonObject parentRow : visible.get(section.parent)) {
                linked.add(text(parentRow, section.parentKey));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(section.key)) {
            if (section.orgKey != null && !text(row, section.orgKey).equals(organization)
                    && !text(row, section.orgKey).equals("0")) {
                continue;
            }
            if (section.ownerKey != null && !everyone && !text(row, section.ownerKey).equals(userId)) {
                continue;
            }
            if (day != null && !day.isEmpty() && !day.equals("0") && !text(row, section.dayKey).startsWith(day)) {
                continue;
            }
            if (section.parent != null && !linked.contains(text(row, section.childKey))) {
                continue;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * A row as this user gets it: an object of the user named like the section (for example the
     * options of the own organization that only this user has on) replaces those fields of the row.
     */
    private static JsonObject forUser(JsonObject row, JsonObject user, String section) {
        if (!user.has(section)) {
            return row;
        }
        JsonObject copy = row.deepCopy();
        user.getAsJsonObject(section).entrySet().forEach(field -> copy.add(field.getKey(), field.getValue()));
        return copy;
    }

    /** syncdate as "yyyy-MM-dd HH:mm:ss" (the app sends '*' for the space); null for "0". */
    private static String syncDate(String syncdate) {
        if (syncdate == null || syncdate.isEmpty() || syncdate.equals("0")) {
            return null;
        }
        return syncdate.replace('*', ' ');
    }

    /** Rows without a modification date are always sent. */
    private static boolean changedSince(JsonObject row, String since) {
        String modified = row.has("date_modified") ? text(row, "date_modified") : text(row, "ma_date_modified");
        return modified.isEmpty() || modified.compareTo(since) > 0;
    }

    /** The users of the same organization, in the shape saveEmployees reads. */
    private JsonArray employees(JsonObject user) {
        JsonArray employees = new JsonArray();
        for (JsonObject other : store.users()) {
            if (!DataStore.organizationId(other).equals(DataStore.organizationId(user))) {
                continue;
            }
            JsonObject customer = DataStore.customer(other);
            JsonObject employee = new JsonObject();
            employee.addProperty("customer_id", text(customer, "customer_id"));
            employee.addProperty("name", text(customer, "firstname") + " " + text(customer, "lastname"));
            employee.addProperty("customer_group", text(other, "customer_group"));
            employee.addProperty("supervisor_chain", text(other, "supervisor_chain"));
            employee.addProperty("customer_image", text(other, "customer_image"));
            employee.addProperty("status", text(other, "status"));
            employees.add(employee);
        }
        return employees;
    }

    /** {"permissions":[{"route","status","readStatus","modifyStatus"}]} for the user's group. */
    private Reply permissions(Request request, JsonObject user, JsonObject reply) {
        reply.add("permissions", store.permissions(user));
        return Reply.ok(reply);
    }

    /**
     * Looks the mobile number up among all organizations: a match answers organization_id and
     * organization_details (its details as ValidatedOrganizationProfile reads them), no match
     * answers success alone, a missing number "success":false with a message.
     */
    private Reply checkOrganization(Request request, JsonObject user, JsonObject reply) {
        String mobile = digits(request.param("mobile"));
        if (mobile.isEmpty() || mobile.equals("null")) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("success", false);
            refusal.addProperty("message", "A mobile number is required");
            return Reply.ok(refusal);
        }
        String[][] tables = {{"buyers", "ma_buyer_id"}, {"sellers", "ma_seller_id"}, {"own_organization", "ma_organization_id"}};
        for (String[] table : tables) {
            for (JsonObject row : store.table(table[0])) {
                if (lastTen(text(row, "ma_telephone")).equals(lastTen(mobile))) {
                    reply.addProperty("organization_id", text(row, table[1]));
                    JsonArray details = new JsonArray();
                    details.add(details(row, text(row, table[1]), DataStore.organizationId(user)));
                    reply.add("organization_details", details);
                    return Reply.ok(reply);
                }
            }
        }
        return Reply.ok(reply);
    }

    /** Name, address, contacts and the relation (channel, level, grade) to the user's organization. */
    private JsonObject details(JsonObject row, String id, String organizationId) {
        JsonObject relation = new JsonObject();
        for (JsonObject candidate : store.table("relations")) {
            if (text(candidate, "buyer_id").equals(id) && text(candidate, "seller_id").equals(organizationId)) {
                relation = candidate;
            }
        }
        JsonObject details = new JsonObject();
        details.addProperty("organization_id", id);
        details.addProperty("name", text(row, "ma_name"));
        details.addProperty("seller", text(row, "contact_person_name"));
        details.addProperty("address", (text(row, "ma_address_1") + " " + text(row, "ma_city")).trim());
        details.addProperty("mobile", text(row, "ma_telephone"));
        details.addProperty("email", text(row, "ma_email"));
        for (String key : new String[]{"channel_id", "level_id", "grade_id"}) {
            details.addProperty(key, text(relation, key));
        }
        return details;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** Numbers are compared on their last ten digits, so a country code or spaces do not matter. */
    private static String lastTen(String number) {
        String digits = digits(number);
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    // ------------------------------------------------------------------ dashboard

    /**
     * Counts for the user's beats from the orders and visits in the store, for type 1 (today),
     * 2 (the last seven days) and 3 (this month), as the app numbers them: outlets, outlets_on_beat
     * and lines, whose products ordered in a pack unit (unit value above 1) are bulk, the others
     * consumer; attendance comes from its table.
     */
    private Reply dashboard(Request request, JsonObject user, JsonObject reply) {
        String userId = DataStore.userId(user);
        LocalDate today = LocalDate.now();
        String[] from = {today.toString(), today.minusDays(6).toString(), today.withDayOfMonth(1).toString()};
        Map<String, String> beatNames = new HashMap<>();
        for (JsonObject beat : store.table("beat")) {
            beatNames.put(text(beat, "beat_id"), text(beat, "beat_name"));
        }
        Map<String, Set<String>> beatBuyers = new HashMap<>();
        for (JsonObject link : store.table("customer_to_beat")) {
            if (text(link, "customer_id").equals(userId) && text(link, "status").equals("1")) {
                beatBuyers.put(text(link, "beat_id"), new LinkedHashSet<>());
            }
        }
        Set<String> allBuyers = new HashSet<>();
        for (JsonObject link : store.table("beat_to_buyers")) {
            Set<String> buyers = beatBuyers.get(text(link, "beat_id"));
            if (buyers != null && text(link, "status").equals("1")) {
                buyers.add(text(link, "buyer_id"));
                allBuyers.add(text(link, "buyer_id"));
            }
        }
        JsonArray outlets = new JsonArray();
        JsonArray outletsOnBeat = new JsonArray();
        JsonObject lines = new JsonObject();
        lines.addProperty("customer_id", userId);
        String[] period = {"daily", "weekly", "monthly"};
        for (int type = 0; type < 3; type++) {
            Set<String> billed = new HashSet<>();
            Set<String> orderIds = new HashSet<>();
            for (JsonObject order : store.table("orders")) {
                if (text(order, "customer_id").equals(userId) && day(order, "date_added").compareTo(from[type]) >= 0) {
                    billed.add(text(order, "buyer_id"));
                    orderIds.add(text(order, "order_id"));
                }
            }
            Set<String> visited = new HashSet<>();
            for (JsonObject visit : store.table("visits")) {
                if (text(visit, "customer_id").equals(userId) && day(visit, "date").compareTo(from[type]) >= 0) {
                    visited.add(text(visit, "buyer_id"));
                }
            }
            visited.removeAll(billed);
            outlets.add(counts(type, userId, allBuyers, visited, billed));
            for (Map.Entry<String, Set<String>> beat : beatBuyers.entrySet()) {
                JsonObject row = counts(type, userId, beat.getValue(), visited, billed);
                row.addProperty("beat_id", beat.getKey());
                row.addProperty("beat_name", beatNames.getOrDefault(beat.getKey(), ""));
                outletsOnBeat.add(row);
            }
            Set<String> products = new HashSet<>();
            Set<String> bulk = new HashSet<>();
            Set<String> consumer = new HashSet<>();
            for (JsonObject line : store.table("order_products")) {
                if (orderIds.contains(text(line, "order_id"))) {
                    products.add(text(line, "product_id"));
                    (Double.parseDouble("0" + text(line, "unit_value")) > 1 ? bulk : consumer).add(text(line, "product_id"));
                }
            }
            lines.addProperty(period[type] + "_bulk_products", String.valueOf(bulk.size()));
            lines.addProperty(period[type] + "_consumer_products", String.valueOf(consumer.size()));
            lines.addProperty("covered_" + period[type], String.valueOf(products.size()));
            lines.addProperty("total_buyers_" + period[type], String.valueOf(billed.size()));
        }
        lines.addProperty("total_products", String.valueOf(store.table("products").size()));
        JsonArray lineRows = new JsonArray();
        lineRows.add(lines);
        JsonArray attendance = new JsonArray();
        for (JsonObject row : store.table("attendance")) {
            if (DataStore.isAdministrator(user) || text(row, "customer_id").equals(userId)) {
                attendance.add(row);
            }
        }
        reply.add("outlets", outlets);
        reply.add("outlets_on_beat", outletsOnBeat);
        reply.add("attendance", attendance);
        reply.add("lines", lineRows);
        return Reply.ok(reply);
    }

    private static JsonObject counts(int type, String userId, Set<String> buyers, Set<String> visited, Set<String> billed) {
        int visitedCount = 0;
        int billedCount = 0;
        for (String buyer : buyers) {
            visitedCount += visited.contains(buyer) ? 1 : 0;
            billedCount += billed.contains(buyer) ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        row.addProperty("type", String.valueOf(type + 1));
        row.addProperty("customer_id", userId);
        row.addProperty("total_buyers", String.valueOf(buyers.size()));
        row.addProperty("total_visited", String.valueOf(visitedCount));
        row.addProperty("total_billed", String.valueOf(billedCount));
        return row;
    }

    private static String day(JsonObject row, String key) {
        String date = text(row, key);
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }
}
