package app.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.vallafen.util.Vallafen;

import app.db.AppConstants;
import app.contact.ContactInteractorImpl;
import app.db.ColumnNames;
import app.expense.ExpenseInteractor;
import app.feed.FeedStore;
import app.lead.data.LeadRepository;
import app.location3.LocationManager2;
import app.model.AttendanceSnapshot;
import app.order.OrderInteractorImpl;
import app.organization.OrganizationInteractor;
import app.payment.PaymentStore;
import app.product.ProductInteractor;
import app.repository.EnquiryInteractorImpl;
import app.task.TaskDatabase;
import app.util.HttpRequester;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.widget.FormInteractorImpl;
import buyer.BuyerStore;
import returns.ReturnRepository;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends what was created or changed on the phone to the server, module by module, during a sync
 * (SyncAdapter), and assigns beats to a buyer found on the server (ValidatedOrganizationProfile).
 * Each upload reads the rows the module's store marks as pending, posts them as JSON to
 * feed/rest_api_v3/upload&lt;Module&gt; and, once the server has accepted them, replaces the pending
 * local rows with the rows the server answers, which carry the server's ids. A refused or
 * unreadable answer throws, so the sync fails and the rows stay pending for the next one.
 */
public class UploadInteractorImpl {

    private static final String TAG = "UploadInteractorImpl";
    /** Tracked locations are sent in packets of this many rows. */
    private static final int LOCATION_PACKET_SIZE = 50;

    Context context;
    MiscUtil helper;
    ColumnNames columns;
    SQLiteDatabase database;

    public UploadInteractorImpl(Context context) {
        this.context = context;
        helper = new MiscUtil(context);
        columns = new ColumnNames();
    }

    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = Vallafen.getDatabase(context);
        }
    }

    /** Every row of the cursor as a JSON object keyed by column name; the cursor is closed. */
    private JSONArray rows(Cursor cursor) throws JSONException {
        JSONArray rows = new JSONArray();
        if (cursor.moveToFirst()) {
            do {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : MiscUtil.columnText(cursor, i));
                    attachPhoto(row, cursor.getColumnName(i));
                }
                rows.put(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * A photo taken on the phone goes up with the record that names it: its content, in Base64,
     * under "files" by the column's name; the server keeps it and answers its address in that
     * column. A copy the image download stored goes up as the address it came from, so no photo
     * is sent twice.
     */
    private void attachPhoto(JSONObject row, String column) throws JSONException {
        String path = row.optString(column);
        if (path.startsWith("[")) {
            // A list of one photo's path (a return's image) goes up as that photo; other text names none.
            try {
                path = new JSONArray(path).optString(0);
            } catch (JSONException notAList) {
                return;
            }
        }
        File photo = new File(path);
        if (!photo.isAbsolute() || !photo.isFile()) {
            return;
        }
        openDatabase();
        try (Cursor downloaded = database.query(columns.maImageCache, new String[]{columns.imagePath},
                columns.localPath + " = ?", new String[]{path}, null, null, null)) {
            if (downloaded.moveToFirst()) {
                row.put(column, downloaded.getString(0));
                return;
            }
        }
        byte[] content = new byte[(int) photo.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(photo))) {
            in.readFully(content);
        } catch (IOException e) {
            throw new JSONException("Photo not read: " + photo);
        }
        if (!row.has("files")) {
            row.put("files", new JSONObject());
        }
        row.put(column, path);
        row.getJSONObject("files").put(column, Base64.encodeToString(content, Base64.NO_WRAP));
    }

    private JSONArray rows(String sql, String... args) throws JSONException {
        openDatabase();
        return rows(database.rawQuery(sql, args));
    }

    private static void append(JSONArray to, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            to.put(rows.get(i));
        }
    }

    /**
     * Posts the body to the named route with the access token and returns the server's answer,
     * which must say "success":true.
     */
    private JSONObject post(String route, JSONObject body) throws IOException, JSONException {
        String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/" + route + "&token=" + helper.getTokenValue(25);
        JSONObject reply = new JSONObject(new HttpRequester(context).sendJsonRequest(url, body.toString()));
        if (!reply.getBoolean("success")) {
            throw new IOException(route + " refused: " + reply.optString("error"));
        }
        Log.d(TAG, route + " accepted");
        return reply;
    }

    /**
     * Runs the SQL statements the server sends under "queries" in its userData answer, in order.
     */
    public void runSqlQueries(JSONObject userData) throws JSONException {
        if (!userData.has("queries")) {
            return;
        }
        JSONArray queries = userData.getJSONArray("queries");
        openDatabase();
        for (int i = 0; i < queries.length(); i++) {
            Log.d(TAG, "server query " + queries.getString(i));
            database.execSQL(queries.getString(i));
        }
    }

    /**
     * New buyers (status "0") and edited buyers (status "4") with their beats, relations, and the
     * buyer history (visits and comments) not yet uploaded, then their forms.
     */
    public void uploadOrganizations() throws IOException, JSONException {
        OrganizationInteractor organizationStore = new OrganizationInteractor(context);
        JSONArray organizations = rows(organizationStore.queryOrganizations());
        JSONArray beats = new JSONArray();
        for (int i = 0; i < organizations.length(); i++) {
            append(beats, rows("SELECT * FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = ?",
                    organizations.getJSONObject(i).getString(columns.maOrganizationId)));
        }
        JSONArray edited = rows("SELECT * FROM " + columns.maOrganization + " WHERE " + columns.maStatus + " = ?", "4");
        for (int i = 0; i < edited.length(); i++) {
            append(beats, rows("SELECT * FROM " + columns.maBeatToBuyers + " WHERE " + columns.buyerId + " = ?",
                    edited.getJSONObject(i).getString(columns.maOrganizationId)));
        }
        JSONArray relations = rows("SELECT * FROM " + columns.maOrganizationRelations + " WHERE " + columns.status + " = ?", "4");
        JSONArray history = rows("SELECT * FROM " + columns.maBuyerHistory + " WHERE " + columns.uploadStatus + " = ?", "0");
        if (organizations.length() + edited.length() + relations.length() + history.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("organizations", organizations);
        body.put("beat_to_buyers", beats);
        body.put("edited_organizations", edited);
        body.put("relations", relations);
        body.put("buyer_history", history);
        JSONObject reply = post("uploadOrganizations", body);

        for (int i = 0; i < organizations.length(); i++) {
            int organizationId = organizations.getJSONObject(i).getInt(columns.maOrganizationId);
            organizationStore.deleteBeatBuyerLinks(organizationId);
            organizationStore.deleteOrganizationRelations(organizationId);
            organizationStore.deleteOrganization(organizationId);
        }
        for (int i = 0; i < edited.length(); i++) {
            organizationStore.deleteBeatBuyerLinks(edited.getJSONObject(i).getInt(columns.maOrganizationId));
            organizationStore.deleteOrganizationRelations(edited.getJSONObject(i).getInt(columns.maOrganizationId));
        }
        for (int i = 0; i < relations.length(); i++) {
            organizationStore.deleteOrganizationRelations(relations.getJSONObject(i).getInt(columns.buyerId));
        }
        organizationStore.markSynced();
        for (int i = 0; i < history.length(); i++) {
            organizationStore.deleteBuyerHistory(history.getJSONObject(i).getInt(columns.buyerHistoryId));
        }
        organizationStore.saveOrganizationLinks(reply.getJSONArray("relations"));
        BuyerStore buyerStore = new BuyerStore(context);
        buyerStore.insertBuyers(reply.getJSONArray("buyers"));
        buyerStore.release();
        organizationStore.saveBeatToBuyers(reply.getJSONArray("beat_to_buyers"));
        organizationStore.saveBuyerHistory(reply.getJSONArray("buyer_history"));
        uploadForms();
    }

    /**
     * New orders ("Pending Upload") with their products, totals, history and location, and the new
     * history of orders already on the server ("Pending History Upload"), then their forms.
     */
    public void uploadOrders() throws IOException, JSONException {
        OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
        JSONArray orders = rows(orderStore.getAllOrdersCursor());
        if (orders.length() == 0) {
            return;
        }
        JSONArray products = new JSONArray();
        JSONArray totals = new JSONArray();
        JSONArray histories = new JSONArray();
        JSONArray locations = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            int orderId = orders.getJSONObject(i).getInt(columns.orderId);
            if (orders.getJSONObject(i).getString(columns.status).equals("Pending Upload")) {
                append(products, rows(orderStore.getProductsCursor(orderId)));
                append(totals, rows(orderStore.getOrderTotalsCursor(orderId)));
                append(locations, rows(orderStore.queryRawCursor(String.valueOf(orderId))));
            }
            append(histories, rows(orderStore.getRawCursor(String.valueOf(orderId))));
        }
        JSONObject body = new JSONObject();
        body.put("orders", orders);
        body.put("order_products", products);
        body.put("order_totals", totals);
        body.put("order_history", histories);
        body.put("locations", locations);
        JSONObject reply = post("uploadOrders", body);

        for (int i = 0; i < orders.length(); i++) {
            orderStore.deleteOrderAllTables(orders.getJSONObject(i).getInt(columns.orderId));
        }
        orderStore.saveOrders(reply.getJSONArray("orders"));
        orderStore.saveOrderProducts(reply.getJSONArray("order_products"));
        orderStore.saveOrderTotals(reply.getJSONArray("order_totals"));
        orderStore.saveOrderHistories(reply.getJSONArray("order_history"));
        // The orders' forms go up with them, now that the server knows the orders' new ids.
        uploadForms();
    }

    /**
     * New enquiries and new history of enquiries already on the server, each history with its
     * products and comments, then their forms.
     */
    public void uploadEnquiries() throws IOException, JSONException {
        EnquiryInteractorImpl enquiryStore = new EnquiryInteractorImpl(context);
        JSONArray enquiries = rows(enquiryStore.getPendingUploadCursor());
        if (enquiries.length() == 0) {
            return;
        }
        JSONArray histories = new JSONArray();
        JSONArray products = new JSONArray();
        JSONArray comments = new JSONArray();
        for (int i = 0; i < enquiries.length(); i++) {
            int enquiryId = enquiries.getJSONObject(i).getInt(columns.enquiryId);
            JSONArray enquiryHistories = rows(enquiryStore.getPendingHistoryCursor(enquiryId));
            for (int j = 0; j < enquiryHistories.length(); j++) {
                int historyId = enquiryHistories.getJSONObject(j).getInt(columns.enquiryHistoryId);
                append(products, rows(enquiryStore.getProductHistoryCursor(enquiryId, historyId)));
                append(comments, rows(enquiryStore.getHistoryCommentCursor(enquiryId, historyId)));
            }
            append(histories, enquiryHistories);
        }
        JSONObject body = new JSONObject();
        body.put("enquiries", enquiries);
        body.put("enquiry_history", histories);
        body.put("enquiry_history_product", products);
        body.put("enquiry_history_comment", comments);
        JSONObject reply = post("uploadEnquiries", body);

        for (int i = 0; i < enquiries.length(); i++) {
            enquiryStore.deleteEnquiry(enquiries.getJSONObject(i).getInt(columns.enquiryId));
        }
        enquiryStore.saveServerEnquiries(reply.getJSONArray("enquiries"));
        enquiryStore.saveServerHistories(reply.getJSONArray("enquiry_history"));
        enquiryStore.saveServerProductHistories(reply.getJSONArray("enquiry_history_product"));
        enquiryStore.saveHistoryComments(reply.getJSONArray("enquiry_history_comment"));
        uploadForms();
    }

    /** New and edited payments (with their location) and their comments not yet uploaded. */
    public void uploadPayments() throws IOException, JSONException {
        PaymentStore paymentStore = new PaymentStore(context);
        JSONArray payments = rows(paymentStore.getPendingUploads());
        if (payments.length() == 0) {
            return;
        }
        JSONArray comments = new JSONArray();
        for (int i = 0; i < payments.length(); i++) {
            append(comments, rows(paymentStore.getUnsyncedItems(payments.getJSONObject(i).getString(columns.transactionId))));
        }
        JSONObject body = new JSONObject();
        body.put("payments", payments);
        body.put("payment_history_table", comments);
        JSONObject reply = post("uploadPayments", body);

        for (int i = 0; i < payments.length(); i++) {
            int transactionId = payments.getJSONObject(i).getInt(columns.transactionId);
            paymentStore.deleteItems(transactionId);
            paymentStore.deleteComments(transactionId);
            paymentStore.deletePayment(transactionId);
        }
        paymentStore.importPayments(reply.getJSONArray("payments"));
        paymentStore.importComments(reply.getJSONArray("payment_history_table"));
    }

    /** Returns entered on the phone, still "Pending Upload". */
    public void uploadReturns() throws IOException, JSONException {
        JSONArray returns = rows("SELECT * FROM " + columns.maReturn + " WHERE " + columns.status + " = ?", "Pending Upload");
        if (returns.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("returns", returns);
        JSONObject reply = post("uploadReturns", body);

        ReturnRepository returnStore = new ReturnRepository(context);
        for (int i = 0; i < returns.length(); i++) {
            returnStore.deleteReturn(returns.getJSONObject(i).getInt(columns.returnId));
        }
        returnStore.insertReturnsFromJson(reply.getJSONArray("returns"));
        returnStore.release();
    }

    /**
     * New and changed leads with their pending history, and lead contacts not yet uploaded, then
     * the leads' forms. A link to a contact made on the phone waits for the contact's upload, which
     * sends it after the contact, under the contact's server id.
     */
    public void uploadLeads() throws IOException, JSONException {
        LeadRepository leadStore = new LeadRepository(context);
        JSONArray leads = rows(leadStore.getPendingUploadLeads());
        JSONArray contacts = rows("SELECT * FROM " + columns.maLeadToContact + " WHERE " + columns.uploadStatus + " != ? AND "
                + columns.contactId + " NOT IN (SELECT " + columns.contactId + " FROM " + columns.maContacts + " WHERE "
                + columns.uploadStatus + " = ?)", "1", "0");
        if (leads.length() + contacts.length() == 0) {
            return;
        }
        JSONArray histories = new JSONArray();
        for (int i = 0; i < leads.length(); i++) {
            append(histories, rows("SELECT * FROM " + columns.maLeadHistory + " WHERE " + columns.leadId + " = ? AND "
                    + columns.status + " = ?", leads.getJSONObject(i).getString(columns.leadId), "Pending History Upload"));
        }
        JSONObject body = new JSONObject();
        body.put("leads", leads);
        body.put("lead_history_table", histories);
        body.put("lead_to_contact", contacts);
        JSONObject reply = post("uploadLeads", body);

        for (int i = 0; i < leads.length(); i++) {
            leadStore.deleteLeadCascade(leads.getJSONObject(i).getInt(columns.leadId));
        }
        openDatabase();
        for (int i = 0; i < contacts.length(); i++) {
            database.delete(columns.maLeadToContact, columns.leadContactId + " = ?",
                    new String[]{contacts.getJSONObject(i).getString(columns.leadContactId)});
        }
        leadStore.saveLeadsFromServer(reply.getJSONArray("leads"));
        leadStore.saveLeadHistoryFromServer(reply.getJSONArray("lead_history_table"));
        leadStore.saveLeadContacts(reply.getJSONArray("lead_to_contact"));
        uploadForms();
    }

    /** Contacts added or edited on the phone, then the lead links that name them. */
    public void uploadContacts() throws IOException, JSONException {
        ContactInteractorImpl contactStore = new ContactInteractorImpl(context);
        JSONArray contacts = rows(contactStore.getPendingUploadContacts());
        if (contacts.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("contacts", contacts);
        JSONObject reply = post("uploadContacts", body);

        for (int i = 0; i < contacts.length(); i++) {
            contactStore.deleteContact(contacts.getJSONObject(i).getInt(columns.contactId));
        }
        contactStore.saveContactsFromJson(reply.getJSONArray("contacts"));
        // The links go up with them, now that the server knows the contacts' new ids.
        uploadLeads();
    }

    /** New and edited tasks. */
    public void uploadTasks() throws IOException, JSONException {
        TaskDatabase taskStore = new TaskDatabase(context);
        JSONArray tasks = rows(taskStore.getPendingUploads());
        if (tasks.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("tasks", tasks);
        JSONObject reply = post("uploadTasks", body);

        for (int i = 0; i < tasks.length(); i++) {
            int taskId = tasks.getJSONObject(i).getInt(columns.maTaskId);
            taskStore.deleteTask(taskId);
            taskStore.deleteTaskLocations(taskId);
        }
        taskStore.saveTasks(reply.getJSONArray("tasks"));
    }

    /** New and edited expenses. */
    public void uploadExpenses() throws IOException, JSONException {
        ExpenseInteractor expenseStore = new ExpenseInteractor(context);
        JSONArray expenses = rows(expenseStore.getPendingUploadExpenses());
        if (expenses.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("expenses", expenses);
        JSONObject reply = post("uploadExpenses", body);

        for (int i = 0; i < expenses.length(); i++) {
            int expenseId = expenses.getJSONObject(i).getInt(columns.expenseId);
            expenseStore.deleteExpense(expenseId);
            expenseStore.deleteExpenseLocation(expenseId);
        }
        expenseStore.saveExpenses(reply.getJSONArray("expenses"));
    }

    /** The day's log file, which the server pulls with a push (PullLogFileWork). */
    public void uploadLogFile(File file) throws IOException, JSONException {
        byte[] log = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(log);
        }
        JSONObject body = new JSONObject();
        body.put("file_name", file.getName());
        body.put("log", new String(log, "UTF-8"));
        post("uploadLogFile", body);
    }

    /** Stock audits taken on the phone, each with its product lines. */
    public void uploadProducts() throws IOException, JSONException {
        ProductInteractor productStore = new ProductInteractor(context);
        JSONArray audits = rows(productStore.queryPendingStockAudits());
        if (audits.length() == 0) {
            return;
        }
        JSONArray lines = new JSONArray();
        for (int i = 0; i < audits.length(); i++) {
            append(lines, rows(productStore.queryStockAuditByGroup(audits.getJSONObject(i).getInt(columns.maStockAuditGroupId))));
        }
        JSONObject body = new JSONObject();
        body.put("stock_audit", audits);
        body.put("stock_audit_history", lines);
        JSONObject reply = post("uploadProducts", body);

        openDatabase();
        for (int i = 0; i < audits.length(); i++) {
            String[] groupId = {audits.getJSONObject(i).getString(columns.maStockAuditGroupId)};
            database.delete(columns.maStockAuditHistory, columns.maStockAuditGroupId + " = ?", groupId);
            database.delete(columns.maStockAuditGroupHistory, columns.maStockAuditGroupId + " = ?", groupId);
        }
        productStore.saveRequisitionHistory(reply.getJSONArray("stock_audit"));
    }

    /**
     * Forms filled or changed on the phone, each with all its answers. The form of an order,
     * enquiry, buyer or lead made on the phone waits for its record's upload, which sends it after
     * the record, under the record's server id.
     */
    public void uploadForms() throws IOException, JSONException {
        JSONArray forms = rows("SELECT * FROM " + columns.maForm + " WHERE " + columns.syncStatus + " = ?"
                + waitsFor(columns.maOrder, columns.orderId, columns.status)
                + waitsFor(columns.enquiryTable, columns.enquiryId, columns.uploadStatus)
                + waitsFor(columns.maOrganization, columns.maOrganizationId, columns.maStatus)
                + waitsFor(columns.maLeads, columns.leadId, columns.leadUploadStatus), "0",
                "1", "Pending Upload", "2", "Pending Upload", "3", "0", "5", "0");
        if (forms.length() == 0) {
            return;
        }
        JSONArray answers = new JSONArray();
        for (int i = 0; i < forms.length(); i++) {
            append(answers, rows("SELECT * FROM " + columns.maFormAnswer + " WHERE " + columns.formId + " = ?",
                    forms.getJSONObject(i).getString(columns.formId)));
        }
        JSONObject body = new JSONObject();
        body.put("form", forms);
        body.put("form_answer", answers);
        JSONObject reply = post("uploadForms", body);

        openDatabase();
        for (int i = 0; i < forms.length(); i++) {
            String[] formId = {forms.getJSONObject(i).getString(columns.formId)};
            database.delete(columns.maFormAnswer, columns.formId + " = ?", formId);
            database.delete(columns.maForm, columns.formId + " = ?", formId);
        }
        FormInteractorImpl formStore = new FormInteractorImpl(context);
        formStore.saveForms(reply.getJSONArray("form"));
        formStore.saveFormAnswers(reply.getJSONArray("form_answer"));
    }

    /** Leaves out the forms of one source (a parameter) whose record in table still has the status (a parameter) of a new one. */
    private String waitsFor(String table, String id, String status) {
        return " AND NOT (" + columns.sourceType + " = ? AND " + columns.entityId + " IN (SELECT " + id + " FROM " + table
                + " WHERE " + status + " = ?))";
    }

    /** The feeds this user has received and not read yet. */
    public void uploadFeeds() throws IOException, JSONException {
        JSONArray feeds = rows(new FeedStore(context).getUnreadCursor());
        if (feeds.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("feeds", feeds);
        post("uploadFeeds", body);
    }

    /** The stored tracking and attendance locations, oldest first, in packets. */
    public JSONArray buildLocationPackets() throws JSONException {
        JSONArray points = rows(new OrganizationInteractor(context).queryOrganizationTypes());
        JSONArray packets = new JSONArray();
        JSONArray packet = new JSONArray();
        for (int i = 0; i < points.length(); i++) {
            packet.put(points.get(i));
            if (packet.length() == LOCATION_PACKET_SIZE || i == points.length() - 1) {
                packets.put(packet);
                packet = new JSONArray();
            }
        }
        return packets;
    }

    /** The points of one packet with the fields the server takes. */
    public JSONArray chunkArray(JSONArray packet) throws JSONException {
        String[] fields = {columns.locationId, columns.type, columns.latitude, columns.longitude, columns.accuracy,
                columns.startTimestamp, columns.endTimestamp, columns.batteryLevel, columns.comment};
        JSONArray chunk = new JSONArray();
        for (int i = 0; i < packet.length(); i++) {
            JSONObject point = new JSONObject();
            for (String field : fields) {
                point.put(field, packet.getJSONObject(i).opt(field));
            }
            chunk.put(point);
        }
        return chunk;
    }

    /**
     * Sends one chunk of points; offset is the number of points sent before it in this sync. The
     * points the server accepted are removed from the phone.
     */
    public void uploadLocations(JSONArray array, int offset) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("offset", offset);
        body.put("locations", array);
        post("uploadLocations", body);
        OrganizationInteractor organizationStore = new OrganizationInteractor(context);
        for (int i = 0; i < array.length(); i++) {
            organizationStore.deleteBuyerById(array.getJSONObject(i).getInt(columns.locationId));
        }
    }

    /**
     * Reports the device state with the stored device-info records, the same report LocationTracker
     * sends with the login check; comment says why it is sent. The records are cleared once the
     * server has taken them.
     */
    public void uploadDeviceInfo(String comment) throws IOException, JSONException, PackageManager.NameNotFoundException {
        SharedPreferences prefs = context.getSharedPreferences("Vallafen", 0);
        SessionManager session = new SessionManager(context);
        String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/validateLogin&email="
                + URLEncoder.encode(session.getEmail(), "UTF-8") + "&password=" + URLEncoder.encode(prefs.getString("password", ""), "UTF-8")
                + "&gcmToken=" + URLEncoder.encode(prefs.getString("GCMToken", ""), "UTF-8") + "&gcmFlag=0&key=12345&syncdate=" + prefs.getString("lastSyncDate", "0").replace(" ", "*") + "&date=0";
        JSONObject json = new JSONObject();
        json.accumulate("fingerprint", Build.FINGERPRINT);
        json.accumulate("customerId", session.getCustomerId());
        json.accumulate("android_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        json.accumulate("database_version", 58);
        json.accumulate("service_running", helper.isServiceRunning(AppConstants.serviceClassName) ? 1 : 0);
        json.accumulate("gps_present", helper.isGpsEnabled() ? 1 : 0);
        json.accumulate("location_enabled", helper.isLocationEnabled() ? 1 : 0);
        json.accumulate("notification_enabled", helper.isNotificationEnabled() ? 1 : 0);
        json.accumulate("device_permission", helper.getDevicePermissions().toString());
        json.accumulate("network_available", helper.getOperatorName());
        json.accumulate("comment", comment);
        LocationManager2 locationStore = new LocationManager2(context);
        JSONArray deviceInfoList = new JSONArray();
        for (AttendanceSnapshot deviceInfo : locationStore.getDeviceInfoList()) {
            JSONObject jsonDeviceInfo = new JSONObject();
            jsonDeviceInfo.put(columns.customerId, session.getCustomerId());
            jsonDeviceInfo.put(columns.serviceRunning, deviceInfo.getService());
            jsonDeviceInfo.put(columns.locationEnabled, deviceInfo.getLocationEnabled());
            jsonDeviceInfo.put(columns.notificationEnabled, deviceInfo.getNotification());
            jsonDeviceInfo.put(columns.networkAvailable, deviceInfo.getNetwork());
            jsonDeviceInfo.put(columns.mobileData, deviceInfo.getMobileData());
            jsonDeviceInfo.put(columns.wifiEnabled, deviceInfo.getWifiEnabled());
            jsonDeviceInfo.put(columns.airPlaneMode, deviceInfo.getAirplaneMode());
            jsonDeviceInfo.put(columns.comment, deviceInfo.getData());
            jsonDeviceInfo.put(columns.type, deviceInfo.getBatteryLevel());
            jsonDeviceInfo.put(columns.dateAdded, deviceInfo.getAddress());
            deviceInfoList.put(jsonDeviceInfo);
        }
        json.put("device_info_list", deviceInfoList);
        JSONObject reply = new JSONObject(new HttpRequester(context).sendJsonRequest(url, json.toString()));
        if (reply.getBoolean("success")) {
            locationStore.clearDeviceInfo();
        }
    }

    /**
     * Puts the buyer on the chosen beats of this user. True when the server answers
     * {"success":true}.
     */
    public boolean assignBeats(HttpRequester httpRequester, String lastSyncDate, String token, String organizationId,
                               JSONArray beats) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("organization_id", organizationId);
        body.put("beats", beats);
        String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/assignBeats&token=" + token
                + "&syncdate=" + lastSyncDate;
        return AppConstants.successResponse.equals(httpRequester.sendJsonRequest(url, body.toString()));
    }
}
