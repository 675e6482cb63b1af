package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallafen.feeds.FeedsDatabase;
import com.vallafen.geofencing.GeofenceDao;
import com.vallafen.reports.AttendanceDetails;
import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.contact.ContactInteractorImpl;
import app.db.sellers.OrganizationWriter;
import app.expense.ExpenseInteractor;
import app.geofence.GeofenceEvent;
import app.geofence.GeofenceRecord;
import app.lead.data.LeadRepository;
import app.organization.OrganizationInteractor;
import app.product.ProductInteractor;
import app.target.TargetStore;
import app.task.TaskDatabase;
import app.widget.FormInteractorImpl;
import buyer.BuyerStore;
import returns.ReturnRepository;
import v4.ImageCache;

/**
 * Opens the database as a fresh install creates it and runs, against it, the statements the data
 * classes use for each table: their own save methods fed with the stub server's data, then reads.
 * A table or column the schema lacks makes a statement throw or a save store no row. The data
 * classes reach the same file through Vallafen.getDatabase, as in the app, because their helpers
 * (MiscUtil settings reads) use that connection inside their transactions; this test's own handle
 * only runs single statements between their calls.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ColumnNames columns = new ColumnNames();
    private SQLiteDatabase db;
    private JSONObject tables;

    @Before
    public void openFreshDatabase() throws Exception {
        Vallafen.resetDatabase();
        db = new DatabaseHelper(context).getWritableDatabase();
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        tables = new JSONObject(json).getJSONObject("tables");
    }

    @After
    public void close() {
        Vallafen.resetDatabase();
        db.close();
    }

    private JSONArray table(String name) throws Exception {
        return tables.getJSONArray(name);
    }

    private int count(String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    private void assertRows(String table) {
        assertTrue(table + " holds no row", count("SELECT * FROM " + table) > 0);
    }

    @Test
    public void freshInstallSeedsSettingsVisitReasonsAndPaymentStatuses() {
        // FlagStore reads types 59 to 61; MiscUtil falls back to its defaults for missing types.
        assertEquals(1, count("SELECT " + columns.value + " FROM " + columns.maValues + " WHERE " + columns.type
                + " = 61"));
        assertEquals(1, count("SELECT " + columns.value + " FROM " + columns.maValues + " WHERE " + columns.type
                + " = 59"));
        assertEquals(19, count("SELECT * FROM " + columns.maComments + " WHERE " + columns.organizationId + " = 0"));
        assertEquals(7, count("SELECT * FROM " + columns.transactionStatusTable + " WHERE " + columns.id
                + " BETWEEN 1 AND 7"));
    }

    @Test
    public void organizationBeatAndRelationTables() throws Exception {
        new OrganizationWriter(context).insertOrganizations(table("sellers"));
        new BuyerStore(context).insertBuyers(table("buyers"));
        OrganizationInteractor organizations = new OrganizationInteractor(context);
        organizations.saveOrganizations(table("own_organization"));
        organizations.saveOrganizationLinks(table("relations"));
        organizations.saveChannels(table("channels"));
        organizations.saveChannelLevels(table("levels"));
        organizations.saveGrades(table("grades"));
        organizations.saveManufacturers(table("manufacturers"));
        organizations.insertZones(table("states"));
        organizations.saveCities(table("cities"));
        organizations.saveBeats(table("beat"));
        organizations.saveBeatToBuyers(table("beat_to_buyers"));
        organizations.saveCustomerBeats(table("customer_to_beat"));
        organizations.saveBuyerHistory(table("buyer_history"));
        organizations.insertSortEntry("sale/order", 1, 1, 1);

        assertEquals(1 + 5 + 1, count("SELECT * FROM " + columns.maOrganization));
        for (String name : new String[]{columns.maOrganizationRelations, columns.maChannels, columns.maLevels,
                columns.maGrades, columns.maManufacturers, columns.maStates, columns.maCities, columns.maBeat,
                columns.maBeatToBuyers, columns.maCustomerToBeat, columns.maBuyerHistory, columns.maPermissions}) {
            assertRows(name);
        }
        assertEquals(1, organizations.getAllRoutes().size());
        // isScheduledToday reads the weekday flags by position (Sunday at 2), getOrganizationList the
        // relation status at 7 and the city list the name at 1.
        Cursor beats = db.rawQuery("Select * from " + columns.maBeat + " where " + columns.status + "= 1", null);
        assertEquals(2, beats.getCount());
        assertEquals(columns.dayOfWeek1, beats.getColumnName(2));
        assertEquals(columns.dayOfWeek7, beats.getColumnName(8));
        beats.close();
        Cursor relations = db.rawQuery("select * from " + columns.maOrganizationRelations, null);
        assertEquals(columns.status, relations.getColumnName(7));
        relations.close();
        Cursor cities = db.rawQuery("select * from " + columns.maCities, null);
        assertEquals(columns.maCityName, cities.getColumnName(1));
        cities.close();
        assertTrue(organizations.getStates().size() > 0);
        assertTrue(organizations.searchCities("Mum").size() > 0);
        assertEquals(5, count("select * from " + columns.maOrganizationRelations + " as mor INNER JOIN "
                + columns.maOrganization + " as mo on mor." + columns.buyerId + " = mo." + columns.maOrganizationId
                + " LEFT JOIN " + columns.maLevels + " l on mor." + columns.levelId + " = l." + columns.levelId
                + " JOIN " + columns.maBeatToBuyers + " b2b on mor." + columns.buyerId + " = b2b." + columns.buyerId
                + " JOIN " + columns.maBeat + " mb on b2b." + columns.beatId + " = mb." + columns.beatId
                + " WHERE b2b." + columns.status + " = 1 and mb." + columns.status + " = 1"));
        assertEquals(1, count("SELECT " + columns.value + " FROM " + columns.settingsTable + " WHERE "
                + columns.settingType + " = 16"));
    }

    @Test
    public void productCatalogueStockAndSchemeTables() throws Exception {
        ProductInteractor products = new ProductInteractor(context);
        products.saveCategories(table("category"));
        products.saveCategoryPaths(table("category_path"));
        products.saveProducts(table("products"));
        products.insertProductCategories(table("product_to_category"));
        products.savePriceGrades(table("product_pricing"));
        products.saveProductOrders(table("product_quantity"));
        products.saveProductQuantities(table("employee_stock"));
        products.saveProductUnits(table("product_unit"));
        products.saveSchemes(table("product_schemes"));
        products.saveRequisitionHistory(table("stock_audit"));
        products.saveProductBatches(new JSONArray("[{\"batch_id\":\"1\",\"batch_name\":\"B-1\",\"product_id\":\"201\","
                + "\"expiry_date\":\"2030-01-01\"}]"));
        products.saveProductBatchQuantities(new JSONArray("[{\"product_to_organization_id\":\"301\",\"batch_id\":\"1\","
                + "\"quantity\":\"12\"}]"));

        for (String name : new String[]{columns.maCategory, columns.maCategoryPath, columns.maProductToCategory.trim(),
                columns.maProduct, columns.maProductPrice, columns.maProductToOrganizationQuantity,
                columns.maEmployeeStock, columns.maProductUnits, columns.maProductScheme,
                columns.maStockAuditGroupHistory, columns.maStockAuditHistory, columns.maProductBatchList,
                columns.maProductBatchQuantity}) {
            assertRows(name);
        }
        assertTrue(count("SELECT mp." + columns.productId + ", mp." + columns.showWeight + ", mp." + columns.brand
                + ", mop." + columns.price + " as selling_price, mop." + columns.taxRate + " FROM " + columns.maProduct
                + " mp left join " + columns.maProductPrice + " as mop on mp." + columns.productId + " = mop."
                + columns.productId + " left join " + columns.maOrganizationRelations + " as ors on ors."
                + columns.channelId + " = mop." + columns.channelId + " LEFT JOIN " + columns.maProductToCategory
                + " mpc ON mp." + columns.productId + " = mpc." + columns.productId + " LEFT JOIN "
                + columns.maCategoryPath + " mcp ON mcp." + columns.categoryId + " = mpc." + columns.categoryId
                + " where mop." + columns.visibility + " = '1'") > 0);
        assertEquals(1, count("Select pbl." + columns.batchId + ", pbl." + columns.batchName + ", pbq."
                + columns.quantity + " from " + columns.maProductBatchList + " as pbl inner join "
                + columns.maProductBatchQuantity + " as pbq on pbl." + columns.batchId + " = pbq." + columns.batchId));
    }

    @Test
    public void orderEnquiryAndPaymentTables() throws Exception {
        // The order, enquiry and payment stores write these rows with the same column keys.
        JSONObject order = table("orders").getJSONObject(0);
        ContentValues values = new ContentValues();
        values.put(columns.orderId, order.getInt("order_id"));
        values.put(columns.buyerId, order.getInt("buyer_id"));
        values.put(columns.orderNumber, order.getInt("order_number"));
        values.put(columns.orderPrefix, order.getString("order_prefix"));
        values.put(columns.sellerId, order.getInt("seller_id"));
        values.put(columns.buyerName, order.getString("buyer_name"));
        values.put(columns.status, order.getString("status"));
        values.put(columns.total, order.getString("total"));
        values.put(columns.createdLocally, "");
        values.put(columns.pendingSync, "");
        values.put(columns.orderStatusId, order.getString("order_status_id"));
        values.put(columns.amountDue, order.getString("amount_due"));
        values.put(columns.orderType, 0);
        values.put(columns.customerId, order.getInt("customer_id"));
        values.put(columns.customer, order.getString("customer"));
        assertTrue(db.insertOrThrow(columns.ordersTable, null, values) > 0);

        JSONObject line = table("order_products").getJSONObject(0);
        values.clear();
        values.put(columns.orderProductId, line.getInt("order_product_id"));
        values.put(columns.orderId, line.getInt("order_id"));
        values.put(columns.productId, line.getInt("product_id"));
        values.put(columns.quantity, line.getString("quantity"));
        values.put(columns.unit, line.getString("unit"));
        values.put(columns.unitValue, line.getInt("unit_value"));
        values.put(columns.batchInfo, "");
        values.put(columns.originalPrice, line.getString("original_price"));
        values.put(columns.originalTax, line.getString("original_tax"));
        assertTrue(db.insertOrThrow(columns.orderProductsTable, null, values) > 0);

        JSONObject history = table("enquiry_history").getJSONObject(0);
        values.clear();
        values.put(columns.enquiryHistoryId, history.getInt("enquiry_history_id"));
        values.put(columns.enquiryId, history.getInt("enquiry_id"));
        values.put(columns.customerId, history.getInt("customer_id"));
        assertTrue(db.insertOrThrow(columns.enquiryHistoryTable, null, values) > 0);
        JSONObject comment = table("enquiry_history_comment").getJSONObject(0);
        values.clear();
        values.put(columns.commentId, comment.getInt("comment_id"));
        values.put(columns.customerId, comment.getInt("customer_id"));
        values.put(columns.commentFlag, 1);
        assertTrue(db.insertOrThrow(columns.historyCommentTable, null, values) > 0);

        JSONObject payment = table("payments").getJSONObject(0);
        values.clear();
        values.put(columns.transactionId, payment.getInt("transaction_id"));
        values.put(columns.customerId, payment.getInt("customer_id"));
        values.put(columns.buyerId, payment.getInt("buyer_id"));
        values.put(columns.paymentAmount, payment.getString("payment_amount"));
        values.put(columns.uploadAction, 0);
        assertTrue(db.insertOrThrow(columns.paymentTable, null, values) > 0);
        JSONObject status = table("payment_status_table").getJSONObject(0);
        values.clear();
        values.put(columns.id, 100 + status.getInt("transaction_status_id"));
        values.put(columns.methodId, status.getInt("method_id"));
        values.put(columns.statusLevel, status.getInt("amount_due_update_type"));
        assertTrue(db.insertOrThrow(columns.transactionStatusTable, null, values) > 0);

        // Order list, seller address, balance and enquiry delivery time reads.
        assertEquals(1, count("SELECT mo." + columns.maOrganizationId + ",mo." + columns.maName + ",o." + columns.total
                + " from " + columns.maOrder + " o LEFT JOIN " + columns.maOrganization + " mo on mo."
                + columns.maOrganizationId + " = o." + columns.buyerId));
        assertEquals(0, count("SELECT " + columns.groupName + " FROM " + columns.buyersTable + " WHERE "
                + columns.buyerRowId + " = 1"));
        assertEquals(0, count("SELECT " + columns.balanceAmount + " FROM " + columns.balanceTable + " WHERE "
                + columns.sellerId + " = 1"));
        assertEquals(0, count("select " + columns.deliveryTime + " from " + columns.enquiryTable + " me LEFT JOIN "
                + columns.relationTable + " ocr ON (me." + columns.buyerId + " = ocr." + columns.buyerId + " AND ocr."
                + columns.activeFlag + " = 1)"));
    }

    @Test
    public void leadContactAndTaskTables() throws Exception {
        LeadRepository leads = new LeadRepository(context);
        assertTrue(leads.saveLeadTypes(table("lead_type_table")));
        assertTrue(leads.saveLeadStages(table("lead_stage_table")));
        assertTrue(leads.saveLeadStatuses(table("lead_status_table")));
        assertTrue(leads.saveIndustrySegments(table("lead_industry_segment_table")));
        leads.saveLeadsFromServer(table("leads"));
        leads.saveLeadHistoryFromServer(table("lead_history_table"));
        assertTrue(leads.saveLeadContacts(table("lead_to_contact")));
        new ContactInteractorImpl(context).saveContactsFromJson(table("contacts"));
        TaskDatabase tasks = new TaskDatabase(context);
        tasks.saveTaskPriorities(table("tasksPriorities"));
        tasks.saveTaskStatuses(table("tasksStatuses"));
        tasks.saveTasks(table("tasks"));

        for (String name : new String[]{columns.maLeads, columns.maLeadHistory, columns.maLeadToContact,
                columns.maContacts, columns.maTasks, columns.maTaskPriority, columns.maTaskStatus}) {
            assertRows(name);
        }
        // The lists start with a "Select ..." entry.
        assertEquals(1 + 3, leads.getLeadTypes().size());
        assertEquals(1 + 3, leads.getLeadStages().size());
        assertEquals(2, count("select * from " + columns.maContacts + " c LEFT JOIN " + columns.maStates
                + " st ON(c." + columns.state + "=st." + columns.stateId + ") WHERE c." + columns.organizationName
                + " != '' AND c." + columns.ownerId + " = 10"));
    }

    @Test
    public void expenseAndTargetTables() throws Exception {
        ExpenseInteractor expenses = new ExpenseInteractor(context);
        expenses.savePaymentMethods(table("paymentMethods"));
        expenses.saveExpenseTypes(table("expense_types"));
        expenses.saveExpenseTypes(table("expense_types"));
        expenses.saveExpenseCategories(table("expense_categories"));
        expenses.saveExpenses(table("expenses"));
        TargetStore targets = new TargetStore(context);
        targets.saveTargets(table("targets"));
        targets.saveTargetPlans(table("target_plan"));
        targets.saveEmployeeTargets(table("employee_target_achieve"));

        for (String name : new String[]{columns.paymentMethodsTable, columns.expenseCategoriesTable,
                columns.expensesTable, columns.maTargets, columns.maTargetPlan, columns.maEmployeeTargetAchieve}) {
            assertRows(name);
        }
        // A second download of the expense types replaces the rows with the same id.
        assertEquals(3, count("SELECT * FROM " + columns.expenseType));
        assertEquals(2, count("SELECT *, mpm." + columns.methodName + " FROM " + columns.expensesTable
                + " me LEFT JOIN " + columns.paymentMethodsTable + " mpm ON me." + columns.methodId + " = mpm."
                + columns.methodId + " WHERE me." + columns.isSynced + " = 0"));
        assertEquals(2, count("select t." + columns.maTargetName + ", eta." + columns.maTargetAchieve + " from "
                + columns.maEmployeeTargetAchieve + " eta join " + columns.maTargets + " t on t." + columns.targetId
                + " = eta." + columns.targetId + " left join " + columns.maTargetPlan + " tp on tp."
                + columns.targetPlanId + " = t." + columns.targetPlanId + " where eta." + columns.employeeId + " = ?",
                "11"));
    }

    @Test
    public void formReturnAndFeedTables() throws Exception {
        FormInteractorImpl forms = new FormInteractorImpl(context);
        forms.saveFormMasters(table("form_master"));
        forms.saveForms(table("form"));
        forms.saveQuestionTypes(table("question_type"));
        forms.saveQuestions(table("question"));
        forms.saveQuestionOptions(table("question_options"));
        forms.saveFormAnswers(table("form_answer"));
        forms.saveFormHistoryEntries(table("form_history"));
        forms.saveFormHistory(table("form_answer_history"));
        forms.saveManufacturerForms(table("form_to_manufacturer"));
        forms.saveTags(table("tag_table"));
        forms.saveTagDetails(table("tag_detail_table"));
        ReturnRepository returns = new ReturnRepository(context);
        returns.insertReturnReasons(table("return_reason_table"));
        returns.insertReturnStatuses(table("return_status_table"));
        returns.insertReturnsFromJson(table("returns"));
        FeedsDatabase feeds = new FeedsDatabase(context);
        assertTrue(feeds.insertComment("Looks good", "11", "1", "Asha") > 0);
        assertTrue(feeds.addLike("1", 1, "11", "Asha") > 0);

        for (String name : new String[]{columns.maFormMaster, columns.maForm, columns.maQuestionType,
                columns.maQuestions, columns.maQuestionOptions, columns.maFormAnswer, columns.maFormHistory,
                columns.maFormAnswerHistory, columns.maFormToManufacturer, columns.maTag, columns.maTagDetail,
                columns.maReturn, columns.maReturnReason, columns.maReturnStatusTable}) {
            assertRows(name);
        }
        assertEquals(1, feeds.getLikeCount("1"));
        assertEquals(1, feeds.getComments("1").size());
        assertEquals(1, count("SELECT r.*, o." + columns.maName + " AS buyer_name, rr." + columns.reasonName
                + ", rs." + columns.name + " AS status_name FROM " + columns.maReturn + " r LEFT JOIN "
                + columns.maOrganization + " o ON o." + columns.maOrganizationId + " = r." + columns.buyerOrganizationId
                + " LEFT JOIN " + columns.maReturnReason + " rr ON rr." + columns.returnReasonId + " = r."
                + columns.returnReasonId + " LEFT JOIN " + columns.maReturnStatusTable + " rs ON rs."
                + columns.returnStatusId + " = r." + columns.returnStatusId));
        ContentValues feed = new ContentValues();
        feed.put(columns.type, 1);
        feed.put(columns.text, "New stock arrived");
        feed.put(columns.readStatusFlag, 0);
        feed.put(columns.fcmMessageId, "m-1");
        feed.put(columns.divide, 1);
        assertTrue(db.insertOrThrow(columns.maFeeds, null, feed) > 0);
        assertEquals(1, count("Select * From " + columns.maFeeds + " WHERE " + columns.readStatusFlag + " = 0 "));
    }

    @Test
    public void locationReportAndCacheTables() throws Exception {
        GeofenceDao geofences = new GeofenceDao(context);
        geofences.saveGeofence(new GeofenceRecord("g-1", 19.1197, 72.8464, "2024-01-10 10:00:00",
                "2024-01-10 10:00:00", 150f, 1, "", ""));
        geofences.insertGeofence(new GeofenceEvent("g-1", 19.1197, 72.8464, "2024-01-10 10:05:00", 2));
        assertNotNull(geofences.getGeofenceById("g-1"));
        assertRows(columns.maGeofenceLog);

        AttendanceDetails reports = new AttendanceDetails(context);
        reports.saveLinesReports(new JSONArray("[{\"covered_daily\":\"2\",\"covered_weekly\":\"5\","
                + "\"covered_monthly\":\"9\",\"customer_id\":\"11\",\"total_buyers_daily\":\"3\","
                + "\"total_buyers_weekly\":\"5\",\"total_buyers_monthly\":\"5\",\"total_products\":\"6\"}]"));
        reports.saveOutletReports(new JSONArray("[{\"total_buyers\":\"5\",\"total_visited\":\"2\","
                + "\"total_billed\":\"1\",\"type\":\"1\"}]"));
        reports.saveOutletsOnBeat(new JSONArray("[{\"total_buyers\":\"5\",\"total_visited\":\"2\","
                + "\"total_billed\":\"1\",\"beat_id\":\"1\",\"beat_name\":\"Andheri East Route\",\"type\":\"1\","
                + "\"customer_id\":\"11\"}]"));
        for (String name : new String[]{columns.maLinesReports, columns.maOutletReports, columns.maOutletsOnBeat}) {
            assertRows(name);
        }

        ContentValues device = new ContentValues();
        device.put(columns.customerId, 11);
        device.put(columns.serviceRunning, 1);
        device.put(columns.airPlaneMode, 0);
        device.put(columns.type, 1);
        assertTrue(db.insertOrThrow(columns.maDeviceInfo, null, device) > 0);
        assertEquals(1, count("SELECT * FROM " + columns.maDeviceInfo + " ORDER BY " + columns.dateAdded
                + " DESC LIMIT 1"));

        ImageCache images = new ImageCache(context, db);
        images.saveImage("http://imagehost.example/p/201.jpg", 1, "/files/201.jpg", "2024-01-10 10:00:00");
        assertEquals("/files/201.jpg", images.getLocalPath("http://imagehost.example/p/201.jpg"));
        assertEquals(0, count("select * from " + columns.customFieldTable + " where " + columns.customFieldItemId
                + " = 1"));
    }
}
