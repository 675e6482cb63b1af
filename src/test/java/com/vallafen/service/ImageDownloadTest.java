package com.vallafen.service;

import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.vallafen.R;
import com.vallafen.login.LoginActivity;
import com.vallafen.main.HomeTabNavigationActivity;
import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.db.AppConstants;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConstants.serverUrl = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void imagesOnTheServerAreFetchedAndOtherAddressesKept() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("asha.rao@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("sales123");
        login.findViewById(R.id.login_button).performClick();
        Activity home = next(login, HomeTabNavigationActivity.class);
        Vallafen.getDatabase(home).execSQL("UPDATE ma_product SET image = ? WHERE product_id = 202",
                new Object[]{"[\"https://elsewhere.example/image/rice.png\"]"});
        Intent started;
        do {
            started = shadowOf(home.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DownloadImageService.class.getName()));
        Robolectric.buildService(DownloadImageService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && value("SELECT comment FROM ma_buyer_history WHERE buyer_history_id = 2").startsWith("http"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String product = new JSONArray(value("SELECT image FROM ma_product WHERE product_id = 201")).getString(0);
        assertTrue(product, product.endsWith("/appimages/basmati-rice.png") && new File(product).length() > 0);
        String comment = value("SELECT comment FROM ma_buyer_history WHERE buyer_history_id = 2");
        assertTrue(comment, comment.endsWith("/appimages/shop-shelf.png") && new File(comment).length() > 0);
        assertEquals("https://elsewhere.example/image/rice.png",
                new JSONArray(value("SELECT image FROM ma_product WHERE product_id = 202")).getString(0));
    }

    private static String value(String sql) {
        try (Cursor cursor = Vallafen.getDatabase(Vallafen.context).rawQuery(sql, null)) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
