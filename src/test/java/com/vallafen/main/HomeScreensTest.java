package com.vallafen.main;

import static com.vallafen.organization.BuyerOrderFlowTest.logIn;
import static com.vallafen.organization.BuyerOrderFlowTest.next;
import static com.vallafen.organization.BuyerOrderFlowTest.settle;
import static com.vallafen.organization.BuyerOrderFlowTest.tap;
import static com.vallafen.organization.BuyerOrderFlowTest.text;
import static com.vallafen.organization.BuyerOrderFlowTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.google.android.material.navigation.NavigationView;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.catalogue.Catalogue;
import com.vallafen.catalogue.CatalogueItem;
import com.vallafen.organization.BarcodeScanningActivityNew;
import com.vallafen.reports.ReportsDashboard;
import com.vallafen.todayswork.TodaysWork;
import com.vallafen.util.ProfileActivity;
import com.vallafen.util.Vallafen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.location2.JointWorkingStore;
import app.model.Organization;

/** The screens the home drawer opens, with Asha's first download from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends ServerBacked {

    private Activity home;

    @Before
    public void openHome() throws Exception {
        home = logIn();
        assertNotNull(home);
    }

    @After
    public void resetPageSize() {
        Catalogue.pageSize = 30;
    }

    @Test
    public void catalogueLoadsTheNextPageOnScroll() throws Exception {
        Catalogue.pageSize = 5;
        Activity catalogue = open(R.id.nav_catalogue, Catalogue.class);
        RecyclerView products = catalogue.findViewById(R.id.ord_catalogue_products_list);
        assertEquals(5, products.getAdapter().getItemCount());
        assertTrue(texts(catalogue).contains("\u20b9 620.0"));
        products.scrollBy(0, 2000);
        settle();
        assertEquals(6, products.getAdapter().getItemCount());
    }

    @Test
    public void catalogueProductOpensWithItsName() throws Exception {
        Activity catalogue = open(R.id.nav_catalogue, Catalogue.class);
        tap(catalogue, "Sona Masoori Rice 10kg");
        Activity item = next(catalogue, CatalogueItem.class);
        assertEquals("Sona Masoori Rice 10kg", ((TextView) item.findViewById(R.id.productName)).getText().toString());
    }

    @Test
    public void catalogueScanOpensTheScanner() throws Exception {
        Activity catalogue = open(R.id.nav_catalogue, Catalogue.class);
        catalogue.findViewById(R.id.ord_catalogue_scan).performClick();
        assertTrue(next(catalogue, Activity.class) instanceof BarcodeScanningActivityNew);
    }

    @Test
    public void dashboardShowsTheDownloadedFigures() throws Exception {
        // Today's order, raised above 10,000: the sum shows in full, with its paise.
        Vallafen.getDatabase(Vallafen.context).execSQL("UPDATE ma_order SET total = 107102.77 WHERE order_id = 5001");
        Activity dashboard = open(R.id.nav_dashboard, ReportsDashboard.class);
        assertEquals("107102.77", ((TextView) dashboard.findViewById(R.id.rep_sales_today)).getText().toString());
    }

    @Test
    public void dashboardCountsTodayAndHandsTheAttendanceChartItsCandles() throws Exception {
        Activity dashboard = open(R.id.nav_dashboard, ReportsDashboard.class);
        assertTrue(((TextView) dashboard.findViewById(R.id.rep_outlets_values)).getText().toString().startsWith("Visited: 2\nBilled: 1\n"));
        assertEquals("0", text("SELECT visited + billed FROM ma_outlets_on_beat WHERE report_type = 1 AND beat_id = 2"));
        assertEquals("Consumer pack: 3\nBulk pack: 0", ((TextView) dashboard.findViewById(R.id.rep_lines_values)).getText().toString());
        assertEquals(2, ((CandleStickChart) dashboard.findViewById(R.id.rep_attendance_chart)).getData().getEntryCount());
    }

    @Test
    public void profileShowsTheUsersOrganization() throws Exception {
        List<String> shown = texts(open(R.id.nav_profile, ProfileActivity.class));
        assertTrue(shown.toString(), shown.contains("Greenfield Distributors"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void todaysWorkPicksABeat() throws Exception {
        Activity work = open(R.id.nav_todays_work, TodaysWork.class);
        RecyclerView beats = work.findViewById(R.id.todays_beats_list);
        CheckBox beat = beats.getChildAt(0).findViewById(R.id.beatName);
        long now = SystemClock.uptimeMillis();
        beat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        beat.performClick();
        assertEquals("Andheri East Route", beat.getText().toString());
        assertTrue(beat.isChecked());
        Field picked = TodaysWork.SelectedBeats.class.getDeclaredField("beats");
        picked.setAccessible(true);
        assertEquals("Andheri East Route", ((List<Organization>) picked.get(null)).get(0).getSummary());
    }

    @Test
    public void todaysWorkListsEachBeatOnceAfterTwoDownloads() throws Exception {
        for (int i = 0; i < 2; i++) {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_download, 0);
            home = next(home, HomeTabNavigationActivity.class);
        }
        Activity work = open(R.id.nav_todays_work, TodaysWork.class);
        assertEquals(List.of("Today's work", "Andheri East Route", "Powai Route"), texts(work));
    }

    @Test
    public void downloadFillsTheJointWorkingTeam() {
        JointWorkingStore team = new JointWorkingStore(home);
        List<String> names = new ArrayList<>();
        for (com.vallafen.helpers.network.dataclasses.JointWorkingDetail member : team.getJointWorkingDetails()) {
            names.add(team.getEmployeeName(member.getEmployeeId()));
        }
        assertEquals("[Vikram Shah, Meera Joshi]", names.toString());
    }

    private Activity open(int drawerItem, Class<? extends Activity> screen) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        Activity opened = next(home, Activity.class);
        assertTrue(screen.isInstance(opened));
        settle();
        return opened;
    }
}
