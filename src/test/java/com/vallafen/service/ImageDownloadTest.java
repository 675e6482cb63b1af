package com.vallafen.service;

import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTest extends ServerBacked {

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void imagesOnTheServerAreFetchedAndOtherAddressesKept() throws Exception {
        // An enquiry's photo comment, whose picture the server answers under "thumb".
        server.store().table("enquiry_history_comment").add(JsonParser.parseString("{\"comment_id\":\"2\","
                + "\"enquiry_history_id\":\"1\",\"enquiry_id\":\"7001\",\"customer_id\":\"11\",\"type\":\"2\","
                + "\"thumb\":\"{server}/image/basmati-rice.png\",\"comment\":\"\",\"date_added\":\"2026-12-01 10:00:00\","
                + "\"name\":\"Asha Rao\"}").getAsJsonObject());
        Activity home = logIn();
        Vallafen.getDatabase(home).execSQL("UPDATE ma_product SET image = ? WHERE product_id = 202",
                new Object[]{"[\"https://elsewhere.example/image/rice.png\"]"});
        Intent started = startedDownload(home);
        Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 1);
        // The downloads run side by side: wait for both.
        for (int i = 0; i < 200 && (text("SELECT comment FROM ma_buyer_history WHERE buyer_history_id = 2").startsWith("http")
                || text("SELECT image FROM ma_product WHERE product_id = 201").contains("http")
                || !"2".equals(text("SELECT type FROM ma_enquiry_history_comment WHERE comment_id = 2"))); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String product = new JSONArray(text("SELECT image FROM ma_product WHERE product_id = 201")).getString(0);
        assertTrue(product, product.endsWith("/appimages/basmati-rice.png") && new File(product).length() > 0);
        String comment = text("SELECT comment FROM ma_buyer_history WHERE buyer_history_id = 2");
        assertTrue(comment, comment.endsWith("/appimages/shop-shelf.png") && new File(comment).length() > 0);
        String enquiryPhoto = text("SELECT comment FROM ma_enquiry_history_comment WHERE comment_id = 2");
        assertTrue(enquiryPhoto, enquiryPhoto.endsWith("/appimages/basmati-rice.png"));
        assertEquals("https://elsewhere.example/image/rice.png",
                new JSONArray(text("SELECT image FROM ma_product WHERE product_id = 202")).getString(0));
        // Every picture arrived, so the notice tells of no failure; nor does the next run, with no buyer picture waiting.
        assertEquals(home.getString(R.string.download_complete), notice(home));
        home.getSystemService(NotificationManager.class).cancelAll();
        Vallafen.getDatabase(home).execSQL("UPDATE ma_product SET image_status = 0 WHERE product_id = 202");
        Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 2);
        assertEquals(home.getString(R.string.download_complete), notice(home));
    }

    @Test
    public void imagesAreFetchedWithoutLocationAccess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = logIn();
        Intent started = startedDownload(home);
        Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && text("SELECT image FROM ma_product WHERE product_id = 201").contains("http"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String product = new JSONArray(text("SELECT image FROM ma_product WHERE product_id = 201")).getString(0);
        assertTrue(product, product.endsWith("/appimages/basmati-rice.png"));
        assertEquals(home.getString(R.string.download_complete), notice(home));
    }

    /** The next image download the app asked the system to start, from the given screen. */
    public static Intent startedDownload(Activity screen) {
        Intent started;
        do {
            started = shadowOf(screen.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DownloadImageService.class.getName()));
        return started;
    }

    /** The image download's last notice, once it tells how the run ended. */
    private static String notice(Activity home) throws InterruptedException {
        String notice = "";
        for (int i = 0; i < 200 && !notice.equals(home.getString(R.string.download_complete))
                && !notice.equals(home.getString(R.string.download_error_sync_again)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            for (Notification shown : shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications()) {
                notice = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return notice;
    }
}
