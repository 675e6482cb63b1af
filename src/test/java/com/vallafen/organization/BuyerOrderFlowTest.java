package com.vallafen.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallafen.R;
import com.vallafen.login.LoginActivity;
import com.vallafen.order.ConfirmOrderActivity;
import com.vallafen.order.ListOrdersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.db.AppConstants;
import app.location2.LocationHelper;
import app.location2.MultiChoiceDialogFragment;
import app.organization.OrganizationInteractor;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyerOrderFlowTest {

    private static final String BUYER = "Shree Ganesh Stores";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConstants.serverUrl = server.url();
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

    @After
    public void stopServer() {
        server.stop();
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
        shadowOf(add).clickMenuItem(R.id.save);
        shadowOf(buyer).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        profile.scrollToPosition(4);
        settle();
        assertTrue(texts(buyer).contains("Wants rice again next week"));
    }

    @Test
    public void orderFromCatalogueShowsInOrderList() throws Exception {
        OrganizationTabNavigationActivity buyer = openBuyer();
        settle();
        buyer.findViewById(R.id.btn_add).performClick();
        settle();
        buyer.findViewById(R.id.list_products_checkout).performClick();
        Activity confirm = next(buyer, ConfirmOrderActivity.class);
        assertNotNull(confirm);
        confirm.findViewById(R.id.ord_confirm_order_btn_confirm).performClick();
        settle();
        Activity orders = Robolectric.buildActivity(ListOrdersActivity.class).setup().get();
        settle();
        List<String> shown = texts(orders);
        assertTrue(shown.toString(), shown.contains("Pending Upload"));
        assertTrue(shown.toString(), shown.contains(BUYER));
    }

    /** Logs in, lets the download finish and opens the buyer from the organization list. */
    private static OrganizationTabNavigationActivity openBuyer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("asha.rao@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("sales123");
        login.findViewById(R.id.login_button).performClick();
        Activity home = next(login, com.vallafen.main.HomeTabNavigationActivity.class);
        tap(home, "Organizations");
        Activity list = next(home, ListOrganizationsActivity.class);
        settle();
        tap(list, BUYER);
        return (OrganizationTabNavigationActivity) next(list, OrganizationTabNavigationActivity.class);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void tap(Activity screen, String text) {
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

    private static List<String> texts(Activity screen) {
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
    private static Activity next(Activity screen, Class<? extends Activity> wanted) throws Exception {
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
