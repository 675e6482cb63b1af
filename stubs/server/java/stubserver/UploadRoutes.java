// Stand-in for the company server: the upload routes UploadInteractorImpl calls (uploadOrganizations,
// uploadOrders, uploadEnquiries, uploadPayments, uploadReturns, uploadLeads, uploadContacts, uploadTasks,
// uploadExpenses, uploadProducts, uploadForms, uploadFeeds, uploadLocations, uploadLogFile) and assignBeats. Rows
// come in as the phone's table rows (column name to value); each is stored in the table the
// matching download reads, under the key names of that table, so the next download returns it.
// Rows made on the phone get a server id; the answer holds the stored rows in the shape of the
// download, which the phone saves in place of its own copies.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.DataStore.text;
import static stubserver.DataStore.toInt;

final class UploadRoutes {

    private final DataStore store;
    private final StubServer server;
    /**
     * Per user, "kind:id on the phone" to the id the server gave that row, so rows uploaded later
     * that still point at the phone's id (an order for a buyer added on the phone, a form of an
     * order, a lead's link to a contact) are stored against the server's row.
     */
    private final Map<String, Map<String, String>> phoneIds = new HashMap<>();
    /** The OTP last sent to each mobile number and not yet used. */
    private final Map<String, String> sentOtps = new HashMap<>();

    private UploadRoutes(StubServer server) {
        this.store = server.store();
        this.server = server;
    }

    static void register(StubServer server) {
        UploadRoutes routes = new UploadRoutes(server);
        server.route("uploadOrganizations", request -> routes.withUser(request, routes::organizations));
        server.route("verifyOTP", request -> routes.withUser(request, routes::verifyOtp));
        server.route("uploadOrders", request -> routes.withUser(request, routes::orders));
        server.route("uploadEnquiries", request -> routes.withUser(request, routes::enquiries));
        server.route("uploadPayments", request -> routes.withUser(request, routes::payments));
        server.route("uploadReturns", request -> routes.withUser(request, routes::returns));
        server.route("uploadLeads", request -> routes.withUser(request, routes::leads));
        server.route("uploadContacts", request -> routes.withUser(request, routes::contacts));
        server.route("uploadTasks", request -> routes.withUser(request, routes::tasks));
        server.route("uploadExpenses", request -> routes.withUser(request, routes::expenses));
        server.route("uploadProducts", request -> routes.withUser(request, routes::products));
        server.route("uploadForms", request -> routes.withUser(request, routes::forms));
        server.route("uploadFeeds", request -> routes.withUser(request, routes::feeds));
        server.route("uploadLocations", request -> routes.withUser(request, routes::locations));
        server.route("uploadLogFile", request -> routes.withUser(request, routes::logFile));
        server.route("assignBeats", request -> routes.withUser(request, routes::assignBeats));
    }

    private interface UserRoute {
        Reply handle(JsonObject body, JsonObject user, JsonObject reply);
    }

    /**
     * A bad token is refused with 401 and a body that is not a JSON object with 400, both as
     * {"success":false,"error":...}, which the phone reads from the error stream.
     */
    private Reply withUser(Request request, UserRoute route) {
        DataStore.Session session = store.sessionForAccessToken(request.param("token"));
        if (session == null) {
            return Reply.error(401, "Invalid or expired token");
        }
        JsonObject body = request.jsonBody();
        if (body == null) {
            return Reply.error(400, "A JSON object is required");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return route.handle(body, session.user, reply);
    }

    // ------------------------------------------------------------------ organizations

    /**
     * New buyers get a server id, a relation to the user's organization and their beat links;
     * edited buyers and relations are updated (an edited buyer's links on the beats sent to the user give way
     * to its beat rows); buyer history is added. Answers buyers, relations, beat_to_buyers and
     * buyer_history as organizationsData sends them.
     */
    private Reply organizations(JsonObject body, JsonObject user, JsonObject reply) {
        String now = DataStore.now();
        String userOrganization = DataStore.organizationId(user);
        Set<String> buyerIds = new LinkedHashSet<>();
        Set<String> userBeats = DataRoutes.beatIds(store, user);
        for (JsonObject phone : rows(body, "organizations")) {
            String id = String.valueOf(nextOrganizationId());
            JsonObject buyer = blank("buyers");
            copy(phone, buyer, "ma_organization_id=ma_buyer_id", "ma_contact_person_name=contact_person_name");
            buyer.addProperty("ma_buyer_id", id);
            approve(buyer, now);
            store.add("buyers", buyer);
            remember(user, "organization", text(phone, "ma_organization_id"), id);
            JsonObject relation = blank("relations");
            copy(phone, relation, "manufacture_id=manufacturer_id");
            relation.addProperty("buyer_id", id);
            relation.addProperty("seller_id", userOrganization);
            relation.addProperty("manufacturer_name", name("manufacturers", "manufacturer_id", text(relation, "manufacturer_id"), "name"));
            relation.addProperty("status", "1");
            relation.addProperty("approved", "1");
            relation.addProperty("amount_due", "0");
            relation.addProperty("date_modified", now);
            store.add("relations", relation);
            buyerIds.add(id);
        }
        for (JsonObject phone : rows(body, "edited_organizations")) {
            String id = serverId(user, "organization", text(phone, "ma_organization_id"));
            JsonObject buyer = find("buyers", "ma_buyer_id", id);
            if (buyer != null) {
                copy(phone, buyer, "ma_organization_id=ma_buyer_id", "ma_contact_person_name=contact_person_name");
                buyer.addProperty("ma_buyer_id", id);
                approve(buyer, now);
                buyerIds.add(id);
                // The edit's beat rows (below) take the place of the buyer's links on the beats this user is sent.
                store.table("beat_to_buyers").removeIf(link -> text(link, "buyer_id").equals(id) && userBeats.contains(text(link, "beat_id")));
            }
        }
        for (JsonObject phone : rows(body, "relations")) {
            String buyerId = serverId(user, "organization", text(phone, "buyer_id"));
            for (JsonObject relation : store.table("relations")) {
                if (text(relation, "buyer_id").equals(buyerId) && text(relation, "seller_id").equals(text(phone, "seller_id"))
                        && text(relation, "manufacturer_id").equals(text(phone, "manufacture_id"))) {
                    copy(phone, relation, "manufacture_id=manufacturer_id");
                    relation.addProperty("buyer_id", buyerId);
                    relation.addProperty("status", "1");
                    relation.addProperty("date_modified", now);
                }
            }
            buyerIds.add(buyerId);
        }
        for (JsonObject phone : rows(body, "beat_to_buyers")) {
            JsonObject link = blank("beat_to_buyers");
            copy(phone, link, "beat_to_buyerid=beat_to_buyer_id");
            link.addProperty("beat_to_buyer_id", String.valueOf(store.nextId("beat_to_buyers", "beat_to_buyer_id")));
            link.addProperty("buyer_id", serverId(user, "organization", text(phone, "buyer_id")));
            store.add("beat_to_buyers", link);
        }
        JsonArray history = new JsonArray();
        for (JsonObject phone : rows(body, "buyer_history")) {
            JsonObject row = blank("buyer_history");
            copy(phone, row);
            row.addProperty("buyer_history_id", String.valueOf(store.nextId("buyer_history", "buyer_history_id")));
            row.addProperty("buyer_id", serverId(user, "organization", text(phone, "buyer_id")));
            row.addProperty("seller_id", serverId(user, "organization", text(phone, "seller_id")));
            fill(row, "customer_id", DataStore.userId(user));
            if (!text(phone, "source").isEmpty()) {
                row.addProperty("source", text(phone, "source"));
            }
            store.add("buyer_history", row);
            history.add(row);
        }
        reply.add("buyers", select("buyers", "ma_buyer_id", buyerIds));
        JsonArray relations = new JsonArray();
        for (JsonObject relation : store.table("relations")) {
            if (buyerIds.contains(text(relation, "buyer_id")) && text(relation, "seller_id").equals(userOrganization)) {
                relations.add(relation);
            }
        }
        reply.add("relations", relations);
        reply.add("beat_to_buyers", select("beat_to_buyers", "buyer_id", buyerIds));
        reply.add("buyer_history", history);
        return Reply.ok(reply);
    }

    /** A buyer taken from the phone counts as active and approved. */
    private static void approve(JsonObject buyer, String now) {
        buyer.addProperty("ma_status", "1");
        buyer.addProperty("ma_approved", "1");
        buyer.addProperty("ma_date_modified", now);
    }

    /**
     * A new buyer's mobile number (body mobile): without body otp an OTP is sent to it (there is no
     * SMS here: the code is the data file's settings otp_code, and the server log shows it); with
     * body otp that code is checked against the one sent, once. Answers in the messages the app
     * matches.
     */
    private Reply verifyOtp(JsonObject body, JsonObject user, JsonObject reply) {
        String mobile = text(body, "mobile");
        if (!body.has("otp")) {
            sentOtps.put(mobile, text(store.settings(), "otp_code"));
            System.out.println("stub server: OTP " + sentOtps.get(mobile) + " sent to " + mobile);
            reply.addProperty("message", "OTP sent successfully");
        } else if (!text(body, "otp").equals(sentOtps.get(mobile))) {
            reply.addProperty("success", false);
            reply.addProperty("message", "Invalid OTP");
        } else {
            sentOtps.remove(mobile);
            reply.addProperty("message", "Mobile number verified successfully");
        }
        return Reply.ok(reply);
    }

    /** Buyers, sellers and the own organization share one id range on the phone. */
    private int nextOrganizationId() {
        return Math.max(store.nextId("buyers", "ma_buyer_id"),
                Math.max(store.nextId("sellers", "ma_seller_id"), store.nextId("own_organization", "ma_organization_id")));
    }

    /**
     * Puts the buyer (body organization_id) on the user's beats listed in body beats, in the place of its links
     * on the other beats the user is sent (those turn inactive, so the download tells the phone), and relates it
     * to the user's organization when it is not yet. Answers {"success":true}.
     */
    private Reply assignBeats(JsonObject body, JsonObject user, JsonObject reply) {
        String now = DataStore.now();
        String buyerId = serverId(user, "organization", text(body, "organization_id"));
        JsonArray beats = body.has("beats") && body.get("beats").isJsonArray() ? body.getAsJsonArray("beats") : new JsonArray();
        Set<String> userBeats = DataRoutes.beatIds(store, user);
        for (JsonObject row : store.table("beat_to_buyers")) {
            if (text(row, "buyer_id").equals(buyerId) && userBeats.contains(text(row, "beat_id"))) {
                row.addProperty("status", "0");
            }
        }
        for (JsonElement beat : beats) {
            String beatId = beat.getAsString();
            JsonObject link = null;
            int sortOrder = 0;
            for (JsonObject row : store.table("beat_to_buyers")) {
                if (text(row, "beat_id").equals(beatId)) {
                    sortOrder = Math.max(sortOrder, toInt(text(row, "sort_order")));
                    if (text(row, "buyer_id").equals(buyerId)) {
                        link = row;
                    }
                }
            }
            if (link == null) {
                link = blank("beat_to_buyers");
                link.addProperty("beat_to_buyer_id", String.valueOf(store.nextId("beat_to_buyers", "beat_to_buyer_id")));
                link.addProperty("beat_id", beatId);
                link.addProperty("buyer_id", buyerId);
                link.addProperty("sort_order", String.valueOf(sortOrder + 1));
                link.addProperty("date_added", now);
                store.add("beat_to_buyers", link);
            }
            link.addProperty("status", "1");
        }
        String userOrganization = DataStore.organizationId(user);
        boolean related = false;
        for (JsonObject relation : store.table("relations")) {
            related |= text(relation, "buyer_id").equals(buyerId) && text(relation, "seller_id").equals(userOrganization);
        }
        if (!related) {
            JsonObject relation = blank("relations");
            relation.addProperty("buyer_id", buyerId);
            relation.addProperty("seller_id", userOrganization);
            relation.addProperty("status", "1");
            relation.addProperty("approved", "1");
            relation.addProperty("date_modified", now);
            store.add("relations", relation);
        }
        return Reply.ok(reply);
    }

    // ------------------------------------------------------------------ orders and enquiries

    /**
     * New orders ("Pending Upload") get a server id and number with their products, totals and
     * history; for orders already stored ("Pending History Upload") the new history is added and
     * the order takes the phone's status. Answers each order whole, as ordersData sends it.
     */
    private Reply orders(JsonObject body, JsonObject user, JsonObject reply) {
        String now = DataStore.now();
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonObject phone : rows(body, "orders")) {
            String phoneId = text(phone, "order_id");
            JsonObject order;
            if (text(phone, "status").equals("Pending Upload")) {
                order = blank("orders");
                copy(phone, order);
                order.addProperty("order_id", String.valueOf(store.nextId("orders", "order_id")));
                order.addProperty("order_number", String.valueOf(store.nextId("orders", "order_number")));
                order.addProperty("buyer_id", serverId(user, "organization", text(phone, "buyer_id")));
                order.addProperty("seller_id", serverId(user, "organization", text(phone, "seller_id")));
                order.addProperty("customer_id", DataStore.userId(user));
                order.addProperty("customer", userName(user));
                store.add("orders", order);
                remember(user, "order", phoneId, text(order, "order_id"));
            } else {
                order = find("orders", "order_id", phoneId);
                if (order == null) {
                    continue;
                }
                if (!text(phone, "order_status_id").isEmpty()) {
                    order.addProperty("order_status_id", text(phone, "order_status_id"));
                }
            }
            order.addProperty("status", name("order_status_table", "order_status_id", text(order, "order_status_id"), "name"));
            order.addProperty("date_modified", now);
            ids.put(phoneId, text(order, "order_id"));
        }
        for (JsonObject phone : rows(body, "order_products")) {
            String orderId = ids.get(text(phone, "order_id"));
            if (orderId != null) {
                JsonObject line = blank("order_products");
                copy(phone, line, "ma_unit=unit", "value=unit_value");
                line.addProperty("order_product_id", String.valueOf(store.nextId("order_products", "order_product_id")));
                line.addProperty("order_id", orderId);
                if (!text(phone, "batch_info").isEmpty()) {
                    line.addProperty("batch_info", text(phone, "batch_info"));
                }
                store.add("order_products", line);
            }
        }
        for (JsonObject phone : rows(body, "order_totals")) {
            String orderId = ids.get(text(phone, "order_id"));
            if (orderId != null) {
                JsonObject total = blank("order_totals");
                copy(phone, total);
                total.addProperty("order_total_id", String.valueOf(store.nextId("order_totals", "order_total_id")));
                total.addProperty("order_id", orderId);
                total.addProperty("sort_order", String.valueOf(select("order_totals", "order_id", Set.of(orderId)).size() + 1));
                store.add("order_totals", total);
            }
        }
        for (JsonObject phone : rows(body, "order_history")) {
            String orderId = ids.get(text(phone, "order_id"));
            if (orderId != null) {
                JsonObject history = blank("order_history");
                copy(phone, history, "employee_id=customer_id");
                history.addProperty("order_history_id", String.valueOf(store.nextId("order_history", "order_history_id")));
                history.addProperty("order_id", orderId);
                fill(history, "customer_id", DataStore.userId(user));
                fill(history, "name", userName(user));
                if (text(history, "type").equals("2")) {
                    // A photo row's picture goes back in "thumb", as its content in Base64, as the phone reads it.
                    history.addProperty("thumb", server.photo(text(history, "comment")));
                }
                store.add("order_history", history);
            }
        }
        for (JsonObject phone : rows(body, "locations")) {
            String orderId = ids.get(text(phone, "transaction_id"));
            if (orderId != null) {
                JsonObject location = phone.deepCopy();
                location.addProperty("order_id", orderId);
                location.addProperty("customer_id", DataStore.userId(user));
                store.add("order_locations", location);
            }
        }
        Set<String> orderIds = new LinkedHashSet<>(ids.values());
        reply.add("orders", select("orders", "order_id", orderIds));
        reply.add("order_products", select("order_products", "order_id", orderIds));
        reply.add("order_totals", select("order_totals", "order_id", orderIds));
        reply.add("order_history", select("order_history", "order_id", orderIds));
        return Reply.ok(reply);
    }

    /**
     * New enquiries ("Pending Upload") get a server id, prefix and number; every uploaded history
     * is added with its products and comments. Answers each enquiry whole, as enquiriesData sends
     * it.
     */
    private Reply enquiries(JsonObject body, JsonObject user, JsonObject reply) {
        String now = DataStore.now();
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonObject phone : rows(body, "enquiries")) {
            String phoneId = text(phone, "enquiry_id");
            JsonObject enquiry;
            if (text(phone, "upload_status").equals("Pending Upload")) {
                enquiry = blank("enquiries");
                copy(phone, enquiry, "name=organization");
                enquiry.addProperty("enquiry_id", String.valueOf(store.nextId("enquiries", "enquiry_id")));
                List<JsonObject> stored = store.table("enquiries");
                enquiry.addProperty("enquiry_prefix", stored.isEmpty() ? "ENQ-" : text(stored.get(0), "enquiry_prefix"));
                enquiry.addProperty("enquiry_number", String.valueOf(store.nextId("enquiries", "enquiry_number")));
                enquiry.addProperty("buyer_id", serverId(user, "organization", text(phone, "buyer_id")));
                enquiry.addProperty("seller_id", serverId(user, "organization", text(phone, "seller_id")));
                store.add("enquiries", enquiry);
                remember(user, "enquiry", phoneId, text(enquiry, "enquiry_id"));
            } else {
                enquiry = find("enquiries", "enquiry_id", phoneId);
                if (enquiry == null) {
                    continue;
                }
            }
            enquiry.addProperty("date_modified", now);
            ids.put(phoneId, text(enquiry, "enquiry_id"));
        }
        Map<String, String> historyIds = new HashMap<>();
        for (JsonObject phone : rows(body, "enquiry_history")) {
            String enquiryId = ids.get(text(phone, "enquiry_id"));
            if (enquiryId != null) {
                JsonObject history = blank("enquiry_history");
                copy(phone, history);
                history.addProperty("enquiry_history_id", String.valueOf(store.nextId("enquiry_history", "enquiry_history_id")));
                history.addProperty("enquiry_id", enquiryId);
                fill(history, "customer_id", DataStore.userId(user));
                fill(history, "name", userName(user));
                store.add("enquiry_history", history);
                historyIds.put(text(phone, "enquiry_history_id"), text(history, "enquiry_history_id"));
            }
        }
        for (JsonObject phone : rows(body, "enquiry_history_product")) {
            String historyId = historyIds.get(text(phone, "enquiry_history_id"));
            if (historyId != null) {
                JsonObject line = blank("enquiry_history_product");
                copy(phone, line, "ma_unit=unit", "value=unit_value");
                line.addProperty("enquiry_product_history_id", String.valueOf(store.nextId("enquiry_history_product", "enquiry_product_history_id")));
                line.addProperty("enquiry_history_id", historyId);
                line.addProperty("enquiry_id", ids.get(text(phone, "enquiry_id")));
                store.add("enquiry_history_product", line);
            }
        }
        for (JsonObject phone : rows(body, "enquiry_history_comment")) {
            String historyId = historyIds.get(text(phone, "enquiry_history_id"));
            if (historyId != null) {
                JsonObject comment = blank("enquiry_history_comment");
                copy(phone, comment);
                comment.addProperty("comment_id", String.valueOf(store.nextId("enquiry_history_comment", "comment_id")));
                comment.addProperty("enquiry_history_id", historyId);
                comment.addProperty("enquiry_id", ids.get(text(phone, "enquiry_id")));
                fill(comment, "customer_id", DataStore.userId(user));
                if (text(comment, "type").equals("2")) {
                    comment.addProperty("thumb", text(comment, "comment")); // a photo's address, which the download reads
                }
                store.add("enquiry_history_comment", comment);
            }
        }
        Set<String> enquiryIds = new LinkedHashSet<>(ids.values());
        reply.add("enquiries", select("enquiries", "enquiry_id", enquiryIds));
        reply.add("enquiry_history", select("enquiry_history", "enquiry_id", enquiryIds));
        reply.add("enquiry_history_product", select("enquiry_history_product", "enquiry_id", enquiryIds));
        reply.add("enquiry_history_comment", select("enquiry_history_comment", "enquiry_id", enquiryIds));
        return Reply.ok(reply);
    }

    // ------------------------------------------------------------------ payments and returns

    /**
     * Upload action 1 is a new payment, 2 an edit of a stored one; comments are added. Answers
     * payments and payment_history_table as paymentsData sends them.
     */
    private Reply payments(JsonObject body, JsonObject user, JsonObject reply) {
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonObject phone : rows(body, "payments")) {
            String phoneId = text(phone, "transaction_id");
            JsonObject payment;
            if (text(phone, "upload_action").equals("1")) {
                payment = blank("payments");
                copy(phone, payment, "flag_tick=Flag_tick");
                payment.addProperty("transaction_id", String.valueOf(store.nextId("payments", "transaction_id")));
                payment.addProperty("buyer_id", serverId(user, "organization", text(phone, "buyer_id")));
                fill(payment, "organization_id", DataStore.organizationId(user));
                store.add("payments", payment);
            } else {
                payment = find("payments", "transaction_id", phoneId);
                if (payment == null) {
                    continue;
                }
                if (!text(phone, "payment_status").isEmpty()) {
                    payment.addProperty("payment_status", text(phone, "payment_status"));
                }
            }
            payment.addProperty("customer_id", DataStore.userId(user));
            payment.addProperty("status", name("payment_status_table", "transaction_status_id", text(payment, "payment_status"), "name"));
            payment.addProperty("date_modified", DataStore.now());
            ids.put(phoneId, text(payment, "transaction_id"));
        }
        for (JsonObject phone : rows(body, "payment_history_table")) {
            String transactionId = ids.get(text(phone, "transaction_id"));
            if (transactionId != null) {
                JsonObject comment = blank("payment_history_table");
                copy(phone, comment);
                comment.addProperty("comment_id", String.valueOf(store.nextId("payment_history_table", "comment_id")));
                comment.addProperty("transaction_id", transactionId);
                fill(comment, "customer_id", DataStore.userId(user));
                store.add("payment_history_table", comment);
            }
        }
        Set<String> transactionIds = new LinkedHashSet<>(ids.values());
        reply.add("payments", select("payments", "transaction_id", transactionIds));
        reply.add("payment_history_table", select("payment_history_table", "transaction_id", transactionIds));
        return Reply.ok(reply);
    }

    /** Every uploaded return is new. Answers returns as returnsData sends them. */
    private Reply returns(JsonObject body, JsonObject user, JsonObject reply) {
        JsonObject customer = DataStore.customer(user);
        JsonArray stored = new JsonArray();
        for (JsonObject phone : rows(body, "returns")) {
            JsonObject row = blank("returns");
            copy(phone, row);
            row.addProperty("return_id", String.valueOf(store.nextId("returns", "return_id")));
            row.addProperty("order_id", serverId(user, "order", text(phone, "order_id")));
            row.addProperty("buyer_organization_id", serverId(user, "organization", text(phone, "buyer_organization_id")));
            fill(row, "seller_organization_id", DataStore.organizationId(user));
            row.addProperty("customer_id", DataStore.userId(user));
            row.addProperty("firstname", text(customer, "firstname"));
            row.addProperty("lastname", text(customer, "lastname"));
            if (toInt(text(row, "return_status_id")) == 0 && !store.table("return_status_table").isEmpty()) {
                row.addProperty("return_status_id", text(store.table("return_status_table").get(0), "return_status_id"));
            }
            row.addProperty("date_modified", DataStore.now());
            store.add("returns", row);
            stored.add(row);
        }
        reply.add("returns", stored);
        return Reply.ok(reply);
    }

    // ------------------------------------------------------------------ leads, tasks, expenses

    /**
     * Upload status "0" is a new lead, anything else a change to a stored one; history and contact
     * links are added. Answers leads, lead_history_table and lead_to_contact as leadsData sends
     * them.
     */
    private Reply leads(JsonObject body, JsonObject user, JsonObject reply) {
        String now = DataStore.now();
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonObject phone : rows(body, "leads")) {
            String phoneId = text(phone, "lead_id");
            JsonObject lead;
            if (text(phone, "lead_upload_status").equals("0")) {
                lead = blank("leads");
                copy(phone, lead);
                lead.addProperty("lead_id", String.valueOf(store.nextId("leads", "lead_id")));
                store.add("leads", lead);
                remember(user, "lead", phoneId, text(lead, "lead_id"));
            } else {
                lead = find("leads", "lead_id", phoneId);
                if (lead == null) {
                    continue;
                }
                copy(phone, lead);
            }
            fill(lead, "organization_id", DataStore.organizationId(user));
            fill(lead, "lead_owner_id", DataStore.userId(user));
            fill(lead, "lead_creator", DataStore.userId(user));
            lead.addProperty("date_modified", now);
            ids.put(phoneId, text(lead, "lead_id"));
        }
        for (JsonObject phone : rows(body, "lead_history_table")) {
            String leadId = ids.get(text(phone, "lead_id"));
            if (leadId != null) {
                JsonObject history = blank("lead_history_table");
                copy(phone, history, "employee_id=customer_id");
                history.addProperty("lead_history_id", String.valueOf(store.nextId("lead_history_table", "lead_history_id")));
                history.addProperty("lead_id", leadId);
                fill(history, "customer_id", DataStore.userId(user));
                store.add("lead_history_table", history);
            }
        }
        Set<String> leadIds = new LinkedHashSet<>(ids.values());
        for (JsonObject phone : rows(body, "lead_to_contact")) {
            JsonObject link = blank("lead_to_contact");
            copy(phone, link);
            link.addProperty("lead_contact_id", String.valueOf(store.nextId("lead_to_contact", "lead_contact_id")));
            link.addProperty("lead_id", serverId(user, "lead", text(phone, "lead_id")));
            link.addProperty("contact_id", serverId(user, "contact", text(phone, "contact_id")));
            fill(link, "organization_id", DataStore.organizationId(user));
            link.addProperty("date_modified", now);
            store.add("lead_to_contact", link);
            leadIds.add(text(link, "lead_id"));
        }
        reply.add("leads", select("leads", "lead_id", new LinkedHashSet<>(ids.values())));
        reply.add("lead_history_table", select("lead_history_table", "lead_id", new LinkedHashSet<>(ids.values())));
        reply.add("lead_to_contact", select("lead_to_contact", "lead_id", leadIds));
        return Reply.ok(reply);
    }

    /**
     * Contacts made on the phone (upload status 0) get a server id; edited ones are updated.
     * Answers the stored contacts as organizationsData sends them.
     */
    private Reply contacts(JsonObject body, JsonObject user, JsonObject reply) {
        JsonArray stored = new JsonArray();
        for (JsonObject phone : rows(body, "contacts")) {
            JsonObject contact;
            if (text(phone, "upload_status").equals("0")) {
                contact = blank("contacts");
                copy(phone, contact, "ma_city_id=city_id");
                contact.addProperty("contact_id", String.valueOf(store.nextId("contacts", "contact_id")));
                contact.addProperty("organization_id", DataStore.organizationId(user));
                store.add("contacts", contact);
                remember(user, "contact", text(phone, "contact_id"), text(contact, "contact_id"));
            } else {
                contact = find("contacts", "contact_id", text(phone, "contact_id"));
                if (contact == null) {
                    continue;
                }
                String contactId = text(contact, "contact_id");
                copy(phone, contact, "ma_city_id=city_id");
                contact.addProperty("contact_id", contactId);
            }
            contact.addProperty("date_modified", DataStore.now());
            stored.add(contact);
        }
        reply.add("contacts", stored);
        return Reply.ok(reply);
    }

    private static final String[] TASK_COLUMNS = {"ma_task_id=task_id", "ma_org_id=org_id", "ma_name=task_name",
            "ma_description=task_description", "ma_task_owner=task_owner", "ma_assigned_to=assigned_to_id",
            "ma_created_by=created_by", "ma_priority_id=priority_id", "ma_priority_name=priority", "ma_status_id=status_id",
            "ma_due_date=due_date", "ma_start_date_time=start_date_time", "ma_end_date_time=end_date_time",
            "ma_duration=duration", "ma_date_added=date_added"};

    /**
     * "Pending Server Upload" is a new task, "Pending Server Edit Upload" an edit; the status name
     * comes from the status table. Answers tasks as tasksData sends them.
     */
    private Reply tasks(JsonObject body, JsonObject user, JsonObject reply) {
        JsonArray stored = new JsonArray();
        for (JsonObject phone : rows(body, "tasks")) {
            JsonObject task;
            if (text(phone, "ma_status_name").equals("Pending Server Upload")) {
                task = blank("tasks");
                copy(phone, task, TASK_COLUMNS);
                task.addProperty("task_id", String.valueOf(store.nextId("tasks", "task_id")));
                store.add("tasks", task);
            } else {
                task = find("tasks", "task_id", text(phone, "ma_task_id"));
                if (task == null) {
                    continue;
                }
                String taskId = text(task, "task_id");
                copy(phone, task, TASK_COLUMNS);
                task.addProperty("task_id", taskId);
            }
            fill(task, "org_id", DataStore.organizationId(user));
            task.addProperty("status", name("tasksStatuses", "status_id", text(task, "status_id"), "name"));
            String leadId = serverId(user, "lead", text(phone, "lead_id"));
            String buyerId = serverId(user, "organization", text(phone, "buyer_id"));
            task.addProperty("lead_id", leadId.isEmpty() ? "null" : leadId);
            task.addProperty("buyer_id", buyerId.isEmpty() ? "null" : buyerId);
            task.addProperty("date_modified", DataStore.now());
            stored.add(task);
        }
        reply.add("tasks", stored);
        return Reply.ok(reply);
    }

    private static final String[] EXPENSE_COLUMNS = {"ma_expense_id=expense_id", "ma_expense_date=date",
            "ma_payee_name=payee", "image=images", "ma_expense_type=expense_type", "ma_expense_amount=amount"};

    /**
     * "Pending Upload" is a new expense, "Pending Edit Upload" an edit; the payment method name comes
     * from the payment methods. Answers expenses as expensesData sends them.
     */
    private Reply expenses(JsonObject body, JsonObject user, JsonObject reply) {
        JsonArray stored = new JsonArray();
        for (JsonObject phone : rows(body, "expenses")) {
            JsonObject expense;
            if (text(phone, "status").equals("Pending Upload")) {
                expense = blank("expenses");
                copy(phone, expense, EXPENSE_COLUMNS);
                expense.addProperty("expense_id", String.valueOf(store.nextId("expenses", "expense_id")));
                store.add("expenses", expense);
            } else {
                expense = find("expenses", "expense_id", text(phone, "ma_expense_id"));
                if (expense == null) {
                    continue;
                }
                String expenseId = text(expense, "expense_id");
                copy(phone, expense, EXPENSE_COLUMNS);
                expense.addProperty("expense_id", expenseId);
            }
            expense.addProperty("customer_id", DataStore.userId(user));
            expense.addProperty("payment_method_name", name("paymentMethods", "method_id", text(phone, "ma_method_id"), "name"));
            if (!text(phone, "comment_type").isEmpty()) {
                expense.addProperty("comment_type", text(phone, "comment_type"));
            }
            expense.addProperty("date_modified", DataStore.now());
            stored.add(expense);
        }
        reply.add("expenses", stored);
        return Reply.ok(reply);
    }

    // ------------------------------------------------------------------ stock audits and forms

    /**
     * Each stock audit becomes a requisition with its lines under "history", and each line's final
     * count the organization's stock of the product. Answers stock_audit as productsData sends it.
     */
    private Reply products(JsonObject body, JsonObject user, JsonObject reply) {
        int historyId = 0;
        for (JsonObject audit : store.table("stock_audit")) {
            if (audit.has("history") && audit.get("history").isJsonArray()) {
                for (JsonElement line : audit.getAsJsonArray("history")) {
                    historyId = Math.max(historyId, toInt(text(line.getAsJsonObject(), "history_id")));
                }
            }
        }
        JsonArray stored = new JsonArray();
        for (JsonObject phone : rows(body, "stock_audit")) {
            JsonObject audit = blank("stock_audit");
            copy(phone, audit, "ma_stock_audit_group_id=requisition_id", "total=total_quantity");
            String requisitionId = String.valueOf(store.nextId("stock_audit", "requisition_id"));
            audit.addProperty("requisition_id", requisitionId);
            audit.addProperty("customer_id", DataStore.userId(user));
            fill(audit, "org_requisition_id", "SA-" + text(audit, "organization_id") + "-" + requisitionId);
            JsonArray lines = new JsonArray();
            for (JsonObject phoneLine : rows(body, "stock_audit_history")) {
                if (text(phoneLine, "ma_stock_audit_group_id").equals(text(phone, "ma_stock_audit_group_id"))) {
                    JsonObject line = new JsonObject();
                    line.addProperty("history_id", String.valueOf(++historyId));
                    line.addProperty("product_id", text(phoneLine, "product_id"));
                    line.addProperty("initial_inventory", text(phoneLine, "ma_initial_quantity"));
                    line.addProperty("transaction_quantity", text(phoneLine, "ma_transaction_quantity"));
                    line.addProperty("final_quantity", text(phoneLine, "ma_final_quantity"));
                    line.addProperty("date", text(phoneLine, "date_added"));
                    line.addProperty("price", text(phoneLine, "price"));
                    line.addProperty("name", text(phoneLine, "name"));
                    line.addProperty("model", text(phoneLine, "model"));
                    lines.add(line);
                    stock(text(audit, "organization_id"), text(phoneLine, "product_id"), text(phoneLine, "ma_final_quantity"));
                    if (toInt(text(phoneLine, "batch_id")) != 0) {
                        audit.addProperty("batch_id", text(phoneLine, "batch_id"));
                    }
                }
            }
            audit.add("history", lines);
            audit.addProperty("date_modified", DataStore.now());
            store.add("stock_audit", audit);
            stored.add(audit);
        }
        reply.add("stock_audit", stored);
        return Reply.ok(reply);
    }

    /** Sets the organization's stock of the product (its product_quantity row). */
    private void stock(String organizationId, String productId, String quantity) {
        for (JsonObject row : store.table("product_quantity")) {
            if (text(row, "organization_id").equals(organizationId) && text(row, "product_id").equals(productId)) {
                row.addProperty("quantity", quantity);
            }
        }
    }

    /** The module a form belongs to (its source) and the kind of id its entity_id is. */
    private static String entityKind(String source) {
        switch (source) {
            case "1": return "order";
            case "2": return "enquiry";
            case "3": return "organization";
            case "5": return "lead";
            default: return "record";
        }
    }

    /**
     * A form the server holds for the same master and record is updated, any other is new; each
     * answer replaces the stored answer to its question. Answers form and form_answer as the
     * downloads send them.
     */
    private Reply forms(JsonObject body, JsonObject user, JsonObject reply) {
        String now = DataStore.now();
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonObject phone : rows(body, "form")) {
            String phoneId = text(phone, "form_id");
            String entityId = serverId(user, entityKind(text(phone, "source")), text(phone, "entity_id"));
            JsonObject form = find("form", "form_id", phoneId);
            if (form == null || !text(form, "form_master_id").equals(text(phone, "form_master_id"))
                    || !text(form, "entity_id").equals(entityId)) {
                form = blank("form");
                copy(phone, form);
                form.addProperty("form_id", String.valueOf(store.nextId("form", "form_id")));
                form.addProperty("entity_id", entityId);
                form.addProperty("form_name", name("form_master", "form_master_id", text(phone, "form_master_id"), "name"));
                form.addProperty("added_by_id", DataStore.userId(user));
                form.addProperty("added_by_name", userName(user));
                form.addProperty("deleted_flag", "0");
                store.add("form", form);
            }
            form.addProperty("date_modified", now);
            ids.put(phoneId, text(form, "form_id"));
        }
        for (JsonObject phone : rows(body, "form_answer")) {
            String formId = ids.get(text(phone, "form_id"));
            if (formId == null) {
                continue;
            }
            JsonObject answer = null;
            for (JsonObject row : store.table("form_answer")) {
                if (text(row, "form_id").equals(formId) && text(row, "question_id").equals(text(phone, "question_id"))) {
                    answer = row;
                }
            }
            if (answer == null) {
                answer = blank("form_answer");
                answer.addProperty("answer_id", String.valueOf(store.nextId("form_answer", "answer_id")));
                answer.addProperty("form_id", formId);
                answer.addProperty("question_id", text(phone, "question_id"));
                answer.addProperty("date_added", text(phone, "date_added"));
                store.add("form_answer", answer);
            }
            answer.addProperty("answer_content", text(phone, "answer_content"));
        }
        Set<String> formIds = new LinkedHashSet<>(ids.values());
        reply.add("form", select("form", "form_id", formIds));
        reply.add("form_answer", select("form_answer", "form_id", formIds));
        return Reply.ok(reply);
    }

    // ------------------------------------------------------------------ feeds and locations

    /** Records, per user and feed message, the read status the phone reports. */
    private Reply feeds(JsonObject body, JsonObject user, JsonObject reply) {
        String userId = DataStore.userId(user);
        for (JsonObject phone : rows(body, "feeds")) {
            JsonObject status = null;
            for (JsonObject row : store.table("feed_status")) {
                if (text(row, "customer_id").equals(userId) && text(row, "fcm_message_id").equals(text(phone, "fcm_message_id"))) {
                    status = row;
                }
            }
            if (status == null) {
                status = new JsonObject();
                status.addProperty("customer_id", userId);
                status.addProperty("fcm_message_id", text(phone, "fcm_message_id"));
                store.add("feed_status", status);
            }
            status.addProperty("read_status", text(phone, "read_status"));
            status.addProperty("date_modified", DataStore.now());
        }
        return Reply.ok(reply);
    }

    /** Keeps the user's tracked points. */
    private Reply locations(JsonObject body, JsonObject user, JsonObject reply) {
        for (JsonObject phone : rows(body, "locations")) {
            JsonObject point = phone.deepCopy();
            point.addProperty("location_id", String.valueOf(store.nextId("locations", "location_id")));
            point.addProperty("customer_id", DataStore.userId(user));
            point.addProperty("date_added", DataStore.now());
            store.add("locations", point);
        }
        return Reply.ok(reply);
    }

    /** Keeps the log file the phone sends when pulled, one per user and file name (the day's). */
    private Reply logFile(JsonObject body, JsonObject user, JsonObject reply) {
        String userId = DataStore.userId(user);
        store.table("log_files").removeIf(row -> text(row, "customer_id").equals(userId)
                && text(row, "file_name").equals(text(body, "file_name")));
        JsonObject file = new JsonObject();
        file.addProperty("customer_id", userId);
        file.addProperty("file_name", text(body, "file_name"));
        file.addProperty("log", text(body, "log"));
        file.addProperty("date_added", DataStore.now());
        store.add("log_files", file);
        return Reply.ok(reply);
    }

    // ------------------------------------------------------------------ helpers

    /** The objects of the body's array key; none when it is missing. */
    private static List<JsonObject> rows(JsonObject body, String key) {
        List<JsonObject> rows = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement row : body.getAsJsonArray(key)) {
                if (row.isJsonObject()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return rows;
    }

    /**
     * A new row of the table with every key of the table's first row: "0" where that row holds a
     * number, "null" where it holds the text null, "" otherwise, so the phone's readers find every
     * key they read.
     */
    private JsonObject blank(String table) {
        JsonObject row = new JsonObject();
        List<JsonObject> rows = store.table(table);
        if (!rows.isEmpty()) {
            for (Map.Entry<String, JsonElement> entry : rows.get(0).entrySet()) {
                String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
                row.addProperty(entry.getKey(), value.equals("null") ? "null" : value.matches("-?\\d+(\\.\\d+)?") ? "0" : "");
            }
        }
        return row;
    }

    /**
     * Copies the phone's values of the keys the row has; a rename "phone=server" takes the phone
     * column under the server's key. Null values are left out.
     */
    private static void copy(JsonObject phone, JsonObject row, String... renames) {
        Map<String, String> names = new HashMap<>();
        for (String rename : renames) {
            names.put(rename.substring(0, rename.indexOf('=')), rename.substring(rename.indexOf('=') + 1));
        }
        for (Map.Entry<String, JsonElement> entry : phone.entrySet()) {
            String key = names.getOrDefault(entry.getKey(), entry.getKey());
            if (row.has(key) && !entry.getValue().isJsonNull()) {
                row.addProperty(key, entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }
    }

    /** Sets key to value when the row has no value for it yet ("" or "0"). */
    private static void fill(JsonObject row, String key, String value) {
        if (text(row, key).isEmpty() || text(row, key).equals("0")) {
            row.addProperty(key, value);
        }
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject row : store.table(table)) {
            if (text(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The name column of the row whose key holds value; "" when there is none. */
    private String name(String table, String key, String value, String nameKey) {
        JsonObject row = find(table, key, value);
        return row == null ? "" : text(row, nameKey);
    }

    private JsonArray select(String table, String key, Set<String> values) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : store.table(table)) {
            if (values.contains(text(row, key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String userName(JsonObject user) {
        JsonObject customer = DataStore.customer(user);
        return (text(customer, "firstname") + " " + text(customer, "lastname")).trim();
    }

    private void remember(JsonObject user, String kind, String phoneId, String serverId) {
        phoneIds.computeIfAbsent(DataStore.userId(user), key -> new HashMap<>()).put(kind + ":" + phoneId, serverId);
    }

    /** The server's id for a row the phone knows under phoneId; phoneId itself when it has none. */
    private String serverId(JsonObject user, String kind, String phoneId) {
        Map<String, String> ids = phoneIds.get(DataStore.userId(user));
        return ids == null ? phoneId : ids.getOrDefault(kind + ":" + phoneId, phoneId);
    }
}
