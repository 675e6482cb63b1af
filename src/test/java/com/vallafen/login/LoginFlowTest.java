package com.vallafen.login;

import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.util.Vallafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ServerBacked {

    @Test
    public void wrongPasswordAndEmptyEmailAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.login_email);
        EditText password = login.findViewById(R.id.login_password);

        password.setText("sales123");
        login.findViewById(R.id.login_button).performClick();
        assertNotNull(email.getError());

        email.setText("asha.rao@example.com");
        password.setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(login.getString(R.string.user_4), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void goodLoginDownloadsReachesHomeAndLogsOut() throws Exception {
        Activity home = logIn();
        assertNotNull(home);
        assertTrue(new SessionManager(home).isLoggedIn());
        assertFalse(new SessionManager(home).isAdEnabled());
        assertTrue(count("ma_organization") > 0);
        assertTrue(count("ma_product") > 0);

        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertFalse(new SessionManager(home).isLoggedIn());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static long count(String table) {
        try (Cursor c = Vallafen.getDatabase(Vallafen.context).rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

}
