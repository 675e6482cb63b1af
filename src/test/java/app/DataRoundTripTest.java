package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vallafen.ServerBacked;
import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.db.sellers.OrganizationWriter;
import app.lead.data.LeadRepository;
import app.lead.data.LeadRepository2;
import app.model.AttendanceRecord;
import app.model.MenuNode;
import app.model.Organization;
import app.model.Product;
import app.order.OrderInteractorImpl;
import app.order.OrderRepository;
import app.organization.CatalogueFragment;
import app.organization.OrganizationInteractor;
import app.product.ProductInteractor;
import app.util.SessionManager;
import buyer.BuyerStore;

/**
 * Saves the stub server's download answers through the same save methods, in the same order, as
 * ServerDataDownloader, and reads them back through the methods the list and detail screens call.
 * The user is Asha (customer 11, organization 1, no administrator rights), signed in as the login
 * screen leaves her, so the answers hold only what the server sends her.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRoundTripTest extends ServerBacked {

    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void signIn() throws Exception {
        Vallafen.resetDatabase();
        token = get("validateLogin&email=asha.rao@example.com&password=sales123")
                .getJSONObject("tokens").getString("access_token");
        context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE).edit()
                .putString("customerId", "11").putString("customerGroupId", "2")
                .putString("organizationId", "1").putString("organization_Id", "1")
                .putInt("administratorRights", 0).commit();
    }

    @After
    public void stop() {
        Vallafen.resetDatabase();
    }

    private JSONObject get(String routeAndQuery) throws Exception {
        URL url = new URL(server.url() + "/index.php?route=feed/rest_api_v3/" + routeAndQuery);
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A first download (syncdate 0): every row the user may see. */
    private JSONObject download(String route) throws Exception {
        return get(route + "&token=" + token + "&key=YOUR_API_KEY&syncdate=0&date=" + LocalDate.now()
                + "&requestdate=0");
    }

    /** syncAll: the sections the buyer list reads, in its order. */
    private void syncOrganizations() throws Exception {
        JSONObject answer = download("organizationsData");
        OrganizationInteractor writer = new OrganizationInteractor(context);
        writer.saveOrganizations(answer.getJSONArray("own_organization"));
        writer.saveOrganizationLinks(answer.getJSONArray("relations"));
        new BuyerStore(context).insertBuyers(answer.getJSONArray("buyers"));
        new OrganizationWriter(context).insertOrganizations(answer.getJSONArray("sellers"));
        writer.saveEmployees(answer.getJSONArray("employees"));
        writer.saveBeats(answer.getJSONArray("beat"));
        writer.saveBeatToBuyers(answer.getJSONArray("beat_to_buyers"));
        writer.saveBuyerHistory(answer.getJSONArray("buyer_history"));
        writer.saveChannels(answer.getJSONArray("channels"));
        writer.saveChannelLevels(answer.getJSONArray("levels"));
        writer.saveGrades(answer.getJSONArray("grades"));
        writer.saveManufacturers(answer.getJSONArray("manufacturers"));
        writer.saveCustomerBeats(answer.getJSONArray("customer_to_beat"));
    }

    public static List<String> names(List<Organization> organizations) {
        List<String> names = new ArrayList<>();
        for (Organization organization : organizations) {
            names.add(organization.getOfficeAddress());
        }
        return names;
    }

    @Test
    public void organizationsShowInTheBuyerListOfTodaysBeats() throws Exception {
        syncOrganizations();

        // ListOrganizationsActivity: no search, the stored sort and filters, the own organization left out.
        SessionManager session = new SessionManager(context);
        ListOrganizationsActivity.loadOffset = 0;
        OrganizationInteractor organizations = new OrganizationInteractor(context);
        String sort = organizations.getCheckInSortOrder();
        String newest = organizations.getCheckOutSortOrder();
        List<Organization> buyers = organizations.searchOrganizations("", 1, session.getLevelId(),
                sort == null ? "" : sort, newest == null ? "" : newest, session.getManId(), session.getChaneId(),
                session.getGradeId());

        // The Andheri East route runs every day, the Powai route on Tuesdays, Thursdays and Saturdays.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<String> expected = new ArrayList<>(List.of("Shree Ganesh Stores", "Patel Kirana", "City Mart"));
        if (day == Calendar.TUESDAY || day == Calendar.THURSDAY || day == Calendar.SATURDAY) {
            expected.addAll(List.of("Fresh Basket", "Om Sai Traders"));
        }
        assertEquals(expected, names(buyers));
        Organization first = buyers.get(0);
        assertEquals(101, first.getKey());
        assertEquals("4 Station Road, Andheri East", first.getCompanyName());
        assertEquals("Mumbai", first.getTimeZone());
        assertEquals("Retailer", first.getDeviceCode());
        assertEquals("Riverbend Foods", first.getBranch());

        assertEquals(List.of("Patel Kirana"), names(organizations.searchOrganizations("Patel", 1,
                session.getLevelId(), "", "", session.getManId(), session.getChaneId(), session.getGradeId())));
        assertEquals(List.of("City Mart"), names(organizations.searchOrganizations("9820011103", 1,
                session.getLevelId(), "", "", session.getManId(), session.getChaneId(), session.getGradeId())));
    }

    @Test
    public void productsShowInTheCatalogueAtTheBuyersGradePrice() throws Exception {
        JSONObject statuses = download("statusesData");
        ProductInteractor products = new ProductInteractor(context);
        products.saveCategories(statuses.getJSONArray("category"));
        products.saveCategoryPaths(statuses.getJSONArray("category_path"));
        products.insertProductCategories(statuses.getJSONArray("product_to_category"));
        syncOrganizations();
        // downloadProducts
        JSONObject answer = download("productsData");
        products.saveProducts(answer.getJSONArray("products"));
        products.savePriceGrades(answer.getJSONArray("product_pricing"));
        products.saveProductOrders(answer.getJSONArray("product_quantity"));
        products.saveProductQuantities(answer.getJSONArray("employee_stock"));
        products.saveProductUnits(answer.getJSONArray("product_unit"));
        products.saveRequisitionHistory(answer.getJSONArray("stock_audit"));
        products.saveSchemes(answer.getJSONArray("product_schemes"));
        products.release();

        // CatalogueFragment for buyer 101 (grade A) of manufacturer 1, seller side (user type 0).
        List<Product> shown = new ArrayList<>();
        CatalogueFragment catalogue = new CatalogueFragment() {
            @Override
            public void renderProducts(ArrayList<Product> productList) {
                shown.addAll(productList);
            }
        };
        ProductInteractor loader = new ProductInteractor(context);
        CatalogueFragment.pageOffset = 0;
        CatalogueFragment.lastSort = loader.getLastSortOrder();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loader.searchProducts("", null, 101, 1, 0, catalogue);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, shown.size());
        Product rice = shown.get(0);
        assertEquals("Basmati Rice 5kg", rice.getProductName());
        assertEquals("RB-BAS-5", rice.getVariantName());
        assertEquals("589.0", rice.getSellingPrice());
        assertEquals("589.0", rice.getTaxedPrice());
        assertEquals("120", rice.getQuantityValue());
        // the shared unit (1, "Unit"), which rows without a chosen unit take, comes before the product's own
        assertEquals("1 Unit, 2 Bag", rice.getUnitVoList().get(0).getStart() + " " + rice.getUnitVoList().get(0).getLabel()
                + ", " + rice.getUnitVoList().get(1).getStart() + " " + rice.getUnitVoList().get(1).getLabel());
        assertEquals("Buy 10 bags, 5% off", rice.getSchemeVo().getCode());
        assertEquals("Lemon Soda 500ml", shown.get(5).getProductName());
        assertEquals(24, shown.get(5).getUnitVoList().get(1).getLimit());
    }

    @Test
    public void ordersShowInTheOrderListHistoryAndSalesReport() throws Exception {
        JSONObject statuses = download("statusesData");
        new OrderInteractorImpl(context).saveOrderStatuses(statuses.getJSONArray("order_status_table"));
        syncOrganizations();
        // downloadOrders: orders, then lines and totals replacing those of the same orders, then history.
        JSONObject answer = download("ordersData");
        OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
        orderStore.saveOrders(answer.getJSONArray("orders"));
        JSONArray lines = answer.getJSONArray("order_products");
        for (int i = 0; i < lines.length(); i++) {
            orderStore.deleteProductsByOrderId(lines.getJSONObject(i).getInt("order_id"));
        }
        orderStore.saveOrderProducts(lines);
        JSONArray totals = answer.getJSONArray("order_totals");
        for (int i = 0; i < totals.length(); i++) {
            orderStore.deleteTotalsByOrderId(totals.getJSONObject(i).getInt("order_id"));
        }
        orderStore.saveOrderTotals(totals);
        orderStore.saveOrderHistories(answer.getJSONArray("order_history"));

        // ListOrdersActivity: orders to buyers on the user's beats, newest first (only Asha's two come down).
        OrderRepository repository = new OrderRepository(context);
        List<AttendanceRecord> orders = repository.searchOrdersByName("1", null, 0);
        assertEquals(2, orders.size());
        AttendanceRecord order = orders.get(0);
        assertEquals(5001, order.getKey());
        assertEquals("GFD-1001", order.getReason() + order.getTotalDays());
        assertEquals("Shree Ganesh Stores", order.getDate());
        assertEquals(2436f, order.getDistance(), 0.001f);
        assertEquals("Fresh Basket", orders.get(1).getDate());

        // ViewOrderDetailsActivity: the order's lines and its history rows.
        assertEquals(2, repository.getOrderProducts(5002).size());
        List<Product> history = repository.loadOrderItems(5002, new ArrayList<>());
        assertEquals(2, history.size());
        assertEquals("Order taken at the shop.", history.get(0).getDescription());
        assertEquals("Loaded on van MH-02-AB-1234.", history.get(1).getDescription());
        assertEquals("Vikram Shah", history.get(1).getVariantName());

        // ProductReportsActivity: the order lines of the last week, product by product.
        AttendanceRecord report = repository.getOrderByNumber("1", LocalDate.now().minusDays(7).toString(),
                LocalDate.now().toString());
        assertEquals(5, report.getAttachments().size());
        assertEquals("33", report.getPhotoPath());
        assertEquals(3820f, report.getDistance(), 0.001f);
    }

    @Test
    public void leadsShowInTheLeadListAndDetails() throws Exception {
        JSONObject statuses = download("statusesData");
        LeadRepository leadStore = new LeadRepository(context);
        leadStore.saveLeadTypes(statuses.getJSONArray("lead_type_table"));
        leadStore.saveLeadStages(statuses.getJSONArray("lead_stage_table"));
        leadStore.saveLeadStatuses(statuses.getJSONArray("lead_status_table"));
        leadStore.saveIndustrySegments(statuses.getJSONArray("lead_industry_segment_table"));
        new OrganizationInteractor(context).insertZones(statuses.getJSONArray("states"));
        syncOrganizations();
        // downloadLeads: history before leads, then the contact links.
        JSONObject answer = download("leadsData");
        leadStore.saveLeadHistoryFromServer(answer.getJSONArray("lead_history_table"));
        leadStore.saveLeadsFromServer(answer.getJSONArray("leads"));
        leadStore.saveLeadContacts(answer.getJSONArray("lead_to_contact"));
        leadStore.release();

        // ListLeadsActivity: the leads of the user's organization owned by her or those she supervises.
        List<MenuNode> leads = new LeadRepository2(context).getLeads("1", true, 11, "2");
        assertEquals(1, leads.size());
        assertEquals(6001, leads.get(0).getNumber());
        assertEquals("Blue Lotus Cafe", leads.get(0).getHref());
        assertEquals("Neha Kulkarni", leads.get(0).getNote());
        assertEquals("25000", leads.get(0).getUrl());

        // ViewLeadDetailsActivity and its history tab.
        LeadRepository details = new LeadRepository(context);
        MenuNode lead = details.getLead(6001);
        assertEquals("Hot", lead.getCssClass());
        assertEquals("Contacted", lead.getKey());
        assertEquals("Open", lead.getBadge());
        assertEquals("Interested in a monthly beverage supply.", lead.getSubtitle());
        assertEquals("Maharashtra", lead.getDescription());
        assertEquals("Asha Rao", lead.getTarget());
        assertEquals(LocalDate.now().plusDays(2).toString(), lead.getPrefix());
        List<MenuNode> history = details.getLeadHistory(6001);
        assertEquals(1, history.size());
        assertEquals("First visit; sample crate left.", history.get(0).getTag());
        assertEquals("Asha Rao", history.get(0).getCaption());
    }
}
