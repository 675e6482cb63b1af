package com.vallafen.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.content.SyncResult;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.login.LoginActivity;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.order.ListOrdersActivity;
import com.vallafen.util.Vallafen;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.db.AppConstants;
import app.location2.LocationHelper;
import app.location2.MultiChoiceDialogFragment;
import app.organization.OrganizationInteractor;
import app.sync.SyncAdapter;
import app.upload.UploadInteractorImpl;
import app.util.MiscUtil;

@RunWith(RobolectricTestRunner.class)
public class BuyerOrderFlowTest extends ServerBacked {

    private static final String BUYER = "Shree Ganesh Stores";

    @Before
    public void placeDevice() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setLocationEnabled(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location("gps");
        here.setLatitude(19.1197);
        here.setLongitude(72.8464);
        LocationHelper.INSTANCE.setLastLocation(here);
    }

    @Test
    public void checkInThenCheckOutWithCommentAreRecorded() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        ((ViewPager) buyer.findViewById(R.id.organization_pager)).setCurrentItem(0);
        settle();
        View checkIn = buyer.findViewById(R.id.checkIn);
        assertNotNull(checkIn);
        checkIn.performClick();
        settle();
        for (Fragment fragment : buyer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiChoiceDialogFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.dialog_positive_button).performClick();
            }
        }
        Intent started = shadowOf(buyer).peekNextStartedActivityForResult().intent;
        Activity screen = next(buyer, CheckInOutActivity.class);
        assertNotNull(screen);
        screen.findViewById(R.id.mark_attendance).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, new OrganizationInteractor(buyer).getCheckInStatus().getCount());
        shadowOf(buyer).receiveResult(started, shadowOf(screen).getResultCode(), null);
        settle();
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.checkOut).getVisibility());
        assertEquals("Check Out", ((android.widget.Button) buyer.findViewById(R.id.checkOut)).getText().toString());
        buyer.findViewById(R.id.checkOut).performClick();
        settle();
        // check-out asks for a comment first, then goes on to the check-out screen
        Intent addIntent = shadowOf(buyer).peekNextStartedActivityForResult().intent;
        Activity add = next(buyer, AddCommentActivity.class);
        ((EditText) add.findViewById(R.id.comment)).setText("Visited");
        shadowOf(add).clickMenuItem(R.id.save);
        shadowOf(buyer).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        Activity out = next(buyer, CheckInOutActivity.class);
        assertNotNull(out);
        out.findViewById(R.id.mark_attendance).performClick();
        assertTrue(out.isFinishing());
        assertEquals(0, new OrganizationInteractor(buyer).getCheckInStatus().getCount());
    }

    @Test
    public void commentAddedShowsOnProfile() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        ((ViewPager) buyer.findViewById(R.id.organization_pager)).setCurrentItem(0);
        settle();
        RecyclerView profile = null;
        for (Fragment fragment : buyer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ViewProfileFragment) {
                profile = fragment.requireView().findViewById(R.id.recycler_view);
            }
        }
        profile.scrollToPosition(3);
        settle();
        profile.findViewById(R.id.btnSave).performClick();
        Intent started = shadowOf(buyer).peekNextStartedActivityForResult().intent;
        Activity add = next(buyer, AddCommentActivity.class);
        ((EditText) add.findViewById(R.id.comment)).setText("Wants rice again next week");
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a cancelled capture, and a gallery pick that the gallery finds no row for, attach nothing
        shadowOf(add).clickMenuItem(R.id.camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        shadowOf(add).receiveResult(camera(add), Activity.RESULT_CANCELED, null);
        shadowOf(add).clickMenuItem(R.id.camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_sdcard).performClick();
        Robolectric.setupContentProvider(EmptyGallery.class, "gallery");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://gallery/images/1")));
        assertNull(((AddCommentActivity) add).imagePath);
        shadowOf(add).clickMenuItem(R.id.camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        java.nio.file.Files.write(java.nio.file.Paths.get(app.util.PhotoUtils.getCapturedImagePath(add)), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(camera(add), Activity.RESULT_OK, new Intent());
        shadowOf(add).clickMenuItem(R.id.save);
        shadowOf(buyer).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        profile.scrollToPosition(5);
        settle();
        assertTrue(texts(buyer).contains("Wants rice again next week"));
        // the comment is queued for upload, so the sync takes it to the server, with its photo, which the server serves
        sync();
        List<JsonObject> history = server.store().table("buyer_history");
        String photo = history.get(history.size() - 1).get("comment").getAsString().replace("{server}", server.url());
        assertEquals(3, new java.net.URL(photo).openStream().readAllBytes().length);
        assertTrue(server.store().table("buyer_history").toString().contains("Wants rice again next week"));
    }

    @Test
    public void orderFromCatalogueIsSavedWithTotalsAddressAndCommentThenUploaded() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        ListView catalogue = buyer.findViewById(R.id.list_products_listview1);
        for (int i = 0; i < 3; i++) {
            catalogue.getAdapter().getView(0, null, catalogue).findViewById(R.id.btn_add).performClick();
        }
        // Sona Masoori, whose unit comes from its own unit row.
        catalogue.getAdapter().getView(1, null, catalogue).findViewById(R.id.btn_add).performClick();
        // Toor Dal at 156.75, whose tax (7.8375) has four decimals.
        catalogue.getAdapter().getView(2, null, catalogue).findViewById(R.id.btn_add).performClick();
        buyer.findViewById(R.id.list_products_checkout).performClick();
        Activity confirm = next(buyer, ConfirmOrderActivity.class);
        assertNotNull(confirm);
        shadowOf(confirm).clickMenuItem(R.id.addComment);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.extra_comment_layout_comment)).setText("Deliver before noon");
        comment.findViewById(R.id.extra_comment_layout_add).performClick();
        RecyclerView cart = confirm.findViewById(R.id.ord_confirm_order_products_list);
        cart.measure(0, 0);
        cart.layout(0, 0, 1000, 4000);
        View header = cart.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) header.findViewById(R.id.layout_header_buyer_address)).setText("12 Market Lane");
        ((EditText) header.findViewById(R.id.layout_header_buyer_pincode)).setText("400069");
        ((EditText) header.findViewById(R.id.layout_header_buyer_country)).setText("India");
        Spinner payment = header.findViewById(R.id.layout_header_payment_method_spinner);
        payment.setSelection(1);
        cart.layout(0, 0, 1000, 4000);
        settle();
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();

        assertEquals("Pending Upload|12 Market Lane|400069|Deliver to buyer location|Cheque", text(
                "select status||'|'||shipping_address_1||'|'||shipping_postcode||'|'||shipping_method||'|'||payment_method from ma_order where status = 'Pending Upload'"));
        // 3 x 589 + 1 x 741 + 1 x 156.75 before tax, 5% tax on each line.
        assertEquals("2664.75|133.24|2664.75|133.24|2797.99", text("select (select round(sum(total), 2) from ma_order_product op"
                + " where op.order_id = o.order_id)||'|'||(select round(sum(tax), 2) from ma_order_product op where op.order_id = o.order_id)"
                + "||'|'||(select round(value, 2) from ma_order_total t where t.order_id = o.order_id and code = 'sub_total')"
                + "||'|'||(select round(value, 2) from ma_order_total t where t.order_id = o.order_id and code = 'tax')"
                + "||'|'||round(o.total, 2) from ma_order o where status = 'Pending Upload'"));
        assertEquals("Deliver before noon", text("select comment from ma_order_history"
                + " where order_id = (select order_id from ma_order where status = 'Pending Upload')"));
        Activity orders = Robolectric.buildActivity(ListOrdersActivity.class).setup().get();
        settle();
        List<String> shown = texts(orders);
        assertTrue(shown.toString(), shown.contains("Pending Upload"));
        assertTrue(shown.toString(), shown.contains("\u20b9 2797.99"));

        new UploadInteractorImpl(orders).uploadOrders();
        JsonObject uploaded = server.store().table("orders").get(server.store().table("orders").size() - 1);
        assertEquals("400069", uploaded.get("shipping_postcode").getAsString());
        assertEquals("Deliver to buyer location", uploaded.get("shipping_method").getAsString());
        assertEquals("Cheque", uploaded.get("payment_method").getAsString());
        assertEquals("2797.99|2797.99", uploaded.get("total").getAsString() + "|" + uploaded.get("amount_due").getAsString());
    }

    @Test
    public void typedAddressPaymentAndOrderFormOutlastACommentAndPhotoThenGoUpWithTheOrder() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        // Queued before the order, as by a form-screen response saved first, the forms upload runs first in the one sync.
        new MiscUtil(buyer).insertPendingUpload(12);
        ListView catalogue = buyer.findViewById(R.id.list_products_listview1);
        catalogue.getAdapter().getView(0, null, catalogue).findViewById(R.id.btn_add).performClick();
        buyer.findViewById(R.id.list_products_checkout).performClick();
        Activity confirm = next(buyer, ConfirmOrderActivity.class);
        RecyclerView cart = confirm.findViewById(R.id.ord_confirm_order_products_list);
        cart.measure(0, 0);
        cart.layout(0, 0, 1000, 4000);
        View header = cart.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) header.findViewById(R.id.layout_header_buyer_address)).setText("12 Market Lane");
        ((Spinner) header.findViewById(R.id.layout_header_payment_method_spinner)).setSelection(1);
        ((EditText) cart.findViewById(R.id.form_question_input)).setText("Leave at the back gate");
        cart.layout(0, 0, 1000, 4000);
        shadowOf(confirm).clickMenuItem(R.id.addComment);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.extra_comment_layout_comment)).setText("Ring the bell");
        comment.findViewById(R.id.extra_comment_layout_add).performClick();
        shadowOf(confirm).clickMenuItem(R.id.upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.extra_order_history_camera).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        settle();
        cart.measure(0, 0);
        cart.layout(0, 0, 1000, 4000);
        // The order form is still on the list, below the two attachment lines.
        assertNotNull(cart.findViewById(R.id.form_question_input));
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();
        assertEquals("12 Market Lane|Cheque", text("select shipping_address_1||'|'||payment_method from ma_order where status = 'Pending Upload'"));

        sync();
        List<JsonObject> orders = server.store().table("orders");
        String orderId = orders.get(orders.size() - 1).get("order_id").getAsString();
        assertEquals("12 Market Lane|Cheque", orders.get(orders.size() - 1).get("shipping_address_1").getAsString()
                + "|" + orders.get(orders.size() - 1).get("payment_method").getAsString());
        List<JsonObject> forms = server.store().table("form");
        assertEquals(orderId, forms.get(forms.size() - 1).get("entity_id").getAsString());
        List<JsonObject> answers = server.store().table("form_answer");
        assertEquals("Leave at the back gate", answers.get(answers.size() - 1).get("answer_content").getAsString());
        // On the phone the form follows the order's new id, and the comment is the user's.
        assertEquals(orderId + "|0", text("select entity_id||'|'||(select count(*) from ma_form where upload_status = 0)"
                + " from ma_form where form_master_id = 3"));
        assertEquals("Asha Rao", text("select name from ma_order_history where comment = 'Ring the bell'"));
        // The photo comes back with the order and is written to the file its row names.
        assertTrue(new java.io.File(text("select comment from ma_order_history where type = '2'")).length() > 0);
    }

    /** The phone's camera app, which the package manager knows, so a screen that looks for one (resolveActivity) finds it. */
    public static void cameraApp(android.content.pm.PackageManager packageManager) {
        android.content.ComponentName camera = new android.content.ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(packageManager).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(camera, capture);
    }

    /** The camera the screen started, past any permission request it made before. */
    public static Intent camera(Activity screen) {
        Intent started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
        return started;
    }

    /** A gallery that holds no image: its queries answer no row. */
    public static class EmptyGallery extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return new android.database.MatrixCursor(projection);
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    public static String text(String sql) {
        try (Cursor c = Vallafen.getDatabase(Vallafen.context).rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Logs Asha in through the login screen and lets the first download finish; returns home. */
    public static Activity logIn() throws Exception {
        return logIn("asha.rao@example.com", "sales123");
    }

    public static Activity logIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return next(login, com.vallafen.main.HomeTabNavigationActivity.class);
    }

    /** Logs in, lets the download finish and opens the buyer from the organization list. */
    public static OrganizationTabNavigationActivity openBuyer() throws Exception {
        return openBuyer(logIn(), BUYER);
    }

    public static OrganizationTabNavigationActivity openBuyer(Activity home, String name) throws Exception {
        tap(home, "Organizations");
        Activity list = next(home, ListOrganizationsActivity.class);
        settle();
        tap(list, name);
        return (OrganizationTabNavigationActivity) next(list, OrganizationTabNavigationActivity.class);
    }

    /** Gives the screen's background loads (and their short delays) a moment to finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Runs the sync the app asks for, as the system's sync manager does. */
    public static void sync() throws InterruptedException {
        Account account = new MiscUtil(Vallafen.context).getDummyAccount(Vallafen.context);
        Thread sync = new Thread(() -> new SyncAdapter(Vallafen.context, true)
                .onPerformSync(account, new Bundle(), AppConstants.providerAuthority, null, new SyncResult()));
        sync.start();
        while (sync.isAlive()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    public static void tap(Activity screen, String text) {
        for (TextView view : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.equals(view.getText().toString())) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " on " + screen);
    }

    public static List<String> texts(Activity screen) {
        List<String> shown = new ArrayList<>();
        for (TextView view : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            shown.add(view.getText().toString());
        }
        return shown;
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Runs the app, opening each screen it starts, until it opens one of the wanted type. */
    public static Activity next(Activity screen, Class<? extends Activity> wanted) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(screen.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
                continue;
            }
            if (next.getComponent() == null) {
                continue;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            if (wanted.isInstance(screen)) {
                return screen;
            }
        }
        return null;
    }
}
