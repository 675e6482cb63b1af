/*
 * Pulls each data module of the app from the server's rest_api_v3 feed over HTTP and writes it
 * into local stores. Every download method builds a GET URL carrying the session token, the sync
 * date and the current date, reads the whole body with readStream, parses it as one JSON object,
 * and hands each keyed section to a store such as ProductInteractor, OrderInteractorImpl or the
 * shared OrganizationInteractor. A section whose text is "[]" stays null, and no store call is
 * made for it. syncAll and downloadStatuses fan their responses out to the parse helpers in a
 * fixed order. The three static counters let the order and enquiry downloads share a pending
 * count, which triggers a notification while an older-records load is in progress.
 */
package app.util2;

import app.db.AppConstants;

import app.location2.JointWorkingStore;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Catalog;
import app.model.Contact;
import app.model.Organization;
import app.model.OrderItem;
import app.model.Product;
import app.model.Product3;
import app.model.ReturnTables;
import app.model.Scheme;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import app.exception.DataException;
import app.organization.OrganizationInteractor;

import com.vallafen.R;
import com.vallafen.enquiry.ListEnquiriesActivity;
import com.vallafen.helpers.network.dataclasses.JointWorkingDetail;
import com.vallafen.lead.ListLeadsActivity;
import com.vallafen.order.ListOrdersActivity;
import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.payment.ListPaymentsActivity;
import com.vallafen.reports.AttendanceDetails;
import com.vallafen.returns.ListReturnsActivity;
import com.vallafen.util.Vallafen;

import app.util.FlagStore;
import app.util.LogFileWriter;
import app.util.MiscUtil;
import app.util.SessionManager;

import app.payment.PaymentStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.product.ProductInteractor;
import app.order.OrderInteractorImpl;
import app.db.sellers.OrganizationWriter;
import buyer.BuyerStore;
import app.contact.ContactInteractorImpl;
import app.repository.EnquiryInteractorImpl;
import app.expense.ExpenseInteractor;
import app.widget.FormInteractorImpl;
import returns.ReturnRepository;
import app.lead.data.LeadRepository;
import app.target.TargetStore;
import app.task.TaskDatabase;

/**
 * Holds the credentials, dates and stores for one sync run. Each download method opens its own
 * connection, so the methods can be called on their own. They all share the syncDate field, which
 * the load-more paths overwrite for the rest of the instance's life.
 */
public class ServerDataDownloader {

  /**
   * Tag used both for logcat and for the entries written through LogFileWriter.
   */
  private static String LOG_TAG = "DownloadEachModule";
  /**
   * Static, so it is shared by every instance. downloadOrders and downloadEnquiries set it to the
   * size of their batch when that batch is non-empty. It is read and cleared only while
   * loadingMore is true.
   */
  public static int newRecordCount = 0;
  /**
   * Cleared by resetCounters together with the other two counters.
   */
  public static int batchCount = 0;
  /**
   * Static flag that nothing in this class sets to true. When it is true, the next downloadOrders
   * or downloadEnquiries call shows a count notification, and resetCounters then sets it back to
   * false. Inside downloadPayments, downloadEnquiries and downloadOrders the int parameter of the
   * same name shadows it, so those methods reach it only as ServerDataDownloader.loadingMore.
   */
  public static boolean loadingMore = false;

  private int retryCount = 0;

  /**
   * Passed to the constructor of every store and used to build the notification intents.
   */
  Context context;
  /**
   * Used by showDownloadNotification to turn the task stack into a PendingIntent.
   */
  MiscUtil settings;
  String loginName;
  String loginPassword;
  /**
   * Sent as the date query parameter on every request. downloadStatuses also passes it to
   * importStatuses for payment statuses.
   */
  String currentDate;
  /**
   * Sent as the syncdate parameter on every request. "0" is both its default and the value the
   * load-more paths write into it, and that write stays for every later call on the same instance.
   */
  String syncDate = "0";

  int updateCount = 0;
  int errorCount = 0;
  /**
   * SessionManager used to store permissions and the activity flag, and to read the current user's
   * customer id in parseEmployees.
   */
  SessionManager config;
  /**
   * Receives the flags section of the organizations response through parseFlags.
   */
  FlagStore flagStore;
  /**
   * A single OrganizationInteractor shared by syncAll's parse helpers, downloadPermissions,
   * parseStates and parseCities. syncAll calls onStateReset on it only after every section has
   * been written.
   */
  OrganizationInteractor dataWriter;
  /**
   * Writes the masked URL and the full raw response of most downloads to a log file. downloadForms
   * logs only to logcat.
   */
  LogFileWriter logger;


  /**
   * Session token placed in every request URL. maskToken hides it whenever a URL is logged.
   */
  String token;



  /**
   * Only stores the arguments and builds helpers; no network call happens here. The token is read
   * once, through MiscUtil with argument 25. A token that changes after construction is therefore
   * not picked up by this instance.
   */
  public ServerDataDownloader(Context context, String name, String password, String syncDate, String currentDate) {
    this.context = context;
    settings = new MiscUtil(context);
    config= new SessionManager(context);
    this.loginName = name;
    this.loginPassword = password;
    this.currentDate = currentDate;
    this.syncDate = syncDate;
    flagStore = new FlagStore(context);
    dataWriter = new OrganizationInteractor(context);
    logger = new LogFileWriter(context);
    this.token = new MiscUtil(context).getTokenValue(25);

  }

  // Keeps the session token out of logged URLs.
  private String maskToken(String url) {
    // With no token there is nothing to hide, so the URL is logged as given.
    if (token == null || token.isEmpty()) {
      return url;
    }
    // Replaces every occurrence of the token. For example, "...&token=abc&key=..." becomes
    // "...&token=****&key=...".
    return url.replace(token, "****");
  }


  /**
   * Reads the product_schemes section of a products response and passes it to
   * ProductInteractor.saveSchemes; downloadProducts calls it last. A missing key throws
   * JSONException. Here the value is compared to "[]" exactly, ignoring case, rather than with the
   * contains check used by most sibling helpers. Always returns true, so failures surface only as
   * exceptions.
   */
  private boolean parseProductSchemes(JSONObject result) throws DataException, JSONException {
    ProductInteractor productStore = new ProductInteractor(context);
    Scheme productScheme = new Scheme();
    String productSchemeString = "";

    if(!result.getString("product_schemes").equalsIgnoreCase("[]")){
	    productSchemeString = result.getString("product_schemes");
    }
	  // Logs the entire response object, not only the schemes, at error level under its own tag.
	  Log.e("JSON FOR sCHeMES",""+ result);

    JSONArray parsedProductSchemes = null;

    // The string leaves its empty starting value only when the section was not "[]", so an empty
    // section leaves the array null and skips the save.
    if(productSchemeString != ""){
	    parsedProductSchemes = new JSONArray(productSchemeString);
    }
    if(parsedProductSchemes != null && parsedProductSchemes.length() != 0)
    {
      productStore.saveSchemes(parsedProductSchemes);
    }

    return true;
  }

  /**
   * Links products to categories from the product_to_category section. downloadStatuses calls it
   * last, after categories and category paths have been saved from the same response. Always
   * returns true.
   */
  private boolean parseProductToCategory(JSONObject result) throws JSONException {
    ProductInteractor productStore = new ProductInteractor(context);
    ArrayList<Object> productToCategoryList = new ArrayList<>();
    String productToCatgString = "";

    // This is contains, not equality. A section whose text includes "[]" anywhere, such as an
    // element that holds an empty array, is skipped as a whole.
    if(!result.getString("product_to_category").contains("[]")){
      productToCatgString = result.getString("product_to_category");
    }

    JSONArray parsedProductToCatg = null;

    if(productToCatgString != ""){
      parsedProductToCatg = new JSONArray(productToCatgString);
    }

    if(parsedProductToCatg != null && parsedProductToCatg.length() != 0)
    {
      productStore.insertProductCategories(parsedProductToCatg);
    }

    return true;
  }

  /**
   * Clears all three shared counters at once. downloadOrders and downloadEnquiries call it right
   * after their notification, so loadingMore is false for whichever of them runs next.
   */
  public static void resetCounters(){
    ServerDataDownloader.newRecordCount = 0;
    ServerDataDownloader.batchCount  = 0;
    ServerDataDownloader.loadingMore = false;
  }

  /**
   * Reads the whole body line by line with the platform default charset, which is UTF-8 on
   * Android, and adds a newline after each line. For example, a body "{}" comes back as "{}\n",
   * and JSONObject ignores the trailing whitespace. The stream is closed before returning.
   */
  private static String readStream(InputStream is) throws IOException {
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
    StringBuilder result = new StringBuilder();
    String line;

    while ((line = bufferedReader.readLine()) != null) {
      result.append(line).append("\n");
    }

    is.close();

    return result.toString();
  }

  /**
   * Turns HTML markup and entities into plain text, e.g. "A &amp; B" becomes "A & B". null and ""
   * are returned unchanged.
   */
  public static String stripHtml(String name) {
    if (name != null && name.length() > 0) {
      // FROM_HTML_MODE_COMPACT exists from API 24 (N) on. Older devices use the one-argument form.
      // In both branches String.valueOf turns the returned Spanned into its plain text.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return String.valueOf(Html.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));
      } else {
        //noinspection deprecation
        return String.valueOf(Html.fromHtml(name));
      }
    }
    return name;
  }



  /**
   * getJSONArray throws JSONException when buyer_history is missing or is not an array. That
   * aborts syncAll before channels, manufacturers, customer beats, flags and forms are written. An
   * empty array makes no store call.
   */
  private void parseBuyerHistory(JSONObject result) throws JSONException {
    JSONArray parsedBuyerHistories = result.getJSONArray("buyer_history");

    if (parsedBuyerHistories != null && parsedBuyerHistories.length() > 0) {
      dataWriter.saveBuyerHistory(parsedBuyerHistories);
    }
  }




  /**
   * Saves the category section through a fresh ProductInteractor. downloadStatuses calls it before
   * parseCategoryPath, so categories are stored before their paths.
   */
  private boolean parseCategories(JSONObject result) throws JSONException {
    ProductInteractor productStore = new ProductInteractor(context);
	  String categoryListString = "";
    ArrayList<Object> categoriesList = new ArrayList<>();

    if(!result.getString("category").contains("[]")){
	    categoryListString = result.getString("category");
    }

    JSONArray parsedCategories = null;

    if(categoryListString != ""){
      parsedCategories = new JSONArray(categoryListString);
    }
    if(parsedCategories != null && parsedCategories.length() != 0)
    {
      productStore.saveCategories(parsedCategories);
    }

    return true;
  }

  /**
   * Saves category_path rows. It runs between parseCategories and parseProductToCategory in
   * downloadStatuses.
   */
  private boolean parseCategoryPath(JSONObject result) throws JSONException {
    ProductInteractor productStore = new ProductInteractor(context);
	  String categoryPathListString = "";
    ArrayList<Object> categoryPathsList = new ArrayList<>();

    if(!result.getString("category_path").contains("[]")){
      categoryPathListString = result.getString("category_path");
    }

    JSONArray parsedCategoryPaths = null;

    if(categoryPathListString != ""){
      parsedCategoryPaths = new JSONArray(categoryPathListString);
    }
    if(parsedCategoryPaths != null && parsedCategoryPaths.length() != 0)
    {
      productStore.saveCategoryPaths(parsedCategoryPaths);
    }

    return true;
  }

  /**
   * Writes three sections in one call, in this order: channels, levels, then grades. Each section
   * must be present as a JSON array, or getJSONArray throws. A throw stops the remaining sections
   * here and the rest of syncAll.
   */
  private void parseChannels(JSONObject result) throws JSONException {
    JSONArray parsed = result.getJSONArray("channels");
    ArrayList<Object> updated = new ArrayList<>();

    if (parsed != null && parsed.length() > 0) {
      dataWriter.saveChannels(parsed);
    }

    updated.clear();
    // The same variable is reused for the next section. The earlier array has already been handed
    // to the store.
    parsed = result.getJSONArray("levels");
    if (parsed != null && parsed.length() > 0) {
      dataWriter.saveChannelLevels(parsed);
    }

    updated.clear();
    parsed = result.getJSONArray("grades");
    if (parsed != null && parsed.length() > 0) {
      dataWriter.saveGrades(parsed);
    }
  }

  /**
   * Saves the cities section through dataWriter. downloadStatuses calls it right after
   * parseStates. Always returns true.
   */
  private boolean parseCities(JSONObject result) throws DataException, JSONException {
	  String cityListString = "";
    Organization organization = new Organization();

    if(!result.getString("cities").contains("[]")){
      cityListString = result.getString("cities");
    }

    JSONArray parsedCities = null;

    if(cityListString != ""){
        parsedCities = new JSONArray(cityListString);
    }

    if(parsedCities != null && parsedCities.length() != 0)
    {
	    dataWriter.saveCities(parsedCities);
    }

    return true;
  }


  /**
   * manufacturers must be present as an array, otherwise getJSONArray throws and syncAll stops
   * before the customer beats, flags and forms are written.
   */
  private void parseManufacturers(JSONObject result) throws DataException, JSONException {
    JSONArray parsed = result.getJSONArray("manufacturers");

    if (parsed != null && parsed.length() > 0) {
      dataWriter.saveManufacturers(parsed);
    }
  }

  /**
   * Called by downloadOrders after the order products. Each row's order_id goes to
   * deleteTotalsByOrderId before the whole array goes to saveOrderTotals. For example, rows for
   * orders 12, 12 and 15 trigger three delete calls (12, 12, 15) and then one save with all three
   * rows.
   */
  public boolean parseOrderTotals(JSONObject result) throws DataException, JSONException {
    OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
    AttendanceRecord totals = new AttendanceRecord();
	  String totalsListString ="";

    if (!result.getString("order_totals").contains("[]")) {
      totalsListString = result.getString("order_totals");
    }

    JSONArray parsedTotals = null;

    if (totalsListString != "") {
      parsedTotals = new JSONArray(totalsListString);
    }

    if (parsedTotals != null && parsedTotals.length() != 0) {
      int i = 0;
      for(i=0;i<parsedTotals.length();i++){
        JSONObject totalsObject = parsedTotals.getJSONObject(i);
        // Integer.parseInt throws NumberFormatException for a non-numeric order_id. That exception
        // is not a JSONException and propagates out of downloadOrders, and no totals are saved.
        int orderId = Integer.parseInt(totalsObject.getString("order_id"));
        orderStore.deleteTotalsByOrderId(orderId);
      }
      orderStore.saveOrderTotals(parsedTotals);
    }

    return true;
  }

  /**
   * Downloads organizationsData and writes its sections in a fixed order. The order is: own
   * organization, relations and buyers, sellers, employees, beats, beat-to-buyer links, contacts,
   * buyer history, channels with levels and grades, manufacturers, customer-to-beat links, flags,
   * then forms and form answers. An exception from any step propagates and stops the rest, and
   * sections already written stay written. The method returns true only on reaching the end and
   * never returns false.
   */
  public boolean syncAll() throws IOException, DataException, JSONException {
    boolean downloaded = false;

    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/organizationsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
	Log.d(LOG_TAG, "url is "+ maskToken(url));

    // setFollowRedirects is static and applies to every HttpURLConnection created afterwards in
    // the process, not only this one. A redirect response is handed back as it is instead of being
    // followed.
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    // For HTTP error statuses of 400 and above, getInputStream throws IOException, so such a
    // response ends the method before any parsing.
    InputStream in = con.getInputStream();
		JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);

      logger.log(LOG_TAG, "Download org url "+maskToken(url));
      logger.log(LOG_TAG, "Download org result " + s);
      // The body must be a JSON object. An array or HTML error page at the top level throws
      // JSONException here.
      result = new JSONObject(s);
    }

		Log.d(LOG_TAG, "url is "+ maskToken(url));
		Log.d(LOG_TAG, "Start own organization "+System.currentTimeMillis());

		// Each parse helper below reads a required key with getString. A key missing from the
		// response throws JSONException at that step.
		parseOwnOrganization(result);

		Log.d(LOG_TAG, "End organization "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start buyer "+System.currentTimeMillis());

		// Also posts a Buyers notification when any buyers arrive.
		parseRelationsAndBuyers(result);

		Log.d(LOG_TAG, "End buyer "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start seller "+System.currentTimeMillis());

		// Sellers are written through a separate OrganizationWriter, not dataWriter.
		parseSellers(result);

		Log.d(LOG_TAG, "End seller "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start employee "+System.currentTimeMillis());

    // Besides saving employees, this rebuilds the joint-working team from the same employee list.
    parseEmployees(result);

		Log.d(LOG_TAG, "End employee "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start states "+System.currentTimeMillis());

    parseBeats(result);

		Log.d(LOG_TAG, "End states "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start states "+System.currentTimeMillis());

    parseBeatToBuyers(result);


		Log.d(LOG_TAG, "End states "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start contacts "+System.currentTimeMillis());

    parseContacts(result);

		Log.d(LOG_TAG, "End contacts "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start contacts "+System.currentTimeMillis());

    // Uses getJSONArray, so buyer_history must be an array rather than the string checks used by
    // the neighbouring steps.
    parseBuyerHistory(result);

		Log.d(LOG_TAG, "End contacts "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start channelLevelGrade "+System.currentTimeMillis());

    parseChannels(result);

		Log.d(LOG_TAG, "End channelLevelGrade "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start Manufacturers "+System.currentTimeMillis());

    parseManufacturers(result);


		Log.d(LOG_TAG, "End Manufacturers "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start C2B "+System.currentTimeMillis());

    parseCustomerToBeat(result);
		Log.d(LOG_TAG, "End C2B "+System.currentTimeMillis());
		Log.d(LOG_TAG, "Start Flags "+System.currentTimeMillis());

    // Flags go to FlagStore rather than dataWriter.
    parseFlags(result);
		Log.d(LOG_TAG, "End Flags "+System.currentTimeMillis());

    String jsonstring = "";
    String jsonAnswerString = "";
    // Unlike the sections above, form and form_answer may be absent: has() guards them, and only
    // an exact "[]" (ignoring case) counts as empty.
    if(result.has("form") && !result.getString("form").equalsIgnoreCase("[]")){
      jsonstring = result.getString("form");
    }

    if(result.has("form_answer") && !result.getString("form_answer").equalsIgnoreCase("[]")){
      jsonAnswerString = result.getString("form_answer");
    }

    JSONArray parsedForms = null;
    JSONArray parsedFormAnswers = null;

    if(jsonstring != ""){
      parsedForms = new JSONArray(jsonstring);
    }
    if(jsonAnswerString != ""){
      parsedFormAnswers = new JSONArray(jsonAnswerString);
    }
    // Forms are saved after all organization data, from the same response.
    FormInteractorImpl formStore = new FormInteractorImpl(context);

    if(parsedForms != null && parsedForms.length() != 0)
    {
        formStore.saveForms(parsedForms);
    }

    if(parsedFormAnswers != null && parsedFormAnswers.length() != 0)
    {
      formStore.saveFormAnswers(parsedFormAnswers);
    }

    // Reached only when every section succeeded. An exception anywhere above skips this call.
    dataWriter.onStateReset();

    downloaded = true;
    in.close();
    return downloaded;
  }

  /**
   * Saves the own_organization section through dataWriter.saveOrganizations. syncAll calls it
   * first. Always returns true.
   */
  public boolean parseOwnOrganization(JSONObject result) throws DataException, JSONException {
    Organization organization = new Organization();
	  String organizationListString = "";

    if(!result.getString("own_organization").contains("[]")){
	    organizationListString = result.getString("own_organization");
    }

    JSONArray parsedBuyers = null;

    if(organizationListString != ""){
      parsedBuyers = new JSONArray(organizationListString);
    }

    if(parsedBuyers != null && parsedBuyers.length() != 0)
    {
      dataWriter.saveOrganizations(parsedBuyers);
    }

    boolean downloaded = true;
    return downloaded;
  }




  /**
   * Fetches paymentsData. The syncDate parameter is sent as requestDate, while the field syncDate
   * goes as syncdate. Passing loadingMore 1 sets that field to "0" for this call and every later
   * call on the instance. Payment comments are imported before the payments, and a notification
   * with id 88 shows how many payments arrived. This method never reads the static loadingMore
   * flag.
   */
  public boolean downloadPayments(String syncDate, int loadingMore) throws IOException, DataException, JSONException {
    Log.i(LOG_TAG, "inside parse payment req date "+ syncDate + " loading more payments "+loadingMore);
    int paymentsCount = 0;
    if(loadingMore == 1) {
      logError("Loading more older payments so passing syncdate as 0");
      // Writes the field, not the parameter, so older records are requested from the start of time
      // while requestDate still carries the caller's date.
      this.syncDate = "0";
    }
    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/paymentsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + this.syncDate  + "&date=" + currentDate + "&requestDate="+syncDate;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	  JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download payment url "+maskToken(url));
      logger.log(LOG_TAG, "Download payment result "+s);

      Log.d(LOG_TAG, "URL is " + maskToken(url));
      Log.d(LOG_TAG, "Result is " + s);
      result = new JSONObject(s);
    }

    PaymentStore paymentStore = new PaymentStore(context);

    String paymentsJsonString = "";
    // A payments value containing "[]" anywhere is treated as empty.
    if(!result.getString("payments").contains("[]")) {
      paymentsJsonString = result.getString("payments");
    }

    JSONArray paymentsArray = null;



    if (paymentsJsonString != "") {
      paymentsArray = new JSONArray(paymentsJsonString);
    }
    // payment_history_table must be present as a JSON array. It is imported even when empty,
    // unlike the payments list.
    JSONArray comments = result.getJSONArray("payment_history_table");

    if (comments != null) {
      paymentStore.importComments(comments);
    }

    if (paymentsArray != null && paymentsArray.length() != 0) {
      paymentStore.importPayments(paymentsArray);
      // The count is taken only after a successful import, so an exception there posts no
      // notification.
      paymentsCount = paymentsArray.length();
    }
    // For example, 3 payments give a notification titled "3 payments downloaded" with id 88, which
    // replaces any earlier payments notification.
    if(paymentsCount > 0) {
      int activityVal = 88;
      showDownloadNotification(paymentsCount, "payments", "0",activityVal, ListPaymentsActivity.class);
    }
    // Runs only if both imports succeeded, because any exception above skips it.
    paymentStore.reset();
    in.close();
    return true;

  }

  /**
   * Fetches permissionsData. It stores the whole response text via setPermissions, then passes
   * each permission to insertSortEntry. A permissions key that is missing or not an array throws
   * JSONException.
   */
  public void downloadPermissions() throws IOException, DataException, JSONException {
    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/permissionsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();

	  JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download permission url "+maskToken(url));
      logger.log(LOG_TAG, "Download permission result "+s);
      result = new JSONObject(s);
    }

    JSONArray parsed = result.getJSONArray("permissions");
    Log.e("Json of permissions", ""  + parsed);

    // An empty permissions array returns before setPermissions, so neither the stored response nor
    // any entry is written.
    if (parsed == null || parsed.length() == 0) {
      return;
    }

    // Saves the full response object as text, not only the permissions array.
    config.setPermissions(String.valueOf(result));
    for (int i = 0; i < parsed.length(); i++) {
      JSONObject object = parsed.getJSONObject(i);
      String route = object.getString("route");
      // getInt throws JSONException when status, readStatus or modifyStatus is missing or not
      // numeric. Entries before that row are already inserted; the failing row and the rows after
      // it are not.
      int status = object.getInt("status");
      int readStatus = object.getInt("readStatus");
      int editStatus = object.getInt("modifyStatus");
      dataWriter.insertSortEntry(route, status, readStatus, editStatus);
    }
  }

  /**
   * Fetches productsData and writes, in order: products, price grades, product quantities,
   * employee stock, units, stock audit history, batch quantities, batch lists, and finally
   * schemes. Each is written only when its section is non-empty. products, product_pricing,
   * product_quantity, product_unit, stock_audit and employee_stock are required keys; the two
   * batch sections may be absent. productStore.release runs only when every step succeeded.
   */
  public boolean downloadProducts() throws IOException, DataException, JSONException {
    boolean downloaded = true;

    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/productsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");

    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	  Log.d("ProductsData Url",""+maskToken(url));
	  JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download product url "+maskToken(url));
      logger.log(LOG_TAG, "Download product result "+s);
      Log.d(LOG_TAG, "Response in product is " + s);
      result = new JSONObject(s);
    }

    Product product = new Product();
    ProductInteractor productStore = new ProductInteractor(context);

	  String productsJsonString = "";
    // For an array value, get(...).toString() yields the same JSON text that getString would.
    if(!result.get("products").toString().contains("[]")) {
	    productsJsonString = result.getString("products");
    }

	  String priceGradesJsonString = "";
    if(!result.getString("product_pricing").contains("[]")){
	    priceGradesJsonString = result.getString("product_pricing");
    }

	  String productOrdersString = "";
    if(!result.getString("product_quantity").contains("[]")){
	    productOrdersString = result.getString("product_quantity");
    }

	  String productUnitsJsonString = "";
    if(!result.getString("product_unit").contains("[]")){
	    productUnitsJsonString = result.getString("product_unit");
    }

    // stock_audit is trimmed and compared exactly, so " [] " counts as empty. An array that merely
    // contains "[]" somewhere is still parsed, unlike sections checked with contains.
    String requisitionString = result.getString("stock_audit");
    logError(" stock_adit is " + requisitionString);
    if (requisitionString != null && !requisitionString.trim().equalsIgnoreCase("[]")) {
      logError("StockAudit history string " + requisitionString);
    } else {
      requisitionString = "";
      logError("Does not contains such records");
    }


	  String batchQuantityJsonString = "";
    // has() makes the batch sections optional: a missing key simply leaves the string empty.
    if(result.has("product_batch_quantity") && !result.getString("product_batch_quantity").contains("[]")){
	    batchQuantityJsonString = result.getString("product_batch_quantity");
    }

	  String batchListJsonString = "";
    if(result.has("product_batch_list") && !result.getString("product_batch_list").contains("[]")){
      batchListJsonString = result.getString("product_batch_list");
    }

    // Read with getJSONArray, so employee_stock must be present as an array, even an empty one.
    JSONArray employeeStockArray = result.getJSONArray("employee_stock");
    JSONArray products = null;
    JSONArray priceGrades = null;
    JSONArray productOrderArray = null;
    JSONArray productUnitArray = null;
    JSONArray stockAuditArray = null;
    JSONArray productBatchQuantities = null;
    JSONArray productBatchList = null;

    if(productsJsonString != ""){
      products = new JSONArray(productsJsonString);
    }


    if(priceGradesJsonString != ""){
      priceGrades = new JSONArray(priceGradesJsonString);
    }

    if(productOrdersString != ""){
      productOrderArray = new JSONArray(productOrdersString);
    }

    if(productUnitsJsonString != ""){
      productUnitArray = new JSONArray(productUnitsJsonString);
    }

    if(requisitionString != ""){
      stockAuditArray = new JSONArray(requisitionString);
    }

    if(batchQuantityJsonString != ""){
      productBatchQuantities = new JSONArray(batchQuantityJsonString);
    }

    if(batchListJsonString != ""){
      productBatchList = new JSONArray(batchListJsonString);
    }

    logError("Parsing Products ");

    if(products != null && products.length() != 0)
    {
      productStore.saveProducts(products);

	    // After products are saved, a vallafen folder is made under the external files path if it
	    // is missing. mkdirs also creates any missing parent folders.
	    File baseDir = new File(MiscUtil.getExternalFilesPath() + "/vallafen/");
      if(!baseDir.exists()) {
        baseDir.mkdirs();
      }

    }

    if(priceGrades != null && priceGrades.length() != 0)
    {
      productStore.savePriceGrades(priceGrades);
    }

    if(productOrderArray != null && productOrderArray.length() != 0)
    {
      productStore.saveProductOrders(productOrderArray);
    }


    if(employeeStockArray != null && employeeStockArray.length() != 0)
    {
      productStore.saveProductQuantities(employeeStockArray);
    }

    if(productUnitArray != null && productUnitArray.length() != 0)
    {
      productStore.saveProductUnits(productUnitArray);
    }

    // An empty or "[]" stock audit only logs a message here and does not stop the remaining saves.
    if(stockAuditArray != null && stockAuditArray.length() != 0){
      productStore.saveRequisitionHistory(stockAuditArray);
    } else{
      logError("Unable to parse  or empty");
    }

    if(productBatchQuantities != null && productBatchQuantities.length() > 0) {
      productStore.saveProductBatchQuantities(productBatchQuantities);
    }

    if(productBatchList != null && productBatchList.length() > 0){
      productStore.saveProductBatches(productBatchList);
    }

    // Schemes come from the same response, after all product tables, and use their own
    // ProductInteractor.
    parseProductSchemes(result);

    productStore.release();
    in.close();
    return downloaded;
  }

  /**
   * Fetches dashboardData and hands outlets, outlets on beat, attendance and lines to
   * AttendanceDetails. Each of the four keys is required and compared to "[]" exactly, ignoring
   * case. Returns true whenever no exception was thrown.
   */
  public boolean downloadReports() throws IOException, JSONException {
    boolean downloaded = true;

    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/dashboardData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");

    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
    Log.d("ReportsData Url",""+maskToken(url));
    JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download Reports url "+maskToken(url));
      logger.log(LOG_TAG, "Download Reports result "+s);
      Log.d(LOG_TAG, "Response in reports is " + s);
      result = new JSONObject(s);
    }

    AttendanceDetails attendanceDetails = new AttendanceDetails(context);

    String listOutlets = "";
    // Exact comparison: "[ ]" with a space is not caught here and parses to an empty array
    // instead.
    if(!result.getString("outlets").equalsIgnoreCase("[]")) {
      listOutlets = result.getString("outlets");
    }

    String listOutletsOnBeat = "";
    if(!result.getString("outlets_on_beat").equalsIgnoreCase("[]")){
      listOutletsOnBeat = result.getString("outlets_on_beat");
    }

    String listSecondaryValue = "";
    if(!result.getString("attendance").equalsIgnoreCase("[]")){
      listSecondaryValue = result.getString("attendance");
    }

    String listPrimaryAndSecondaryValue = "";
    if(!result.getString("lines").equalsIgnoreCase("[]")){
      listPrimaryAndSecondaryValue = result.getString("lines");
    }

    JSONArray reportOutlets = null;
    JSONArray reportOutletsOnBeat = null;
    JSONArray reportAttendance = null;
    JSONArray reportLines = null;

    if(listOutlets != ""){
      reportOutlets = new JSONArray(listOutlets);
    }

    if(listOutletsOnBeat != ""){
      reportOutletsOnBeat = new JSONArray(listOutletsOnBeat);
    }

    if(listSecondaryValue != ""){
      reportAttendance = new JSONArray(listSecondaryValue);
    }

    if(listPrimaryAndSecondaryValue != ""){
      reportLines = new JSONArray(listPrimaryAndSecondaryValue);
    }



    if(reportOutlets != null && reportOutlets.length() != 0)
    {
      attendanceDetails.saveOutletReports(reportOutlets);
    }

    if(reportOutletsOnBeat != null && reportOutletsOnBeat.length() != 0)
    {
      attendanceDetails.saveOutletsOnBeat(reportOutletsOnBeat);
    }

    if (reportAttendance != null && reportAttendance.length() != 0) {
      attendanceDetails.saveAttendance(reportAttendance);
    }

    // Lines are saved whenever the value was not exactly "[]", even when it parses to zero
    // elements, e.g. "[ ]". The other three reports also need a non-zero length.
    if (reportLines != null) {
      attendanceDetails.saveLinesReports(reportLines);
    }

    in.close();
    return downloaded;
  }


  /**
   * Fetches returnsData and inserts the returns through ReturnRepository. When at least one return
   * arrives, a notification with id 66 shows the count. The store is released only when every step
   * succeeded.
   */
  public boolean downloadReturns() throws IOException, DataException, JSONException {
    boolean downloaded = true;

    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/returnsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
	Log.d(LOG_TAG, "url is "+ maskToken(url));
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	  JSONObject result = null;
    if (in != null) {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download return url "+maskToken(url));
      logger.log(LOG_TAG, "Download return result " + s);
      result = new JSONObject(s);
		Log.d(LOG_TAG, "Returns result is "+ s);
    }

    ReturnRepository returnsStore = new ReturnRepository(context);
    OrderItem orderItem = new OrderItem();
    Product product = new Product();
    Organization organization = new Organization();
    AttendanceSnapshot orderTotal = new AttendanceSnapshot();
    ReturnTables sync = new ReturnTables();
	  int count = 0;
	  String returnListString = "";

    // A returns value containing "[]" anywhere is treated as empty.
    if(!result.getString("returns").contains("[]")) {
      returnListString = result.getString("returns");
    }

    JSONArray parsedReturnObjects = null;

    if(returnListString != ""){
      parsedReturnObjects = new JSONArray(returnListString);
    }

    if(parsedReturnObjects != null && parsedReturnObjects.length() != 0)
    {
      returnsStore.insertReturnsFromJson(parsedReturnObjects);
      count = parsedReturnObjects.length();
    }

    // For example, 4 returns post "4 returns downloaded", which opens ListReturnsActivity when
    // tapped.
    if(count > 0){
      int activityVal = 66;
      showDownloadNotification(count, "returns", "0", activityVal, ListReturnsActivity.class);
    }

    returnsStore.release();
    in.close();
    return downloaded;
  }



  /**
   * Saves the sellers section through its own OrganizationWriter rather than the shared
   * dataWriter, then releases it. An exception from parsing or inserting skips the release.
   */
  public boolean parseSellers(JSONObject result) throws JSONException {
    OrganizationWriter organizationStore = new OrganizationWriter(context);
	  Organization organization = new Organization();
	  String sellerListString = "";

    if(!result.getString("sellers").contains("[]")){
	    sellerListString = result.getString("sellers");
    }

    JSONArray parsedSellers = null;

    if(sellerListString != ""){
      parsedSellers = new JSONArray(sellerListString);
    }
    if(parsedSellers != null && parsedSellers.length() != 0)
    {
      organizationStore.insertOrganizations(parsedSellers);
    }

    organizationStore.release();
    return true;
  }

  /**
   * Saves the states section as zones through dataWriter.insertZones. downloadStatuses calls it
   * before parseCities. Always returns true.
   */
  public boolean parseStates(JSONObject result) throws DataException, JSONException {
	  String zoneListString = "";
    Organization organization = new Organization();

    if(!result.getString("states").contains("[]")){
      zoneListString = result.getString("states");
    }

    JSONArray parsedStates = null;

    if(zoneListString != ""){
      parsedStates = new JSONArray(zoneListString);
    }

    if(parsedStates != null && parsedStates.length() != 0)
    {
      dataWriter.insertZones(parsedStates);
    }

    return true;
  }

  /**
   * Fetches statusesData, a bundle of lookup tables, and writes them in this order: order
   * statuses, enquiry statuses and stages, payment statuses, return reasons and statuses, lead
   * types, stages, sources, statuses and industry segments, task priorities and statuses, expense
   * payment methods, then states, cities, categories, category paths and product-to-category
   * links. Every key is required, and the first failure stops all later tables.
   */
  public boolean downloadStatuses() throws IOException, DataException, JSONException {
    boolean downloaded = true;

    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/statusesData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	  JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download status url "+maskToken(url));
      logger.log(LOG_TAG, "Download status result "+s);

      Log.d(LOG_TAG, "URL is " + maskToken(url));
      Log.d(LOG_TAG, "Result is " + s);
      result = new JSONObject(s);
    }

    logError("Downloading order status table");

    OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
    String orderStatus = result.getString("order_status_table");
    // No "[]" check is needed here: an empty array parses to length 0 and is skipped. A value that
    // is not array text throws JSONException.
    JSONArray orderStatuses = new JSONArray(orderStatus);
    if (orderStatuses != null && orderStatuses.length() > 0) {
      orderStore.saveOrderStatuses(orderStatuses);
    }

    EnquiryInteractorImpl enquiryStore = new EnquiryInteractorImpl(context);

    logError("Downloading enquiry status table");
    String enquiryStatus = result.getString("enquiry_status_table");
    JSONArray enquiryStatuses = new JSONArray(enquiryStatus);
    if(enquiryStatuses != null && enquiryStatuses.length() > 0){
      enquiryStore.saveEnquiryStatuses(enquiryStatuses);
    }

    logError("Downloading enquiry stage table");
    String enquiryStage = result.getString("enquiry_stage_table");
    JSONArray enquiryStages = new JSONArray(enquiryStage);
    if(enquiryStages != null && enquiryStages.length() > 0) {
      enquiryStore.saveEnquiryStages(enquiryStages);
    }

    PaymentStore paymentStore = new PaymentStore(context);
    logError("Downloading payment statuses");
    // payment_status_table must already be a JSON array, since it is read with getJSONArray rather
    // than parsed from a string.
    JSONArray paymentStatuses = result.getJSONArray("payment_status_table");
    if (paymentStatuses != null && paymentStatuses.length() > 0) {
      // currentDate is handed to the payment store together with the statuses.
      paymentStore.importStatuses(paymentStatuses, currentDate);
    }

    ReturnRepository returnStore = new ReturnRepository(context);
    logError("Downloading Return reasons");
    String reason = result.getString("return_reason_table");
    JSONArray returnReasons = new JSONArray(reason);
    if(returnReasons != null && returnReasons.length() > 0){
      returnStore.insertReturnReasons(returnReasons);
    }

    logError("Downloading return status table");
    String returnStatus = result.getString("return_status_table");
    JSONArray returnStatuses = new JSONArray(returnStatus);
    if(returnStatuses != null && returnStatuses.length() > 0){
      returnStore.insertReturnStatuses(returnStatuses);
    }

    LeadRepository leadStore = new LeadRepository(context);
    logError("Downloading lead type table");
    String leadType = result.getString("lead_type_table");
    JSONArray leadTypes = new JSONArray(leadType);
    if(leadTypes != null && leadTypes.length() > 0){
      leadStore.saveLeadTypes(leadTypes);
    }

    logError("Downloading lead stage table");
    String leadStage = result.getString("lead_stage_table");
    JSONArray LeadStages = new JSONArray(leadStage);
    if(LeadStages != null && LeadStages.length() > 0){
      leadStore.saveLeadStages(LeadStages);
    }

    logError("Downloading lead source table");
    // Parsed inline; an empty array just skips the save.
    JSONArray leadSources = new JSONArray(result.getString("lead_source_table"));
    if(leadSources.length() > 0){
      leadStore.saveLeadSources(leadSources);
    }

    logError("Downloading lead status table");
    String leadStatus = result.getString("lead_status_table");
    JSONArray LeadStatuses = new JSONArray(leadStatus);
    if(LeadStatuses != null && LeadStatuses.length() > 0){
      leadStore.saveLeadStatuses(LeadStatuses);
    }

    logError("Downloading lead industry segment table");
    String industry = result.getString("lead_industry_segment_table");
    JSONArray industrySegments = new JSONArray(industry);
    if(industrySegments != null && industrySegments.length() > 0){
      leadStore.saveIndustrySegments(industrySegments);
    }

    TaskDatabase taskStore = new TaskDatabase(context);
	  String priorityListString = "";
    // The task and expense sections use the contains check, so any value holding "[]" is skipped
    // entirely.
    if(!result.getString("tasksPriorities").contains("[]")){
	    priorityListString = result.getString("tasksPriorities");
    }

    JSONArray parsedPriorities = null;

    if(priorityListString != ""){
      parsedPriorities = new JSONArray(priorityListString);
    }

    if(parsedPriorities != null && parsedPriorities.length() != 0)
    {
      taskStore.saveTaskPriorities(parsedPriorities);
    }

    logError("Downloading task statuses");
	  String statusListString = "";
    if(!result.getString("tasksStatuses").contains("[]")){
	    statusListString = result.getString("tasksStatuses");
    }

    JSONArray parsedTaskStatuses = null;

    if(statusListString != ""){
      parsedTaskStatuses = new JSONArray(statusListString);
    }

    if(parsedTaskStatuses != null && parsedTaskStatuses.length() != 0)
    {
      taskStore.saveTaskStatuses(parsedTaskStatuses);
    }

    ExpenseInteractor expenseStore = new ExpenseInteractor(context);
    logError("Downloading expense payment methods");
	  String paymentMethodString = "";
    if(!result.getString("paymentMethods").contains("[]")){
      paymentMethodString = result.getString("paymentMethods");
    }

    JSONArray parsedPaymentMethods = null;

    if(paymentMethodString != ""){
      parsedPaymentMethods = new JSONArray(paymentMethodString);
    }

    if(parsedPaymentMethods != null && parsedPaymentMethods.length() != 0)
    {
      expenseStore.savePaymentMethods(parsedPaymentMethods);
    }

    Log.d(LOG_TAG, "Start states "+System.currentTimeMillis());

    // States and cities are written through the shared dataWriter. The category helpers each
    // create their own ProductInteractor.
    parseStates(result);

    Log.d(LOG_TAG, "End states "+System.currentTimeMillis());
    Log.d(LOG_TAG, "Start states "+System.currentTimeMillis());

    parseCities(result);

    Log.d(LOG_TAG, "End states "+System.currentTimeMillis());
    Log.d(LOG_TAG, "Start categories "+System.currentTimeMillis());

    parseCategories(result);
    Log.d(LOG_TAG, "End categories "+System.currentTimeMillis());
    Log.d(LOG_TAG, "Start category path "+System.currentTimeMillis());

    parseCategoryPath(result);
    Log.d(LOG_TAG, "End category path "+System.currentTimeMillis());
    Log.d(LOG_TAG, "Start product to category "+System.currentTimeMillis());

    parseProductToCategory(result);
    Log.d(LOG_TAG, "End product to category "+System.currentTimeMillis());

    // The returned flag is already true; only an exception prevents the return.
    downloaded = true;
    in.close();
    return downloaded;

  }

  /**
   * Fetches targetsData and writes targets, target plans and employee target achievements through
   * one TargetStore. Every key is optional, because has() guards each one.
   */
  public boolean downloadTargets() throws IOException, JSONException {
    boolean downloaded = true;
    TargetStore targetStore = new TargetStore(context);
	  JSONObject result = null;

    Log.e("Parsing Targets","Yup");
    String TargetsUrl = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/targetsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(TargetsUrl).openConnection();
    InputStream in = con.getInputStream();
	  Log.d(LOG_TAG, "url is "+ maskToken(TargetsUrl));
    if(in!=null){
      String s = readStream(in);
      logger.log(LOG_TAG, "Download targets url "+maskToken(TargetsUrl));
      logger.log(LOG_TAG, "Download targets result "+s);
      result = new JSONObject(s);

    }

    Log.e("Result is", ""+result);
    // Called on every successful fetch before any section is checked, including when result is
    // null or every section is empty.
    targetStore.clearTargets();

    if(result !=null) {

      String targetListString = "";
      // The empty if branch keeps targetListString at "" for a missing key or a value containing
      // "[]". Only the else branch picks up real data.
      if (!result.has("targets") || result.getString("targets").contains("[]")) {

      } else {
        targetListString = result.getString("targets");
      }

      JSONArray parsedTargets = null;

      // Compared with equals here, so the check is by content.
      if (!targetListString.equals("")) {
        parsedTargets = new JSONArray(targetListString);
      }

      if (parsedTargets != null && parsedTargets.length() != 0) {
        targetStore.saveTargets(parsedTargets);
      }

      String targetPlanString = "";
      if (!result.has("target_plan") || result.getString("target_plan").contains("[]")) {

      } else {
        targetPlanString = result.getString("target_plan");
      }

      JSONArray parsedTargetPlans = null;

      if (!targetPlanString.equals("")) {
        parsedTargetPlans = new JSONArray(targetPlanString);
      }

      if (parsedTargetPlans != null && parsedTargetPlans.length() != 0) {
        targetStore.saveTargetPlans(parsedTargetPlans);
      }


      String employeeTargetString = "";
      if (!result.has("employee_target_achieve") || result.getString("employee_target_achieve").contains("[]")) {

      } else {
        employeeTargetString = result.getString("employee_target_achieve");
      }

      JSONArray parsedEmployeeTargets = null;

      if (!employeeTargetString.equals("")) {
        parsedEmployeeTargets = new JSONArray(employeeTargetString);
      }

      if (parsedEmployeeTargets != null && parsedEmployeeTargets.length() != 0) {
        targetStore.saveEmployeeTargets(parsedEmployeeTargets);
      }
    }
    else{
      // Only the null case is logged; the clear above has already run.
      Log.e(LOG_TAG,"result null");
    }


    return downloaded;

  }




  /**
   * Fetches tasksData and saves the tasks section through TaskDatabase. A tasks value containing
   * "[]" anywhere counts as empty, and a missing key throws JSONException.
   */
  public boolean downloadTasks() throws IOException, JSONException {
    boolean downloaded = true;

    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/tasksData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
	  JSONObject result = null;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	Log.d(LOG_TAG, "url is "+ maskToken(url));
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download task url "+maskToken(url));
      logger.log(LOG_TAG, "Download task result "+s);
      result = new JSONObject(s);
    }

    TaskDatabase taskStore = new TaskDatabase(context);
	  String taskListString = "";
    if(!result.getString("tasks").contains("[]")){
	    taskListString = result.getString("tasks");
    }

    JSONArray parsedTasks = null;

    if(taskListString != ""){
      parsedTasks = new JSONArray(taskListString);
    }
    if(parsedTasks != null && parsedTasks.length() != 0)
    {
      taskStore.saveTasks(parsedTasks);
    }

    Log.e("Tasks Ends","Yup");
    in.close();
    return downloaded;

  }

  /**
   * Posts an auto-cancelling notification titled "<count> <itemName> downloaded"; tapping it opens
   * targetActivity above its parent stack. activityFlag serves as both the PendingIntent request
   * code and the notification id, so a later post with the same flag replaces the earlier one.
   * Callers use 22 for orders, 44 for enquiries, 66 for returns, 88 for payments, 111 and 112 for
   * leads, and 122 for buyers. Any exception is caught and logged, so a failed notification never
   * aborts a download.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void showDownloadNotification(int count, String itemName, String fetchDate, int activityFlag, Class<?> targetActivity){

    try{

      Intent intent = new Intent(context, targetActivity);

      // fetchDate is parsed to an int and stored as the session activity flag; every caller passes
      // "0". A non-numeric value throws NumberFormatException, which the catch below absorbs
      // before anything is posted.
      this.config.setActivityFlag(Integer.parseInt(fetchDate));
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

      // addParentStack reads the parent activities declared for targetActivity in the manifest, so
      // Back from the opened screen goes to its parent.
      stackBuilder.addParentStack(targetActivity);
      stackBuilder.addNextIntent(intent);

      PendingIntent pendingIntent = settings.getPendingIntentFromStack(stackBuilder, activityFlag);

      androidx.core.app.NotificationCompat.Builder builder;

      // From API 26 a channel id is required, so the MUTE_NOTIFICATIONS channel is named; priority
      // 0 equals NotificationCompat.PRIORITY_DEFAULT.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder = new androidx.core.app.NotificationCompat.Builder(context, "MUTE_NOTIFICATIONS");
        builder.setPriority(0);
      } else {
        // Before API 26 the constructor without a channel id is used.
        builder = new androidx.core.app.NotificationCompat.Builder(context);

      }
      builder.setSmallIcon(R.drawable.chan_logo);
      // For example, count 12 with itemName "Buyers" gives the title "12 Buyers downloaded".
      builder.setContentTitle(String.valueOf(count) + " " + itemName + " downloaded");
      builder.setContentText("");
      builder.setAutoCancel(true);
      builder.setContentIntent(pendingIntent);

      NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      Vallafen.l.add(activityFlag);
      Notification noti = builder.build();

      // The same activityFlag that built the PendingIntent is the notification id.
      notificationManager.notify(activityFlag, noti);
    }
    catch(Exception e){
      Log.e("This intent is Faliling", "YUP");
      e.printStackTrace();
    }

  }

  /**
   * Asks checkOrganizationExist whether an organization uses the given mobile number. The answer
   * is returned in an Organization: the label holds the organization_id, or "0" when there is
   * none. statusText holds the first organization_details object as JSON text, or the server's
   * message on failure. Every exception is caught and printed, so callers always get an
   * Organization back, in whatever state it had reached.
   */
  public Organization checkOrganizationExists(String mobile){
    Log.i(LOG_TAG,"inside check organization exist method");
    Organization organization = new Organization();
    try
    {
      // The mobile number goes through String.valueOf, so null becomes "null". It is then
      // URL-encoded as UTF-8; for example, "+1 555" becomes "%2B1+555".
      String checkOrgUrl = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/checkOrganizationExist&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate+"&mobile="+URLEncoder.encode(String.valueOf(mobile), "UTF-8");
      Log.i(LOG_TAG,"url call for validating mobile number "+maskToken(checkOrgUrl));
      HttpURLConnection.setFollowRedirects(false);
      HttpURLConnection con = (HttpURLConnection) new URL(checkOrgUrl).openConnection();
      InputStream input = con.getInputStream();
      if(input !=null)
      {
        String s = readStream(input);
        JSONObject result = new JSONObject(s);
        Log.d(LOG_TAG,"checkOrganizationExist: result of url " + result);
        // getBoolean throws JSONException when success is missing. The catch then returns the
        // Organization without setting a label.
        if (result.getBoolean("success")) {
          if(result.has("organization_id")){
            // The label is set before the details are read. An empty organization_details array
            // makes get(0) throw after the id is stored, and statusText stays unset.
            organization.setLabel(result.getString("organization_id"));
            JSONArray organizationDetails = result.getJSONArray("organization_details");
            // Only the first details object is kept, serialized back to JSON text.
            String orgDetails= ((JSONObject) organizationDetails.get(0)).toString();
            organization.setStatusText(orgDetails);
          } else {
            // success true without an organization_id means no match: the label is "0" and
            // statusText is empty.
            organization.setLabel("0");
            organization.setStatusText("");
          }
        } else {
          // On failure the server's message is kept for the caller to show; getString throws if
          // message is missing.
          organization.setLabel("0");
          organization.setStatusText(result.getString("message"));
        }
        Log.i(LOG_TAG,"get the existed organization id "+organization.getLabel());
      } else{
        Log.i(LOG_TAG,"input stream for existed number is null");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch(org.json.JSONException j) {
      j.printStackTrace();
    } catch(Exception e){
      e.printStackTrace();
    }
    return organization;
  }

  /**
   * Logs at error level for every message, progress notes included. Concatenating with "" turns a
   * null message into "null".
   */
  public void logError(String string){
    Log.e(LOG_TAG, ""+string);
  }



  /**
   * Saves the beat section through dataWriter.saveBeats. syncAll calls it after employees and
   * before beat-to-buyer links. Always returns true.
   */
  public boolean parseBeats(JSONObject result) throws JSONException {
	  String beatListString = "";
    Organization organization = new Organization();

    if(!result.getString("beat").contains("[]")){
	    beatListString = result.getString("beat");
    }

    JSONArray parsedBeats = null;

    if(beatListString != ""){
      parsedBeats = new JSONArray(beatListString);
    }

    if(parsedBeats != null && parsedBeats.length() != 0)
    {
      dataWriter.saveBeats(parsedBeats);
    }

    return true;
  }

	/**
	 * Saves the beat_to_buyers links through dataWriter. syncAll calls it right after parseBeats,
	 * so the beats are written before these links.
	 */
	public boolean parseBeatToBuyers(JSONObject result) throws JSONException {
		String beatToBuyerListString = "";
		Organization organization = new Organization();

		if(!result.getString("beat_to_buyers").contains("[]")){
			beatToBuyerListString = result.getString("beat_to_buyers");
		}

		JSONArray parsedBeatToBuyers = null;

		if(beatToBuyerListString != ""){
			parsedBeatToBuyers = new JSONArray(beatToBuyerListString);
		}

		if(parsedBeatToBuyers != null && parsedBeatToBuyers.length() != 0)
		{
			dataWriter.saveBeatToBuyers(parsedBeatToBuyers);
		}

		return true;
	}




  /**
   * Saves the relations through dataWriter.saveOrganizationLinks, then the buyers through
   * BuyerStore.insertBuyers. When at least one buyer arrives, a Buyers notification with id 122
   * shows the count. The BuyerStore is released only when no exception occurred.
   */
  public boolean parseRelationsAndBuyers(JSONObject result) throws DataException, JSONException {
    BuyerStore buyerStore = new BuyerStore(context);
    Organization organization = new Organization();
	  int count = 0;
    String buyerListString = "";
	String organizationListString = "";

    if(!result.getString("relations").contains("[]")){
	    organizationListString = result.getString("relations");
    }

    if(!result.getString("buyers").contains("[]")){
      buyerListString = result.getString("buyers");

    }

    JSONArray parsedBuyers = null;
    JSONArray parsedRelations = null;

    if(organizationListString != ""){
	    parsedRelations = new JSONArray(organizationListString);
    }

    if(buyerListString != ""){
      // Writes the full buyers JSON to logcat at debug level.
      Log.d(LOG_TAG, "Buyers "+ buyerListString);
      parsedBuyers = new JSONArray(buyerListString);
    }

    logError("Inserting relations");
    if(parsedRelations != null && parsedRelations.length() != 0) {
      dataWriter.saveOrganizationLinks(parsedRelations);
    }

    logError("done inserting relations");
    logError("Inserting buyers");
    if(parsedBuyers != null && parsedBuyers.length() != 0){

      buyerStore.insertBuyers(parsedBuyers);
      // The count is the number of buyer rows received, not relations.
      count = parsedBuyers.length();
    }

    logError("Done Inserting relations");

    if(count > 0){
      int activityVal = 122;

      // For example, 7 buyers post "7 Buyers downloaded", which opens ListOrganizationsActivity
      // when tapped.
      showDownloadNotification(count,"Buyers", "0",activityVal,  ListOrganizationsActivity.class);
    }
    buyerStore.release();


    return true;
  }

  /**
   * Saves the contacts section through ContactInteractorImpl, then releases it. A contacts value
   * containing "[]" anywhere counts as empty.
   */
  public boolean parseContacts(JSONObject result) throws DataException, JSONException {
	  String contactListString = "";
    ContactInteractorImpl contactStore = new ContactInteractorImpl(context);
    Contact contact = new Contact();

    if(!result.getString("contacts").contains("[]")){
	    contactListString = result.getString("contacts");
    }

    JSONArray parsedContacts = null;

    if(contactListString != ""){
      parsedContacts = new JSONArray(contactListString);
    }

    if(parsedContacts != null && parsedContacts.length() != 0)
    {
      contactStore.saveContactsFromJson(parsedContacts);
    }

    contactStore.release();
    return true;
  }

  /**
   * Saves the customer_to_beat section through dataWriter.saveCustomerBeats. syncAll calls it
   * after manufacturers. Always returns true.
   */
  public boolean parseCustomerToBeat(JSONObject result) throws JSONException {
	  String customerToBeatListString = "";
    Organization organization = new Organization();

    if(!result.getString("customer_to_beat").contains("[]")){
	    customerToBeatListString = result.getString("customer_to_beat");
    }

    JSONArray parsedCustomerToBeat = null;

    if(customerToBeatListString != ""){
      parsedCustomerToBeat = new JSONArray(customerToBeatListString);
    }
    if(parsedCustomerToBeat != null && parsedCustomerToBeat.length() != 0)
    {
      dataWriter.saveCustomerBeats(parsedCustomerToBeat);
    }

    return true;
  }


  /**
   * Saves the employees section through dataWriter, then rebuilds the joint-working team from the
   * same rows. Nothing is rebuilt when the section is empty, because the whole block sits inside
   * the non-empty check.
   */
  public boolean parseEmployees(JSONObject result) throws DataException, JSONException {
	  String employeeListString = "";
    Organization organization = new Organization();

    if(!result.getString("employees").contains("[]")){
	    employeeListString = result.getString("employees");
    }

    JSONArray parsedEmployees = null;

    if(employeeListString != ""){
      parsedEmployees = new JSONArray(employeeListString);
    }

    if(parsedEmployees != null && parsedEmployees.length() != 0)
    {
      dataWriter.saveEmployees(parsedEmployees);
      // The active colleagues are the team the user may check in with jointly.
      JointWorkingStore jointWorkingStore = new JointWorkingStore(context);
      // Gets one entry per active colleague, in response order.
      List<JointWorkingDetail> team = new ArrayList<>();
      for (int i = 0; i < parsedEmployees.length(); i++) {
        JSONObject employee = parsedEmployees.getJSONObject(i);
        // customer_id is required on every row. For example, with rows (7, "1"), (8, "0") and (9,
        // no status) and the current user 7, the team becomes [9].
        String employeeId = employee.getString("customer_id");
        // optString treats a missing status as "1", so employees without a status count as active.
        // The current user is left out by comparing with config.getCustomerId() using
        // String.equals.
        if (!employeeId.equals(config.getCustomerId()) && employee.optString("status", "1").equals("1")) {
          // name is required only for included employees. It is stored with HTML entities
          // resolved, e.g. "A &amp; B" as "A & B".
          jointWorkingStore.saveEmployeeName(employeeId, stripHtml(employee.getString("name")));
          team.add(new JointWorkingDetail(employeeId));
        }
      }
      // Saved even when empty, e.g. when the only employee listed is the current user.
      jointWorkingStore.saveJointWorkingDetails(team);
    }

    return true;
  }

  /**
   * Fetches enquiriesData and writes enquiries, histories, product histories, history comments,
   * and then forms and form answers. The syncDate parameter goes as requestdate. loadingMore 1
   * sets the syncDate field to "0" for this and every later call on the instance. The enquiries
   * notification depends on the static loadingMore flag, not on the parameter.
   */
  public boolean downloadEnquiries(String syncDate, int loadingMore) throws IOException, DataException, JSONException {
    Log.i(LOG_TAG, "inside parse enquiries req date "+ syncDate + " loading more enquiries "+loadingMore);
    if(loadingMore == 1){
      logError("Loading more older Enquiries so passing syncdate as 0");
      this.syncDate = "0";
    }
    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/enquiriesData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + this.syncDate + "&date=" + currentDate + "&requestdate=" + syncDate;
	Log.d("parse enquiry url",""+maskToken(url));

    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	  JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download enquiry url "+maskToken(url));
      logger.log(LOG_TAG, "Download enquiry result "+s);
      Log.d(LOG_TAG, "Response in enquiry is " + s);
      result = new JSONObject(s);
    }

    EnquiryInteractorImpl enquiryStore = new EnquiryInteractorImpl(context);
    Catalog catalog = new Catalog();
    Organization organization = new Organization();
    Product product = new Product();

	  String enquiriesJsonString = "";
    // The four enquiry keys are required and use the contains check. The form keys below are
    // optional and need an exact "[]".
    if(!result.getString("enquiries").contains("[]")) {
	    enquiriesJsonString = result.getString("enquiries");
    }

	  String historiesJsonString = "";
    if(!result.getString("enquiry_history").contains("[]")) {
	    historiesJsonString = result.getString("enquiry_history");
    }

	  String productsJsonString = "";

    if(!result.getString("enquiry_history_product").contains("[]")) {
	    productsJsonString = result.getString("enquiry_history_product");
    }

	  String historyCommentJsonString = "";

    if(!result.getString("enquiry_history_comment").contains("[]")) {
	    historyCommentJsonString = result.getString("enquiry_history_comment");
    }

    String jsonstring = "";
    String jsonAnswerString = "";
    if(result.has("form") && !result.getString("form").equalsIgnoreCase("[]")){
      jsonstring = result.getString("form");
    }

    if(result.has("form_answer") && !result.getString("form_answer").equalsIgnoreCase("[]")){
      jsonAnswerString = result.getString("form_answer");
    }

    JSONArray parsedEnquiries = null;
    JSONArray parsedHistories = null;
    JSONArray parsedProducts = null;
    JSONArray parsedHistoryComments = null;
    JSONArray parsedForms = null;
    JSONArray parsedFormAnswers = null;

    if(enquiriesJsonString != ""){
      parsedEnquiries = new JSONArray(enquiriesJsonString);
    }

    if(historiesJsonString != ""){
      parsedHistories = new JSONArray(historiesJsonString);
    }

    if(productsJsonString != ""){
      parsedProducts = new JSONArray(productsJsonString);
    }

    if(historyCommentJsonString != ""){
      parsedHistoryComments = new JSONArray(historyCommentJsonString);
    }

    if(jsonstring != ""){
      parsedForms = new JSONArray(jsonstring);
    }
    if(jsonAnswerString != ""){
      parsedFormAnswers = new JSONArray(jsonAnswerString);
    }

    if(parsedEnquiries != null && parsedEnquiries.length() != 0) {
      enquiryStore.saveServerEnquiries(parsedEnquiries);
      // Overwritten only when this batch is non-empty.
      ServerDataDownloader.newRecordCount = parsedEnquiries.length();
    }

	  int enquiryCount = 0;
    // Reads the static flag, not the int parameter of the same name.
    if(ServerDataDownloader.loadingMore) {
      enquiryCount = ServerDataDownloader.newRecordCount;
      if(enquiryCount > 0) {
        int activityVal = 44;
        // For example, 5 enquiries post "5 Enquiries downloaded" with id 44.
        showDownloadNotification(enquiryCount, "Enquiries", "0", activityVal, ListEnquiriesActivity.class);
      }
      // Clears the counters and the flag, so only one enquiries notification is posted per
      // load-more cycle.
      ServerDataDownloader.resetCounters();
    }

    // Histories, products and comments are saved after the enquiries, so the parent rows exist
    // when their children are written.
    if(parsedHistories != null && parsedHistories.length() != 0) {
      enquiryStore.saveServerHistories(parsedHistories);
    }

    if(parsedProducts != null && parsedProducts.length() != 0) {
      enquiryStore.saveServerProductHistories(parsedProducts);
    }

    if(parsedHistoryComments != null && parsedHistoryComments.length() != 0) {
      enquiryStore.saveHistoryComments(parsedHistoryComments);
    }

    FormInteractorImpl formStore = new FormInteractorImpl(context);
    if(parsedForms != null && parsedForms.length() != 0)
    {
      formStore.saveForms(parsedForms);
    }

    if(parsedFormAnswers != null && parsedFormAnswers.length() != 0)
    {
      formStore.saveFormAnswers(parsedFormAnswers);
    }

    // Runs only when every write above succeeded.
    enquiryStore.clear();
    in.close();
    return true;
  }


  /**
   * Fetches expensesData and saves expenses, expense types and expense categories through one
   * ExpenseInteractor. Returns true whenever no exception was thrown.
   */
  public boolean downloadExpenses() throws IOException, JSONException {

    boolean downloaded = true;
	  JSONObject result = null;

    Log.e("Parsing Expenses", "Yup");
    String urlStrings = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/expensesData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(urlStrings).openConnection();
    InputStream in = con.getInputStream();
	  Log.d(LOG_TAG, "url is "+ maskToken(urlStrings));
    if (in != null) {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download expense url "+maskToken(urlStrings));
      logger.log(LOG_TAG, "Download expense result "+s);
      result = new JSONObject(s);
    }

    Log.e("Result is", "" + result);

    ExpenseInteractor expenseStore = new ExpenseInteractor(context);
	  String expensesListString = "";
    // Expenses alone are compared to "[]" exactly. Types and categories below use contains, which
    // also skips any value holding "[]" inside.
    if (!result.getString("expenses").equals("[]")) {
	    expensesListString = result.getString("expenses");
    }

    JSONArray parsedExpenses = null;
    if (expensesListString != "") {
      parsedExpenses = new JSONArray(expensesListString);
    }

    if (parsedExpenses != null && parsedExpenses.length() != 0) {

      expenseStore.saveExpenses(parsedExpenses);
    }

    String expenseTypeString = "";
    if(!result.getString("expense_types").contains("[]")){
      expenseTypeString = result.getString("expense_types");
    }

    JSONArray parsedExpenseTypes = null;

    if(expenseTypeString != ""){
      parsedExpenseTypes = new JSONArray(expenseTypeString);
    }

    if(parsedExpenseTypes != null && parsedExpenseTypes.length() != 0)
    {
      expenseStore.saveExpenseTypes(parsedExpenseTypes);
    }

    String categoryListString = "";
    if(!result.getString("expense_categories").contains("[]")){
      categoryListString = result.getString("expense_categories");
    }

    JSONArray parsedExpenseCategories = null;

    if(categoryListString != ""){
      parsedExpenseCategories = new JSONArray(categoryListString);
    }
    if(parsedExpenseCategories != null && parsedExpenseCategories.length() != 0)
    {

      expenseStore.saveExpenseCategories(parsedExpenseCategories);


    }

    return downloaded;

  }

  /**
   * Passes the flags section to FlagStore.applyFlags. getString throws JSONException when flags is
   * missing, in the log line before the check. Always returns true.
   */
  public boolean parseFlags(JSONObject result) throws JSONException {
	  String flagListString = "";
	  Log.d(LOG_TAG,  "inside parse flags");

    // The has() result only goes into the log message; it does not guard the read.
    Log.d(LOG_TAG,  "json object has flags string " + result.has("flags") + " value "+result.getString("flags"));

    if(!result.getString("flags").contains("[]")){
      flagListString = result.getString("flags");
    } else{
      Log.d(LOG_TAG,  "does not contains flags array");
    }

    JSONArray parsedFlags = null;

    if(!flagListString.equals("")){
      parsedFlags = new JSONArray(flagListString);
    }

    if(parsedFlags != null && parsedFlags.length() != 0)
    {
      flagStore.applyFlags(parsedFlags);
    }

    return true;
  }

  /**
   * Fetches formsData and writes form masters, forms, questions, question types, answers, form
   * history entries, answer history, question options, manufacturer forms, tag details and tags,
   * in that order. All eleven keys are required and compared to "[]" exactly, ignoring case.
   * Unlike the other downloads, the raw response goes only to logcat, not to the log file.
   */
  public boolean downloadForms() throws IOException, JSONException {
    boolean downloaded = false;
    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/formsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
	Log.d(LOG_TAG, " url is "+ maskToken(url));
	  JSONObject result = null;

    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
    if(in != null)
    {
      String s = readStream(in);

      Log.d(LOG_TAG, "Response in Forms is " + s);

      result = new JSONObject(s);
    }

    FormInteractorImpl formInteractor = new FormInteractorImpl(context);
    Product3 product = new Product3();
	  String formMasterString = "";
    if(!result.getString("form_master").equalsIgnoreCase("[]")) {
	    formMasterString = result.getString("form_master");
    }

    String formString = "";
    if(!result.getString("form").equalsIgnoreCase("[]")) {
      formString = result.getString("form");
    }

    String questionString = "";
    if(!result.getString("question").equalsIgnoreCase("[]")){
      questionString = result.getString("question");
    }

    String questionTypeString = "";
    if(!result.getString("question_type").equalsIgnoreCase("[]")){
      questionTypeString = result.getString("question_type");
    }

    String questionOptionString = "";
    if(!result.getString("question_options").equalsIgnoreCase("[]")){
      questionOptionString = result.getString("question_options");
    }

    String answerString = "";
    if(!result.getString("form_answer").equalsIgnoreCase("[]")){
      answerString = result.getString("form_answer");
    }

    String formHistoryString = "";
    if(!result.getString("form_history").equalsIgnoreCase("[]")){
      formHistoryString = result.getString("form_history");
    }

    String formAnswerHistoryString = "";

    if(!result.getString("form_answer_history").equalsIgnoreCase("[]")){
      formAnswerHistoryString = result.getString("form_answer_history");
    }

    String manufacturerFormString = "";
    if(!result.getString("form_to_manufacturer").equalsIgnoreCase("[]")){
      manufacturerFormString = result.getString("form_to_manufacturer");
    }

    String tag_detail_table = "";
    if(!result.getString("tag_detail_table").equalsIgnoreCase("[]")){
      tag_detail_table = result.getString("tag_detail_table");
    }

    String tag_table = "";
    if(!result.getString("tag_table").equalsIgnoreCase("[]")){
      tag_table = result.getString("tag_table");
    }


    JSONArray parsedFormMasters = null;
    JSONArray parsedForms = null;
    JSONArray parsedQuestions = null;
    JSONArray parsedQuestionTypes = null;
    JSONArray parsedAnswers = null;
    JSONArray parsedFormHistory = null;
    JSONArray parsedFormAnswerHistory = null;
    JSONArray parsedQuestionOptions = null;
    JSONArray parsedManufacturerForms = null;
    JSONArray parsedTagDetail = null;
    JSONArray parsedTags = null;


    if(formMasterString != ""){
      parsedFormMasters = new JSONArray(formMasterString);
    }
    if(formString != ""){
      parsedForms = new JSONArray(formString);
    }
    if(questionString != ""){
      parsedQuestions = new JSONArray(questionString);
    }
    if(questionTypeString != ""){
      parsedQuestionTypes = new JSONArray(questionTypeString);
    }
    if(answerString != ""){
      parsedAnswers = new JSONArray(answerString);
    }
    if(formHistoryString != ""){
      parsedFormHistory = new JSONArray(formHistoryString);
    }

    if(formAnswerHistoryString != ""){
      parsedFormAnswerHistory = new JSONArray(formAnswerHistoryString);
    }

    if(questionOptionString != ""){
      parsedQuestionOptions = new JSONArray(questionOptionString);
    }

    if(manufacturerFormString != ""){
      parsedManufacturerForms = new JSONArray(manufacturerFormString);
    }

    if(tag_detail_table != ""){
      parsedTagDetail = new JSONArray(tag_detail_table);
    }

    if(tag_table != ""){
      parsedTags = new JSONArray(tag_table);
    }

    // Masters are saved before forms, and forms before questions and answers, so each child
    // section follows the table it refers to.
    if(parsedFormMasters != null && parsedFormMasters.length() != 0)
    {
      formInteractor.saveFormMasters(parsedFormMasters);
    }
    if(parsedForms != null && parsedForms.length() != 0)
    {
      formInteractor.saveForms(parsedForms);
    }
    ArrayList<Object> doclist = new ArrayList<>();
    if(parsedQuestions != null && parsedQuestions.length() != 0)
    {
      formInteractor.saveQuestions(parsedQuestions);
    }

    if(parsedQuestionTypes != null && parsedQuestionTypes.length() > 0) {
      formInteractor.saveQuestionTypes(parsedQuestionTypes);
    }

    if(parsedAnswers != null && parsedAnswers.length() != 0)
    {
      formInteractor.saveFormAnswers(parsedAnswers);
    }

    if(parsedFormHistory != null && parsedFormHistory.length() != 0)
    {
      formInteractor.saveFormHistoryEntries(parsedFormHistory);
    }

    if(parsedFormAnswerHistory != null && parsedFormAnswerHistory.length() > 0) {
      formInteractor.saveFormHistory(parsedFormAnswerHistory);
    }

    if(parsedQuestionOptions != null && parsedQuestionOptions.length() > 0) {
      formInteractor.saveQuestionOptions(parsedQuestionOptions);
    }

    if(parsedManufacturerForms != null && parsedManufacturerForms.length() > 0) {
      formInteractor.saveManufacturerForms(parsedManufacturerForms);
    }

    if(parsedTagDetail != null && parsedTagDetail.length() > 0) {
      formInteractor.saveTagDetails(parsedTagDetail);
    }

    if(parsedTags != null && parsedTags.length() > 0) {
      formInteractor.saveTags(parsedTags);
    }

    downloaded = true;
    in.close();
    return downloaded;

  }

  /**
   * Fetches leadsData. It saves forms and form answers first, then lead histories, then the leads,
   * then the lead-to-contact links. Separate notifications show the history count (id 111) and the
   * lead count (id 112).
   */
  public boolean downloadLeads() throws IOException, DataException, JSONException {
    boolean downloaded = false;
    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/leadsData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + syncDate + "&date=" + currentDate;
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	JSONObject result = null;
	  Log.d(LOG_TAG, "url is "+ maskToken(url));
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download lead url "+maskToken(url));
      logger.log(LOG_TAG, "Download lead result "+s);
      result = new JSONObject(s);
    }
    LeadRepository leadRepository = new LeadRepository(context);

    String leadsJsonString = "";
    // leads, lead_history_table and lead_to_contact are required and use the contains check. form
    // and form_answer are optional.
    if(!result.getString("leads").contains("[]")){
      leadsJsonString = result.getString("leads");
    }

    String historyJsonString = "";

    if(!result.getString("lead_history_table").contains("[]")){
      historyJsonString = result.getString("lead_history_table");
    }

    String jsonstring = "";
    String jsonAnswerString = "";
    if(result.has("form") && !result.getString("form").equalsIgnoreCase("[]")){
      jsonstring = result.getString("form");
    }

    if(result.has("form_answer") && !result.getString("form_answer").equalsIgnoreCase("[]")){
      jsonAnswerString = result.getString("form_answer");
    }

    JSONArray parsedLeadHistories;
    JSONArray parsedLeads;

    JSONArray parsedForms = null;
    JSONArray parsedFormAnswers = null;

    parsedLeadHistories = null;
    parsedLeads = null;

    if(historyJsonString != ""){
      parsedLeadHistories = new JSONArray(historyJsonString);
    }

    if(jsonstring != ""){
      parsedForms = new JSONArray(jsonstring);
    }
    if(jsonAnswerString != ""){
      parsedFormAnswers = new JSONArray(jsonAnswerString);
    }
    FormInteractorImpl formStore = new FormInteractorImpl(context);

    if(parsedForms != null && parsedForms.length() != 0)
    {
      formStore.saveForms(parsedForms);
    }

    if(parsedFormAnswers != null && parsedFormAnswers.length() != 0)
    {
      formStore.saveFormAnswers(parsedFormAnswers);
    }


    int historyCount = 0;

    if(parsedLeadHistories != null && parsedLeadHistories.length() != 0) {
      leadRepository.saveLeadHistoryFromServer(parsedLeadHistories);
      historyCount = parsedLeadHistories.length();
    }

    // The leads string is parsed only after the histories have been saved, so a malformed leads
    // value still leaves the histories written.
    if(leadsJsonString != ""){
      parsedLeads = new JSONArray(leadsJsonString);
    }
    AttendanceSnapshot sync = new AttendanceSnapshot();
    int leadCount = 0;
    if(parsedLeads != null && parsedLeads.length() != 0) {
      leadRepository.saveLeadsFromServer(parsedLeads);
      leadCount = parsedLeads.length();
    }

    String contactLeadListString = "";
    if(!result.getString("lead_to_contact").contains("[]")){
      contactLeadListString = result.getString("lead_to_contact");
    }

    JSONArray parsedContactLeads = null;

    if(contactLeadListString != ""){
      parsedContactLeads = new JSONArray(contactLeadListString);
    }

    if(parsedContactLeads != null && parsedContactLeads.length() != 0)
    {
      leadRepository.saveLeadContacts(parsedContactLeads);
    }

    // The ids 111 and 112 differ, so both notifications can be shown side by side. For example, 2
    // histories and 6 leads post "2 sale leads history downloaded" and "6 sale leads downloaded".
    if(historyCount > 0){
      showDownloadNotification(historyCount, "sale leads history", "0",111, ListLeadsActivity.class);
    }

    if(leadCount > 0){
      showDownloadNotification(leadCount, "sale leads", "0", 112, ListLeadsActivity.class);
    }

    downloaded = true;
    leadRepository.release();
    in.close();
    return downloaded;

  }

  /**
   * Fetches ordersData and writes orders, then order products, totals and history through the
   * parse helpers, then forms and form answers. The syncDate parameter goes as requestdate.
   * loadingMore 1 sets the syncDate field to "0" for this and every later call on the instance.
   * The orders notification depends on the static loadingMore flag.
   */
  public boolean downloadOrders(String syncDate, int loadingMore) throws IOException, DataException, JSONException {
    Log.i(LOG_TAG, "inside parse order req date "+ syncDate + " loading more order "+loadingMore);
    boolean downloaded = false;
    if(loadingMore == 1) {
      logError("Loading more older orders so passing syncdate as 0");
      this.syncDate = "0";
    }
    String url = AppConstants.serverUrl + "/index.php?route=feed/rest_api_v3/ordersData&token=" + token + "&key=YOUR_API_KEY" + "&syncdate=" + this.syncDate + "&date=" + currentDate+"&requestdate="+syncDate;
	Log.d(LOG_TAG, " url is "+ maskToken(url));
    HttpURLConnection.setFollowRedirects(false);
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    InputStream in = con.getInputStream();
	JSONObject result = null;
    if(in != null)
    {
      String s = readStream(in);
      logger.log(LOG_TAG, "Download order url "+maskToken(url));
      logger.log(LOG_TAG, "Download order result "+s);
      Log.d(LOG_TAG, "Response in order is " + s);
      result = new JSONObject(s);
    }

    OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
    AttendanceRecord order = new AttendanceRecord();
	  String ordersJsonString = "";
    if(!result.getString("orders").contains("[]")){
	    ordersJsonString = result.getString("orders");
    }

    JSONArray parsedOrders = null;

    if(ordersJsonString != ""){
      parsedOrders = new JSONArray(ordersJsonString);
    }
	  int orderCount = 0;
    if(parsedOrders != null && parsedOrders.length() != 0)
    {
      orderStore.saveOrders(parsedOrders);
      // Overwritten only when this batch is non-empty.
      ServerDataDownloader.newRecordCount = parsedOrders.length();
    }
    // Reads the static flag, not the int parameter of the same name.
    if(ServerDataDownloader.loadingMore) {
      orderCount = ServerDataDownloader.newRecordCount;
      if(orderCount > 0) {
        int activityVal = 22;
        // For example, 10 orders post "10 orders downloaded" with id 22.
        showDownloadNotification(orderCount, "orders", "0", activityVal, ListOrdersActivity.class);
      }
      // Clears the counters and the flag, so the next orders or enquiries download posts no count
      // notification until the flag is set again.
      ServerDataDownloader.resetCounters();
    }
    // Products, totals and history follow the orders. All three read from this same response, and
    // each key they read is required.
    parseOrderProducts(result);
    parseOrderTotals(result);
    parseOrderHistory(result);

    String jsonstring = "";
    String jsonAnswerString = "";
    if(result.has("form") && !result.getString("form").equalsIgnoreCase("[]")){
      jsonstring = result.getString("form");
    }
    if(result.has("form_answer") && !result.getString("form_answer").equalsIgnoreCase("[]")){
      jsonAnswerString = result.getString("form_answer");
    }

    JSONArray parsedForms = null;
    JSONArray parsedFormAnswers = null;

    if(jsonstring != ""){
      parsedForms = new JSONArray(jsonstring);
    }
    if(jsonAnswerString != ""){
      parsedFormAnswers = new JSONArray(jsonAnswerString);
    }
    FormInteractorImpl formStore = new FormInteractorImpl(context);

    if(parsedForms != null && parsedForms.length() != 0)
    {
      formStore.saveForms(parsedForms);
    }

    if(parsedFormAnswers != null && parsedFormAnswers.length() != 0)
    {
      formStore.saveFormAnswers(parsedFormAnswers);
    }

    downloaded = true;
    in.close();
    return downloaded;
  }

  /**
   * Saves the order_history section through a fresh OrderInteractorImpl. downloadOrders calls it
   * last among the order helpers. Always returns true.
   */
  public boolean parseOrderHistory(JSONObject result) throws IOException, DataException, JSONException {
    OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
    AttendanceRecord order = new AttendanceRecord();
	  String ordersHistoryJsonString = "";
    if(!result.getString("order_history").contains("[]")){
	    ordersHistoryJsonString = result.getString("order_history");
    }

    JSONArray parsedOrderHistories = null;

    if(ordersHistoryJsonString != ""){
      parsedOrderHistories = new JSONArray(ordersHistoryJsonString);
    }

    if(parsedOrderHistories != null && parsedOrderHistories.length() != 0) {
      orderStore.saveOrderHistories(parsedOrderHistories);
      AttendanceSnapshot sync = new AttendanceSnapshot();
    }
    return true;
  }

  /**
   * Called by downloadOrders right after the orders are saved. order_products is read with
   * getJSONArray, so it must be present as a JSON array; an empty array is skipped.
   */
  public boolean parseOrderProducts(JSONObject result) throws DataException, JSONException {
    OrderInteractorImpl orderStore = new OrderInteractorImpl(context);
    Product product = new Product();

	  String productJsonString = "";
    if(!result.getString("order_products").contains("[]")) {
      productJsonString = result.getString("order_products");
    }

    JSONArray parsedProductsArray = result.getJSONArray("order_products");

    if(parsedProductsArray != null && parsedProductsArray.length() != 0){
      int i = 0;
      // Each row's order_id goes to deleteProductsByOrderId before the whole array is saved. For
      // example, two rows for order 5 and one for order 9 give delete calls (5, 5, 9) and then one
      // saveOrderProducts with all three rows. A non-numeric order_id throws NumberFormatException
      // before anything is saved.
      for(i=0;i<parsedProductsArray.length();i++){
        JSONObject productObject = parsedProductsArray.getJSONObject(i);
        int orderId = Integer.parseInt(productObject.getString("order_id"));
        orderStore.deleteProductsByOrderId(orderId);
      }
      orderStore.saveOrderProducts(parsedProductsArray);
    }

    return true;
  }

}
