/*
 * Downloads the images that locally stored records point to and writes each local path back to the
 * store the record came from. The record kinds are products, enquiries, leads, organizations, the
 * employee picture, profile comments, payments, expenses, forms and form history. onStartCommand
 * starts a worker thread that first totals the pending rows in countPendingImages and then walks
 * each category in a fixed order. Each row is either resolved at once, from the ImageCache or from
 * the server's HEAD answer, or its URL goes to a DownloadTask on the AsyncTask thread pool. The
 * worker throttles by polling the shared activeTasks counter, while successCount and failureCount
 * feed one progress notification. When the tasks drain, or the first failure is seen, the worker
 * posts the final notification and the service stops itself.
 */
package com.vallafen.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.expense.ExpenseInteractor;
import app.lead.data.LeadRepository;
import app.model.Product3;
import app.organization.OrganizationInteractor;
import app.payment.PaymentStore;
import app.product.ProductInteractor;
import app.repository.EnquiryInteractorImpl;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.widget.FormInteractorImpl;
import app.widget.QuestionTypes;

import com.vallafen.R;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.util.Vallafen;

import app.exception.DataException;

import v4.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class DownloadImageService extends Service {

    private static String logTag = "DownloadImageService";
    /**
     * Holds the column names used to find cursor columns by name in the category loops.
     */
    ColumnNames columns = new ColumnNames();
    ProductInteractor productStore;
    OrganizationInteractor organizationStore;
    /**
     * Every progress and result notification is posted with this id, so each notify replaces the
     * previous one in place rather than adding a new entry.
     */
    public static int notificationId = 9654;
    SessionManager settings;
    /**
     * Start time of the current run; every image cached by this run is saved with it.
     */
    String lastSyncTime;
    PaymentStore paymentStore;
    LeadRepository leadStore;
    /**
     * notificationManager is assigned in countPendingImages and carries the progress notification.
     * channelNotificationManager is assigned only on API 26 and later, in
     * startForegroundNotification, and is cancelled in onDestroy.
     */
    static NotificationManager notificationManager;
    static NotificationManager channelNotificationManager;
    /**
     * Built in countPendingImages, then changed by the worker thread and by every download method;
     * each step sets text or progress and reposts it under notificationId.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Total rows expected across all categories, as summed by countPendingImages; it is the
     * maximum of the progress bar.
     */
    public int imageCount = 0;
    ExpenseInteractor expenseStore;
    /**
     * Whose employee picture is checked: the intent extra, or else the session's customer id.
     */
    String employeeId;
    /**
     * Maps image URLs to local files. It is checked before any download and filled in by
     * DownloadTask when a download completes.
     */
    ImageCache imageCache;
    Context context;
    /**
     * Starting progress value passed in countPendingImages; it starts at 0 and no shown code
     * changes it.
     */
    int progressOffset = 0;
    /**
     * Downloads started but not yet posted back. The worker increments it after each
     * executeOnExecutor and onPostExecute decrements it, both through changeActiveTasks. It is
     * volatile so the polling loops on the worker thread see the main thread's decrements.
     */
    volatile int activeTasks = 0;
    boolean started = false;
    /**
     * Copied from the session's status flag at the start of each run. When it is false and the
     * device is online, each category loop stops at its first row without counting a failure.
     */
    public static boolean downloadEnabled = true;
    /**
     * Holds only the most recently started task; the offline branches cancel just this one if it
     * is still running, and earlier tasks keep going.
     */
    private DownloadTask currentTask;
    SQLiteDatabase database;
    EnquiryInteractorImpl enquiryStore;
    /**
     * Failures counted by the worker thread and by DownloadTask. Any nonzero value ends the wait
     * for running tasks and selects the error notification.
     */
    volatile int failureCount = 0;
    /**
     * Throttle bound. The loops wait while activeTasks is above it, so with 10 running one more
     * may still start, giving at most 11 in flight.
     */
    int maxActiveTasks = 10;
    /**
     * Rows or images resolved so far, either at once in a download method or later in
     * onPostExecute; it is the current value of the progress bar.
     */
    int successCount = 0;
    FormInteractorImpl formStore;
    MiscUtil appUtils;
    ArrayList<String> pendingUrls = new ArrayList<>();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every helper is built on the application context and given the one database handle from
        // Vallafen, so the stores and the ImageCache all work on the same database.
        appUtils = new MiscUtil(getApplicationContext());
        database = Vallafen.getDatabase(getApplicationContext());
        context = getApplicationContext();
        settings = new SessionManager(getApplicationContext());
        // Records that the service has run at least once; later runs leave the stored value as it
        // is.
        if (settings.getRunOnceDownloadImageService() == 0) {
            settings.setRunOnceDownloadImageService(1);
        }
        // Marks the service as running. The worker copies this flag into downloadEnabled. It is
        // cleared again in the worker's finally block, in onDestroy and by any failed
        // DownloadTask.
        settings.setStatusImageService(true);

        imageCache = new ImageCache(getApplicationContext(), database);
        organizationStore = new OrganizationInteractor(getApplicationContext(), database);
        enquiryStore = new EnquiryInteractorImpl(getApplicationContext(), database);
        productStore = new ProductInteractor(getApplicationContext(), database);
        paymentStore = new PaymentStore(getApplicationContext(), database);
        leadStore = new LeadRepository(getApplicationContext(), database);
        expenseStore = new ExpenseInteractor(getApplicationContext(), database);
        formStore = new FormInteractorImpl(getApplicationContext(), database);
        expenseStore = new ExpenseInteractor(context, database);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes foreground first, and only on API 26 and later, before the long work is handed to
        // the worker thread.
        startForegroundNotification();
        // The intent is read directly; the redelivery requested below supplies it again after a
        // restart.
        employeeId = intent.getStringExtra("employeeId");
        if (employeeId == null) {
            employeeId = settings.getCustomerId();
        }

        // All the looping runs on this plain thread, so onStartCommand returns at once;
        // DownloadTask results come back on the main thread while this thread keeps going.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The run's start time is formatted as yyyy-MM-dd HH:mm:ss in the device's
                    // default time zone.
                    DateFormat dfadd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String current_datetime = dfadd.format(new Date());
                    lastSyncTime = current_datetime;

                    downloadEnabled = settings.isStatusImageService();
                    // Must come first. It creates the notificationBuilder and notificationManager
                    // that every download method uses, and it resets imageCount, successCount and
                    // activeTasks for this run.
                    countPendingImages();
                    Log.d(logTag, "images to download " + imageCount);
                    // With nothing pending, the category pass is skipped and the run goes straight
                    // to the final notification, because activeTasks was just reset to 0.
                    if (imageCount > 0) {
                        // Categories run one after another on this thread. A category starts its
                        // rows once the previous loop has finished handing out tasks, not once
                        // those tasks have finished.
                        downloadProductImages();
                        downloadEnquiryImages();
                        downloadLeadImages();
                        downloadOrganizationImages();
                        downloadProfileCommentImages();
                        downloadPaymentImages();
                        downloadExpenseImages();
                        downloadFormImages();
                        downloadFormHistoryImages();
                    }
                    imageCount = 0;

                    // Wait for the running downloads unless something already failed
                    while (activeTasks != 0) {
                        // Polls every 100 ms; an interrupt counts as a failure, which ends the
                        // wait at the check below.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            failureCount++;
                        }
                        // A failure ends the wait even while tasks are still running; those tasks
                        // finish on their own, after the final notification is built.
                        if (failureCount != 0) break;
                    }

                } catch (IOException e) {
                    // Every catch branch here increments failureCount, so the text it sets is
                    // always replaced in the finally block by the generic error message before
                    // anything is posted.
                    Log.d(logTag, "Error in OnhandleIntent");
                    e.printStackTrace();
                    failureCount++;
                    notificationBuilder.setContentText(getApplicationContext().getString(R.string.sync_to_download));

                } catch (DataException e) {
                    Log.d(logTag, "Error in DatabaseException");

                    e.printStackTrace();
                    notificationBuilder.setContentText(getApplicationContext().getString(R.string.support_518));
                    failureCount++;

                } catch (OutOfMemoryError e) {
                    Log.d(logTag, "Error in Out Of Memory");
                    e.printStackTrace();
                    notificationBuilder.setContentText(getApplicationContext().getString(R.string.support_514));
                    failureCount++;
                } catch (NullPointerException e) {
                    // Also reached when a category loop rethrows a NullPointerException after
                    // going offline, and when a loop turns an out-of-memory error into a new
                    // NullPointerException.
                    Log.d(logTag, "Error in NullPointerException");

                    e.printStackTrace();
                    failureCount++;
                    notificationBuilder.setContentText(getApplicationContext().getString(R.string.sync_to_download));
                } catch (Exception e) {
                    failureCount++;
                    notificationBuilder.setContentText(getApplicationContext().getString(R.string.sync_to_download));
                    Log.d(logTag, "Unhandled Exception");
                    e.printStackTrace();
                } finally {
                    // Runs whether the pass ended normally or threw. It clears the running flag
                    // before the last notification is built.
                    settings.setStatusImageService(false);
                    // Both branches turn off the progress bar and make a tap open
                    // HomeTabNavigationActivity. Only the success branch sets auto-cancel, so only
                    // that notification goes away when tapped.
                    if (failureCount != 0) {
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setProgress(0, 0, false);
                        Intent intent = new Intent(getApplicationContext(), HomeTabNavigationActivity.class);
                        settings.setActivityFlag(0);
                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same
                        // request code 0, so only the latest tap target stays live.
                        PendingIntent contentIntent = appUtils.buildPendingIntent(getApplicationContext(), intent, 0, 0, PendingIntent.FLAG_CANCEL_CURRENT);
                        notificationBuilder.setContentIntent(contentIntent);
                        notificationBuilder.setContentText(appUtils.getStringResource(R.string.download_error_sync_again));
                        notificationManager.notify(notificationId,
                                notificationBuilder.build());
                    } else {
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setAutoCancel(true);
                        Intent intent = new Intent(getApplicationContext(), HomeTabNavigationActivity.class);
                        settings.setActivityFlag(0);
                        PendingIntent contentIntent = appUtils.buildPendingIntent(getApplicationContext(), intent, 0, 0, PendingIntent.FLAG_CANCEL_CURRENT);
                        notificationBuilder.setContentIntent(contentIntent);
                        notificationBuilder.setContentText(appUtils.getStringResource(R.string.download_complete)).setProgress(0, 0, false);
                        notificationManager.notify(notificationId,
                                notificationBuilder.build());
                    }
                    // stopForeground is called only on API 26 and later, matching
                    // startForegroundNotification. A failure there is logged and ignored so that
                    // stopSelf still runs.
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            stopForeground(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stops the service from its own worker thread; the system then calls
                    // onDestroy, which releases the stores.
                    stopSelf();
                }
            }
        }).start();
        // If the process is killed before stopSelf, the system restarts the service with the same
        // intent, so the employeeId extra is present again.
        return START_REDELIVER_INTENT;
    }

    private void downloadPaymentImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.payment_comment_images_downloading));
        Cursor payments = paymentStore.getEditedItems();
        int count2 = 0;
        // count2 stays 0 for an empty cursor, so the loop never reads from a cursor that was not
        // positioned.
        if (payments.getCount() != 0) {
            count2 = payments.getCount();
            payments.moveToFirst();
        }

        for (int i = 0; i < count2; i++) {
            // Throttle before each row: blocks while more than maxActiveTasks downloads are
            // running, polling every 100 ms. An interrupt is only logged.
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {

                // The online check repeats for each row, so losing the network partway through
                // stops this category at the next row.
                if (downloadEnabled && isOnline()) {
                    String comment = payments.getString(payments.getColumnIndex("comment")).replaceAll(" ", "%20");
                    String id = payments.getString(payments.getColumnIndex(columns.recordId));
                    String fileName = comment.substring(comment.lastIndexOf('/') + 1);
                    String image = imageCache.getLocalPath(comment);
                    // urlExists runs only when nothing is cached, so cached rows cost no HEAD
                    // request. An IOException from it lands in the generic catch, which counts a
                    // failure and skips the row.
                    if (image == null && urlExists(comment)) {
                        currentTask = new DownloadTask(comment, fileName, id, "paymentHistory");
                        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        changeActiveTasks(1);
                    } else {
                        paymentStore.markCommentSynced(id, image);
                        successCount++;
                    }
                    // The cursor also advances in the catch branches that continue, so a bad row
                    // is skipped rather than read again.
                    payments.moveToNext();
                    // The bar uses the counters for the whole run, so it shows progress across all
                    // categories, not just this one.
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Payment image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    // Reached when offline or when downloadEnabled is false. Only the offline case
                    // cancels the last task and counts a failure; both cases leave this category,
                    // and the next category meets the same check.
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }
            } catch (NullPointerException e) {
                // Counted and reported, then rethrown when offline so that the whole run ends in
                // the worker's handlers. While online, the row is skipped and the loop goes on.
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                if (!isOnline()) {
                    throw e;
                }
                payments.moveToNext();
            } catch (OutOfMemoryError e) {
                // Running out of memory always aborts the run: it becomes a NullPointerException
                // that escapes to the worker thread's handler.
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                throw new NullPointerException();
            } catch (Exception e) {
                // Any other exception, such as an IOException from urlExists, skips the row after
                // counting a failure.
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                payments.moveToNext();
            }
        }
    }

    /**
     * Each product row's image column holds a JSON array of URLs. Every entry is resolved at its
     * own position k: it is either written back straight away with markOrderItemAdded or fetched
     * by a product task that carries the same position. The row adds to successCount here only
     * when none of its entries started a download; otherwise each finished task adds one in
     * onPostExecute, so a row that starts two downloads adds two.
     */
    private void downloadProductImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.product_images_downloading));
        Cursor products = productStore.queryUnsyncedOrders();

        int count2 = 0;
        if (products.getCount() != 0) {
            count2 = products.getCount();
            products.moveToFirst();
        }
        for (int i = 0; i < count2; i++) {
            pendingUrls.clear();
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    boolean noDownload = true;
                    String image = products.getString(products.getColumnIndex("image"));
                    // Parsed first, so a value that is not a JSON array throws and the row is
                    // counted as failed and skipped. The parsed array also supplies the unquoted
                    // entry that is written back for URLs that are not downloaded.
                    JSONArray js = new JSONArray(image);
                    String[] splt = null;

                    String[] jsarr = new String[js.length()];


                    if (image.charAt(0) == '[' && image.charAt(image.length() - 1) == ']') {
                        splt = image.substring(1, image.length() - 1).split(",");
                    } else
                        splt = image.split("```");

                    String productId = products.getString(products.getColumnIndex(columns.productId));

                    for (int k = 0; k < splt.length; k++) {
                        // Empty entries and the no%20image marker, bare or quoted, are stored
                        // unchanged at their position without any network call.
                        if (!splt[k].equals("no%20image") && !splt[k].isEmpty()) {
                            if (!splt[k].equals("\"no%20image\"")) {
                                String imageUrl = splt[k].replaceAll(" ", "%20");
                                String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length() - 1);
                                // In the condition below, urlExists only runs for entries on the
                                // server's host, so entries elsewhere cost no HEAD request.
                                String imagePath = imageCache.getLocalPath(imageUrl);

                                // A download starts only when the URL is on the server's host,
                                // answers 200 to HEAD, and has no cached path. Otherwise the
                                // cached path is stored at position k, or the URL kept when there is none.
                                if (!(!imageUrl.contains(serverHost()) || !urlExists(imageUrl)
                                        || imagePath != null)) {
                                    noDownload = false;
                                    // Position k travels with the task so that onPostExecute
                                    // writes the local path into the same slot of the row.
                                    currentTask = new DownloadTask(imageUrl, fileName, productId, "product", k);
                                    currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    changeActiveTasks(1);

                                } else {
                                    productStore.markOrderItemAdded(productId, imagePath != null ? imagePath : js.getString(k), k);
                                }
                            } else {
                                productStore.markOrderItemAdded(productId, splt[k], k);
                            }

                        } else {
                            productStore.markOrderItemAdded(productId, splt[k], k);
                        }

                        // Wait while too many downloads are running
                        while (activeTasks > maxActiveTasks) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A row whose downloads are still running is counted later, in onPostExecute.
                    if (noDownload)
                        successCount++;
                    // On success the cursor advances once per row, after every entry in it has
                    // been handled.
                    products.moveToNext();
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Product image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }
            } catch (NullPointerException e) {
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_product) + i);
                if (!isOnline()) {
                    throw e;
                }
                products.moveToNext();
            } catch (OutOfMemoryError e) {
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_product) + i);
                throw new NullPointerException();
            } catch (Exception e) {
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_product) + i);
                products.moveToNext();
            }
        }
    }

    /**
     * Same per-row flow as the payment pass, over enquiry comments from getPendingLocations. Rows
     * are keyed by the commentId column, and enquiry tasks handle the rows that need a download.
     */
    private void downloadEnquiryImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.enquiry_images_downloading));
        Cursor enquiries = enquiryStore.getPendingLocations();

        int count2 = 0;
        if (enquiries.getCount() != 0) {
            count2 = enquiries.getCount();
            enquiries.moveToFirst();
        }

        for (int i = 0; i < count2; i++) {
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    String comment = enquiries.getString(enquiries.getColumnIndex("comment"));
                    comment = comment.replaceAll(" ", "%20");
                    String id = enquiries.getString(enquiries.getColumnIndex(columns.commentId));
                    String fileName = comment.substring(comment.lastIndexOf('/') + 1);
                    String image = imageCache.getLocalPath(comment);
                    // Only a missing cache entry plus a 200 answer starts a download; anything
                    // else writes the cached path (possibly null) and counts as done.
                    if (image == null && urlExists(comment)) {
                        currentTask = new DownloadTask(comment, fileName, id, "enquiry");
                        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        changeActiveTasks(1);
                    } else {
                        enquiryStore.updateHistoryComment(id, image);
                        successCount++;
                    }
                    enquiries.moveToNext();
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Enquiry image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                if (!isOnline()) {
                    throw e;
                }
                enquiries.moveToNext();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                throw new NullPointerException();
            } catch (Exception e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                enquiries.moveToNext();
            }
        }
    }

    /**
     * Same flow for flagged organization comments, keyed by buyerHistoryId and finished by
     * buyerHistory tasks.
     */
    private void downloadProfileCommentImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.profile_comment_images_downloading));
        Cursor buyerHistory = organizationStore.queryFlaggedComments();
        int count2 = 0;
        if (buyerHistory.getCount() != 0) {
            count2 = buyerHistory.getCount();
            buyerHistory.moveToFirst();
        }
        for (int i = 0; i < count2; i++) {
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    String comment = buyerHistory.getString(buyerHistory.getColumnIndex("comment"));
                    comment = comment.replaceAll(" ", "%20");
                    String id = buyerHistory.getString(buyerHistory.getColumnIndex(columns.buyerHistoryId));
                    String fileName = comment.substring(comment.lastIndexOf('/') + 1);
                    String image = imageCache.getLocalPath(comment);
                    // The test is written inverted but has the same outcome as in the payment
                    // pass: write back when cached or not answering 200, and download otherwise.
                    if (!(image == null && urlExists(comment))) {
                        organizationStore.updateComment(id, image);
                        successCount++;
                    } else {
                        currentTask = new DownloadTask(comment, fileName, id, "buyerHistory");
                        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        changeActiveTasks(1);
                    }
                    buyerHistory.moveToNext();
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Comment image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                if (!isOnline()) {
                    throw e;
                }
                buyerHistory.moveToNext();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                throw new NullPointerException();
            } catch (Exception e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_enquiry) + i);
                buyerHistory.moveToNext();
            }
        }
    }

    /**
     * Handles two sources in turn: the employee picture, whose stored value ends in '^' while it
     * still needs fetching, and the organization rows from getUnsynced. Both only touch URLs on
     * the server's host. The employee picture is handled at most once per run, and an exception
     * from it is counted without stopping the organization rows.
     */
    private void downloadOrganizationImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.organization_images_downloading));
        String employeeImage = organizationStore.getEmployeeImage(employeeId);
        String subEmployeeImage = null;
        int length = 0;
        if (employeeImage != null) {
            length = employeeImage.length();
        }
        if (length > 0) {
            if (employeeImage.charAt(employeeImage.length() - 1) == '^') {
                subEmployeeImage = employeeImage.substring(0, employeeImage.length() - 1);
                while (activeTasks > maxActiveTasks) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (downloadEnabled && isOnline()) {
                        String comment = subEmployeeImage;
                        comment = comment.replaceAll(" ", "%20");
                        String fileName = comment.substring(comment.lastIndexOf('/') + 1);
                        String image = imageCache.getLocalPath(comment);

                        // Same condition that countPendingImages uses to count the employee image,
                        // so the one counted picture is the one handled here.
                        if (comment.contains(serverHost())) {
                            // Inverted test: write back the cached path when one exists or the URL
                            // does not answer 200, and download otherwise.
                            if (!(image == null && urlExists(comment))) {
                                organizationStore.updateEmployeeImage(image, employeeId, false);
                                successCount++;
                            } else {
                                currentTask = new DownloadTask(comment, fileName, employeeId, "employee");
                                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                changeActiveTasks(1);
                            }
                            notificationBuilder.setProgress(imageCount, successCount, false);
                            notificationBuilder.setContentText("Employee image " + successCount + " of " + imageCount + " downloading");
                            notificationManager.notify(notificationId, notificationBuilder.build());
                            notificationBuilder.setOngoing(true);
                        }
                    } else {
                        // There is no break here, unlike the row loops, so the organization rows
                        // below still run and stop at their own online check.
                        if (!isOnline()) {
                            if (currentTask != null) {
                                if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                    currentTask.cancel(true);
                            }
                            failureCount++;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failureCount++;
                    reportImageError(context, "Image not downloaded in employee");
                }

            }
        }


        Cursor organizations = organizationStore.getUnsynced();
        Log.d(logTag, "org images count " + organizations.getCount());
        int count2 = 0;
        Log.d("parse Organization ", "images Count =" + organizations.getCount());
        if (organizations.getCount() != 0) {
            count2 = organizations.getCount();
            organizations.moveToFirst();
        }
        // The loop runs once per row; an empty cursor skips it.
        int i = 0;
        if (count2 != 0) do {

            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // On this path the cursor is not moved inside the body; the do-while condition
                // advances it after each pass.
                if (downloadEnabled && isOnline()) {
                    String image = organizations.getString(organizations.getColumnIndex(columns.maImage)).replaceAll(" ", "%20");
                    String id = organizations.getString(organizations.getColumnIndex(columns.maOrganizationId));
                    String fileName = image.substring(image.lastIndexOf('/') + 1);
                    String localPath = imageCache.getLocalPath(image);
                    Log.d(logTag, "org images should download " + fileName);

                    // Only images on the server's host are checked or downloaded. Any other value
                    // is written back as the current cached path, which may be null, and is not
                    // counted.
                    if (image.contains(serverHost())) {
                        // Inverted test, as for the comments: cached or unreachable rows are
                        // written back and counted, the rest are downloaded.
                        if (!(localPath == null && urlExists(image))) {
                            organizationStore.updateOrganizationName(id, localPath);
                            successCount++;
                        } else {
                            currentTask = new DownloadTask(image, fileName, id, "organization");
                            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            changeActiveTasks(1);
                        }
                        notificationBuilder.setProgress(imageCount, successCount, false);
                        notificationBuilder.setContentText("Organization image " + successCount + " of " + imageCount + " downloading");
                        notificationManager.notify(notificationId, notificationBuilder.build());
                        notificationBuilder.setOngoing(true);
                    } else {
                        organizationStore.updateOrganizationName(id, localPath);
                    }
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    // Leaves the do-while entirely, so no further organization rows are read.
                    break;
                }

            } catch (NullPointerException e) {
                failureCount++;
                Context context = this.context;
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_organization) + i);
                if (!isOnline()) {
                    throw e;
                }
                organizations.moveToNext();
            } catch (OutOfMemoryError e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_organization) + i);
                failureCount++;
                throw new NullPointerException();
            } catch (Exception e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_organization) + i);
                failureCount++;
                organizations.moveToNext();
            }
            // i only numbers rows for the error messages; the loop ends when moveToNext finds no
            // further row, or at a break.
            i++;
        } while (organizations.moveToNext());
    }

    public void reportImageError(Context context, String message) {
    }

    /**
     * Same flow for meeting-history rows from getMeetingHistory, keyed by lead_history_id, with
     * lead tasks for the rows that need a download.
     */
    private void downloadLeadImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.lead_images_downloading));
        Cursor leads = leadStore.getMeetingHistory();
        int count2 = 0;
        Log.d("parse Lead images Count", "=" + leads.getCount());
        if (leads.getCount() != 0) {
            count2 = leads.getCount();
            leads.moveToFirst();
        }
        for (int i = 0; i < count2; i++) {

            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    String comment = leads.getString(leads.getColumnIndex("comment")).replaceAll(" ", "%20");
                    String id = leads.getString(leads.getColumnIndex("lead_history_id"));
                    String fileName = comment.substring(comment.lastIndexOf('/') + 1);
                    String localPath = imageCache.getLocalPath(comment);
                    // Inverted test: a cached or unreachable comment is written back and counted
                    // at once.
                    if (!(localPath == null && urlExists(comment))) {
                        leadStore.updateHistoryComment(id, localPath);
                        successCount++;
                    } else {
                        currentTask = new DownloadTask(comment, fileName, id, "lead");
                        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        changeActiveTasks(1);
                    }
                    leads.moveToNext();
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Lead image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }

            } catch (NullPointerException e) {
                failureCount++;
                Context context = this.context;
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_lead) + i);
                if (!isOnline()) {
                    throw e;
                }
                leads.moveToNext();
            } catch (OutOfMemoryError e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_lead) + i);
                failureCount++;
                throw new NullPointerException();
            } catch (Exception e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_lead) + i);
                failureCount++;
                leads.moveToNext();
            }
        }
    }

    /** The host of the server setting: images are fetched from it, as every other request. */
    private static String serverHost() {
        return android.net.Uri.parse(AppConstants.serverUrl).getHost();
    }

    public static boolean urlExists(String urlString) throws IOException {
        try {
            if (urlString.charAt(0) == '"') {
                urlString = urlString.substring(1, urlString.length() - 1);
            }
            // setFollowRedirects is static, so this turns off redirect following for every
            // HttpURLConnection created afterwards in the process, not just this one.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(urlString).openConnection();
            con.setRequestProperty("Accept-Encoding", "");
            con.setRequestMethod("HEAD");

            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (MalformedURLException e) {
            Log.d(logTag, "MalformedURLException in exists");
            e.printStackTrace();
            throw new MalformedURLException();
        } catch (ProtocolException e) {
            Log.d(logTag, "ProtocolException in exists");

            e.printStackTrace();
            throw new ProtocolException();
        } catch (IOException e) {
            Log.d(logTag, "IOException in exists");
            e.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * Expense rows from getImagesToDownload. A null URL, or one containing the text no image, is
     * written back unchanged and counted at once. That test looks for a literal space, so it runs
     * before spaces are encoded. Other URLs follow the payment flow and start expense tasks.
     */
    private void downloadExpenseImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.expenses_images_downloading));
        Cursor expenses = expenseStore.getImagesToDownload();
        int count2 = 0;
        if (expenses.getCount() != 0) {
            count2 = expenses.getCount();
            expenses.moveToFirst();
        }
        for (int i = 0; i < count2; i++) {
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    String id = expenses.getString(expenses.getColumnIndex(columns.maExpenseId));
                    String imageUrl = expenses.getString(expenses.getColumnIndex(columns.image));
                    if (imageUrl != null && !imageUrl.contains("no image")) {
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                        String image = imageCache.getLocalPath(imageUrl);
                        if (image == null && urlExists(imageUrl)) {
                            currentTask = new DownloadTask(imageUrl, fileName, id, "expense");
                            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            changeActiveTasks(1);
                        } else {
                            expenseStore.updateImage(id, image);
                            successCount++;
                        }
                    } else {
                        expenseStore.updateImage(id, imageUrl);
                        successCount++;
                    }
                    expenses.moveToNext();
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Expense image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_expense) + i);
                if (!isOnline()) {
                    throw e;
                }
                expenses.moveToNext();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_expense) + i);
                throw new NullPointerException();
            } catch (Exception e) {
                e.printStackTrace();
                failureCount++;
                Context context = getApplicationContext();
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_expense) + i);
                expenses.moveToNext();
            }
        }
    }

    /**
     * Resolves one form-history image. When a cached path exists, or the value is no%20image, []
     * or empty (in any case), the cached path is written back and counted; for those markers it is
     * null unless cached. Otherwise a form_history_image task starts, carrying the item for the
     * callback. There is no host or HEAD check here, and the progress notification is reposted
     * either way.
     */
    public void downloadFormHistoryImage(String image, Product3 formHistoryItem) {
        // The record id is the item's product number turned into a string.
        String id = String.valueOf(formHistoryItem.getProductNumber());
        String fileName = image.substring(image.lastIndexOf('/') + 1);
        String localPath = imageCache.getLocalPath(image);
        if (!(localPath == null) || image.equalsIgnoreCase("no%20image") || (image.equalsIgnoreCase("[]")) || image.equalsIgnoreCase("")) {
            formStore.updateHistoryImage(id, localPath, formHistoryItem);
            successCount++;
        } else {
            currentTask = new DownloadTask(image, fileName, id, "form_history_image", formHistoryItem);
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            changeActiveTasks(1);
        }

        notificationBuilder.setProgress(imageCount, successCount, false);
        notificationBuilder.setContentText("Form image " + successCount + " of " + imageCount + " downloading");
        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationBuilder.setOngoing(true);
    }

    /**
     * Works over a list of Product3 items rather than a cursor, each passed to
     * downloadFormHistoryImage. The online and throttle checks match the cursor loops.
     */
    private void downloadFormHistoryImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.forms_history_image_downloading));
        ArrayList<Product3> formHistoryImages = formStore.getHistoryImages();
        int count2 = 0;
        if (formHistoryImages.size() != 0) {
            count2 = formHistoryImages.size();
        }
        for (int i = 0; i < count2; i++) {
            Product3 formHistoryImage = formHistoryImages.get(i);
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    // Items of this kind hold the URL directly in their caption.
                    if (formHistoryImage.getHeight() == QuestionTypes.OLD_IMAGE_ANSWER) {
                        Log.e("Downloadidng old ans", "yup");
                        String compressedAnswer = formHistoryImage.getCaption().replaceAll(" ", "%20");
                        downloadFormHistoryImage(compressedAnswer, formHistoryImage);
                    } else {

                        String oldAnswer = formHistoryImage.getCaption();
                        // The caption is read twice through getJsonValue, with indexes 2 and 1.
                        // The item is then changed in place so that its caption holds the URL
                        // being fetched and its serial number holds the other value, before the
                        // download.
                        String compressedAnswer = FormInteractorImpl.getJsonValue(2, oldAnswer);
                        oldAnswer = FormInteractorImpl.getJsonValue(1, oldAnswer);
                        compressedAnswer = compressedAnswer.replaceAll(" ", "%20");

                        Log.e("CompressedUrl " + compressedAnswer, "old ans " + oldAnswer);

                        formHistoryImage.setCaption(compressedAnswer);
                        formHistoryImage.setSerialNumber(oldAnswer);
                        downloadFormHistoryImage(compressedAnswer, formHistoryImage);
                    }
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }
            } catch (NullPointerException e) {
                // No cursor to advance: the for loop moves to the next item by index.
                failureCount++;
                Context context = this.context;
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_form) + i);
                if (!isOnline()) {
                    throw e;
                }
            } catch (OutOfMemoryError e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_form) + i);
                failureCount++;
                throw new NullPointerException();
            } catch (Exception e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_form) + i);
                failureCount++;
            }
        }
    }

    /**
     * Form answers from getImagesToDownload, keyed by answerId, with the URL in answerContent. A
     * null URL or one containing no image, checked before spaces are encoded, is written back and
     * counted. Other URLs follow the payment flow and start form tasks.
     */
    private void downloadFormImages() {
        notificationBuilder.setContentText(appUtils.getStringResource(R.string.forms_image_downloading));
        Cursor formImages = formStore.getImagesToDownload();
        Log.d("parse Form images Count", "=" + formImages.getCount());
        int count2 = 0;
        if (formImages.getCount() != 0) {
            count2 = formImages.getCount();
            formImages.moveToFirst();
        }
        for (int i = 0; i < count2; i++) {
            while (activeTasks > maxActiveTasks) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (downloadEnabled && isOnline()) {
                    String id = formImages.getString(formImages.getColumnIndex(columns.answerId));
                    String imageUrl = formImages.getString(formImages.getColumnIndex(columns.answerContent));

                    if (imageUrl != null && !imageUrl.contains("no image")) {
                        imageUrl = imageUrl.replaceAll(" ", "%20");
                        String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                        String image = imageCache.getLocalPath(imageUrl);
                        if (image == null && urlExists(imageUrl)) {
                            currentTask = new DownloadTask(imageUrl, fileName, id, "form");
                            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            changeActiveTasks(1);
                        } else {
                            formStore.updateImage(id, image);
                            successCount++;
                        }
                    } else {
                        formStore.updateImage(id, imageUrl);
                        successCount++;
                    }
                    formImages.moveToNext();
                    notificationBuilder.setProgress(imageCount, successCount, false);
                    notificationBuilder.setContentText("Form image " + successCount + " of " + imageCount + " downloading");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    notificationBuilder.setOngoing(true);
                } else {
                    if (!isOnline()) {
                        if (currentTask != null) {
                            if (currentTask.getStatus() != AsyncTask.Status.FINISHED)
                                currentTask.cancel(true);
                        }
                        failureCount++;
                    }
                    break;
                }

            } catch (NullPointerException e) {
                failureCount++;
                Context context = this.context;
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_form) + i);
                if (!isOnline()) {
                    throw e;
                }
                formImages.moveToNext();
            } catch (OutOfMemoryError e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_form) + i);
                failureCount++;
                throw new NullPointerException();
            } catch (Exception e) {
                reportImageError(context, appUtils.getStringResource(R.string.image_not_downloaded_in_form) + i);
                failureCount++;
                formImages.moveToNext();
            }
        }
    }

    /**
     * Fetches one image on the AsyncTask thread pool. Back on the main thread, it writes the local
     * path to the store named by imageType and records url to path in the ImageCache with that
     * category's type code. onPostExecute decrements activeTasks whatever the result.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {


        /**
         * Not final, because product URLs may be rewritten in doInBackground, and the rewritten
         * form is what the cache records.
         */
        private String url;
        private final String fileName;
        private final String recordId;
        private final String imageType;
        /**
         * Slot in the product row's array; set only by the product constructor, and 0 otherwise.
         */
        private int position;
        private Product3 formHistoryItem;
        /**
         * Both are written on the pool thread and read in onPostExecute. localPath stays null when
         * the stream does not decode to a bitmap, and that null is what gets stored.
         */
        private boolean succeeded;
        private String localPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            try {
                // Product entries keep their JSON quotes and may contain backslash-escaped
                // slashes. An invalid entry first loses its first and last characters; if it is
                // still invalid, each backslash-slash pair becomes a plain slash.
                if (imageType.equals("product") && (!isValidUrl(url))) {
                    url = url.substring(1, url.length() - 1);
                    if (!isValidUrl(url)) {
                        url = url.replaceAll("\\\\/", "/");
                    }
                }

                // Marker values skip the network and store the literal path no_image.
                if (url.contains("no_image") || url.contains("no image") || url.contains("no%20image")) {
                    localPath = "no_image";
                } else {
                    //create a bitmap from the url
                    URLConnection connection = (new URL(url)).openConnection();
                    // The whole image is decoded into memory before anything is written, so large
                    // images are where an out-of-memory error can arise.
                    Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());

                    if (bitmap != null && url.length() > 0) {
                        //write the bitmap to a file as a png image
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Re-encoded as PNG whatever the source format, so the file holds PNG data
                        // even when fileName ends in .jpg. The quality value of 100 has no effect
                        // for PNG.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] b = bos.toByteArray();
                        // mkdirs creates the appimages folder on first use and does nothing when
                        // it already exists.
                        File dir = new File(MiscUtil.getExternalFilesPath() + "/appimages/");
                        dir.mkdirs();
                        File mypath = new File(dir, fileName);
                        FileOutputStream fos = new FileOutputStream(mypath);
                        fos.write(b);
                        fos.flush();
                        fos.close();
                        localPath = MiscUtil.getExternalFilesPath() + "/appimages/" + fileName;
                    }
                }

                // Also set when nothing was decoded, so a null bitmap still counts as success with
                // a null path.
                succeeded = true;
            } catch (Exception e) {
                // Runs on a pool thread: failureCount is shared with the service thread, so
                // increments from both sides are not atomic.
                failureCount++;
                e.printStackTrace();
                succeeded = false;
                // Clears the session's running flag. This run's downloadEnabled was copied at the
                // start, so the current pass carries on.
                settings.setStatusImageService(false);
            }

            return succeeded;
        }

        /**
         * Used by the categories that have one image per record.
         */
        private DownloadTask(String url, String fileName, String recordId, String imageType) {
            this.url = url;
            this.fileName = fileName;
            this.recordId = recordId;
            this.imageType = imageType;
        }


        /**
         * Product constructor; position names the slot in the row's image array.
         */
        private DownloadTask(String url, String fileName, String recordId, String imageType, int position) {
            this.url = url;
            this.fileName = fileName;
            this.recordId = recordId;
            this.imageType = imageType;
            this.position = position;
        }

        /**
         * Form-history constructor; it keeps the item so that the callback can hand it back to
         * updateHistoryImage.
         */
        private DownloadTask(String url, String fileName, String recordId, String imageType, Product3 formHistoryItem) {
            this.url = url;
            this.fileName = fileName;
            this.recordId = recordId;
            this.imageType = imageType;
            this.formHistoryItem = formHistoryItem;
        }

        /**
         * Runs on the main thread, so successCount and the stores are also changed from there
         * while the worker thread keeps going. Only a success writes anything. A failed task was
         * already counted in doInBackground and is counted once more here only when offline.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                // Each case writes the local path to the owning store, increments successCount,
                // and saves url, path and lastSyncTime in the ImageCache under that category's
                // type code.
                switch (imageType) {
                    case "paymentHistory":
                        paymentStore.markCommentSynced(recordId, localPath);
                        successCount++;
                        imageCache.saveImage(url, 5, localPath, lastSyncTime);//5 being payment image url
                        break;
                    case "buyerHistory":
                        organizationStore.updateComment(recordId, localPath);
                        successCount++;
                        imageCache.saveImage(url, 5, localPath, lastSyncTime);
                        break;
                    case "lead":
                        leadStore.updateHistoryComment(recordId, localPath);
                        successCount++;
                        imageCache.saveImage(url, 3, localPath, lastSyncTime);
                        break;
                    case "employee":
                        organizationStore.updateEmployeeImage(localPath, recordId, false);
                        imageCache.saveImage(url, 9, localPath, lastSyncTime);
                        Log.e("inserting image type 9", " " + localPath);

                        successCount++;
                        break;
                    case "organization":
                        // A DataException from the organization store is only logged; the image
                        // still counts as done.
                        try {
                            organizationStore.updateOrganizationName(recordId, localPath);
                            imageCache.saveImage(url, 4, localPath, lastSyncTime);//4 being organization image url
                        } catch (DataException e) {
                            e.printStackTrace();
                        }
                        successCount++;
                        break;
                    case "enquiry":
                        enquiryStore.updateHistoryComment(recordId, localPath);
                        successCount++;
                        imageCache.saveImage(url, 2, localPath, lastSyncTime);//2 being enquiry image url
                        break;
                    case "expense":
                        expenseStore.updateImage(recordId, localPath);
                        successCount++;
                        imageCache.saveImage(url, 6, localPath, lastSyncTime);
                        break;
                    case "product":
                        productStore.markOrderItemAdded(recordId, localPath, position);
                        successCount++;
                        imageCache.saveImage(url, 1, localPath, lastSyncTime);
                        break;
                    case "form":
                        formStore.updateImage(recordId, localPath);
                        successCount++;
                        imageCache.saveImage(url, 7, localPath, lastSyncTime);
                        break;
                    case "form_history_image":
                        formStore.updateHistoryImage(recordId, localPath, formHistoryItem);
                        successCount++;

                        Log.e("Inserting image type 8", "" + localPath);
                        imageCache.saveImage(url, 8, localPath, lastSyncTime);
                }
            } else {
                if (!isOnline()) {
                    failureCount++;
                }
            }
            // Decremented on every completion, success or not; this is what lets the worker's wait
            // loop reach zero.
            changeActiveTasks(-1);
        }
    }

    /**
     * Resets the run's counters, builds the progress notification, then adds up the row counts of
     * the queries the download methods use. One more is added for a pending employee picture. Each
     * product row counts once even when it lists several images, and form-history items are not
     * part of this total.
     */
    private void countPendingImages() throws IOException, DataException {
        imageCount = 0;
        successCount = 0;
        activeTasks = 0;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // On API 26 and later the builder needs a channel id; priority 0 is the default priority.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = new NotificationCompat.Builder(this, "MUTE_NOTIFICATIONS");
            notificationBuilder.setPriority(0);

        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder.setContentTitle(appUtils.getStringResource(R.string.image_download)).setContentText(appUtils.getStringResource(R.string.download_in_progress))
                .setSmallIcon(R.drawable.chan_logo);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setCategory("CATEGORY_PROGRESS");
        // Each cursor is queried only for its size. The download methods query again, so rows that
        // change in between alter the work done but not this total.
        Cursor enquiries = enquiryStore.getPendingLocations();
        imageCount += enquiries.getCount();
        Log.d(logTag, "NotificationCount enquiry" + enquiries.getCount());
        enquiries.close();
        Cursor products = productStore.queryUnsyncedOrders();
        imageCount += products.getCount();
        Log.d(logTag, "NotificationCount product" + products.getCount());
        products.close();
        Cursor leads = leadStore.getMeetingHistory();
        imageCount += leads.getCount();
        Log.d(logTag, "NotificationCount lead" + leads.getCount());
        leads.close();
        Cursor organization = organizationStore.getUnsynced();
        imageCount += organization.getCount();
        Log.d(logTag, "NotificationCount organization image " + organization.getCount());

        organization = organizationStore.queryFlaggedComments();
        imageCount += organization.getCount();
        Log.d(logTag, "NotificationCount organization history" + organization.getCount());
        organization.close();
        Cursor payments = paymentStore.getEditedItems();
        imageCount += payments.getCount();
        Log.d(logTag, "NotificationCount payment" + payments.getCount());
        payments.close();
        Cursor expenses = expenseStore.getImagesToDownload();
        imageCount += expenses.getCount();
        Log.d(logTag, "NotificationCount Expenses" + expenses.getCount());
        Cursor formImages = formStore.getImagesToDownload();
        imageCount += formImages.getCount();
        Log.d(logTag, "NotificationCount Forms" + formImages.getCount());
        formImages.close();
        String employeeImage = organizationStore.getEmployeeImage(employeeId);
        if (employeeImage != null) {
            // Counted only when the stored value ends with '^' and points at the server's host,
            // the same two conditions downloadOrganizationImages checks before it downloads the
            // employee image, so the total matches what is actually attempted.
            if (employeeImage.length() > 0 && employeeImage.charAt(employeeImage.length() - 1) == '^' && employeeImage.contains(serverHost())) {
                Log.d(logTag, "NotificationCount Employee 1");

                imageCount = imageCount + 1;

            }
        }

        // The bar starts at progressOffset out of imageCount; nothing is posted here, so it first
        // shows when a download method calls notify.
        notificationBuilder.setProgress(imageCount, progressOffset, false);
        Log.d(logTag, "final notificationCount" + imageCount);

    }


    /**
     * Synchronized on the service so that the worker's increments and the main thread's decrements
     * do not overwrite each other.
     */
    private synchronized void changeActiveTasks(int delta) {
        activeTasks += delta;
    }

    /**
     * Checked before every row and again on the error paths, so losing connectivity turns the next
     * row into a stop.
     */
    public boolean isOnline() {
        return appUtils.isNetworkAvailable();
    }

    public static boolean isValidUrl(String url) {
        try {
            new java.net.URL(url).toURI();
            return true;
        } catch (MalformedURLException | URISyntaxException exception) {
            return false;
        }
    }

    /**
     * Clears the running flag, cancels the notifications on both managers, leaves the foreground
     * on API 26 and later, and calls each store's reset or release method. The null checks cover
     * stores that were never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Here it ends", "downnload images");
        settings.setStatusImageService(false);
        appUtils.cancelNotifications(notificationManager);

        if (Build.VERSION.SDK_INT >= 26) {
            try {
                if(channelNotificationManager!=null) {
                    appUtils.cancelNotifications(channelNotificationManager);
                }
                stopForeground(true);
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (organizationStore != null) organizationStore.onStateReset();
        if (enquiryStore != null) enquiryStore.clear();
        if (productStore != null) productStore.release();
        if (leadStore != null) leadStore.release();
        if (paymentStore != null) paymentStore.reset();
        try {
            if (channelNotificationManager != null) {
                appUtils.cancelNotifications(channelNotificationManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 26 and later, posts a separate ongoing notification under id 501 and goes foreground
     * with it; older versions skip this step. Any exception is logged by its message and
     * swallowed, leaving the service in the background.
     */
    private void startForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                channelNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "MUTE_NOTIFICATIONS");
                notification.setContentTitle(appUtils.getStringResource(R.string.image_downloading)).setContentText(appUtils.getStringResource(R.string.download_in_progress)).setPriority(0).setSmallIcon(R.drawable.chan_logo);
                notification.setOngoing(true);
                startForeground(501, notification.build());
            }
        } catch (Exception e) {
            Log.d("Caught Exception", e.getMessage());
        }


    }

}
