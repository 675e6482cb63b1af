package com.vallafen.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.vallafen.R;
import com.vallafen.catalogue.Catalogue;
import com.vallafen.contact.ListContactsActivity;
import com.vallafen.download.DownloadActivity;
import com.vallafen.feeds.FeedsActivity;
import com.vallafen.help.HelpActivity;
import com.vallafen.login.LoginActivity;
import com.vallafen.main.attendance.AttendanceMapActivity;
import com.vallafen.organization.buyer.sortBeatBuyer.SortBeatBuyerActivity;
import com.vallafen.reports.AttendanceDetails;
import com.vallafen.reports.CustomModules;
import com.vallafen.reports.ReportsActivty;
import com.vallafen.reports.ReportsDashboard;
import com.vallafen.targets.TargetsActivity;
import com.vallafen.todayswork.TodaysWork;
import com.vallafen.util.ProfileActivity;

import app.adapter.SalesMenuAdapter;
import app.customfield.WidgetUtils;
import app.model.Payment;
import app.model.Product3;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.widget.AttachmentRepository;
import base.BaseActivity;
import sync.SyncScheduler;

import java.util.ArrayList;

/**
 * Home screen: a grid of sales menu tiles (SalesMenuAdapter opens the module lists) and a drawer
 * with the other screens (the dashboard when the user's flag allows it) and logout. It shows the
 * "errorsList" message stored by DownloadActivity or SyncAdapter and schedules the auto sync.
 */
public class HomeTabNavigationActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RecyclerView menuList;
    SalesMenuAdapter menuAdapter;
    ArrayList<Payment> menuItems = new ArrayList<>();
    SessionManager session;
    MiscUtil utils;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        menuList = (RecyclerView) findViewById(R.id.home_menu_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab_navigation);
        bindViews();
        setSupportActionBar(toolbar);

        session = new SessionManager(this);
        utils = new MiscUtil(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.home_drawer_open, R.string.home_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The dashboard shows unless the user's show_dashboard_flag turns it off.
        navigationView.getMenu().findItem(R.id.nav_dashboard)
                .setVisible(new AttendanceDetails(this).isShowReportDashboardEnabled());

        loadMenuItems();
        menuList.setLayoutManager(new GridLayoutManager(this, 3));
        menuAdapter = new SalesMenuAdapter(this, menuItems);
        menuList.setAdapter(menuAdapter);

        // Only on a fresh start, so a rotation does not show the message again.
        if (savedInstanceState == null) {
            showStoredErrors();
        }

        SyncScheduler.scheduleAutoSyncTrigger("HomeTabNavigationActivity", this);
    }

    /**
     * Tiles for SalesMenuAdapter: the reference is the caption, the amount the drawable id and
     * the attempts the tile code (1 organizations ... 8 expenses, 9 a form with its master as the
     * receipt).
     */
    private void loadMenuItems() {
        menuItems.clear();
        addMenuItem(R.string.home_organizations, android.R.drawable.ic_menu_myplaces, 1);
        addMenuItem(R.string.orders, android.R.drawable.ic_menu_agenda, 2);
        addMenuItem(R.string.home_enquiries, android.R.drawable.ic_menu_help, 3);
        addMenuItem(R.string.home_payments, android.R.drawable.ic_menu_send, 4);
        addMenuItem(R.string.home_returns, android.R.drawable.ic_menu_revert, 5);
        addMenuItem(R.string.home_leads, android.R.drawable.ic_menu_add, 6);
        addMenuItem(R.string.home_tasks, android.R.drawable.ic_menu_today, 7);
        addMenuItem(R.string.home_expenses, android.R.drawable.ic_menu_manage, 8);
        for (Product3 form : new AttachmentRepository(this).fetchFields("", WidgetUtils.ModuleType.NORMAL.getType(), 0)) {
            addMenuItem(form.getNotes(), android.R.drawable.ic_menu_edit, 9).setReceipt(form);
        }
    }

    private void addMenuItem(int captionId, int iconId, int code) {
        addMenuItem(utils.getLocalizedString(captionId), iconId, code);
    }

    private Payment addMenuItem(String caption, int iconId, int code) {
        Payment item = new Payment();
        item.setReference(caption);
        item.setAmount(iconId);
        item.setAttempts(code);
        menuItems.add(item);
        return item;
    }

    /**
     * Shows the errors stored under "errorsList". They are then cleared, except the forced-update
     * message, which DatabaseHelper clears after the upgrade.
     */
    private void showStoredErrors() {
        String errors = session.getStringByKey("errorsList");
        if (errors != null && errors.length() > 0) {
            new AlertHelper().showAlert(this, utils.getLocalizedString(R.string.home_errors_title), errors, false);
            if (!errors.equals(utils.getLocalizedString(R.string.user_9))) {
                session.setStringByKey("errorsList", "");
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        drawerLayout.closeDrawer(GravityCompat.START);
        if (id == R.id.nav_reports) {
            startActivity(new Intent(this, ReportsActivty.class));
        } else if (id == R.id.nav_custom_modules) {
            startActivity(new Intent(this, CustomModules.class));
        } else if (id == R.id.nav_contacts) {
            startActivity(new Intent(this, ListContactsActivity.class));
        } else if (id == R.id.nav_sort_beat_buyers) {
            startActivity(new Intent(this, SortBeatBuyerActivity.class));
        } else if (id == R.id.nav_download) {
            // DownloadActivity opens a new home screen when the download ends.
            startActivity(new Intent(this, DownloadActivity.class));
            finish();
        } else if (id == R.id.nav_targets) {
            startActivity(new Intent(this, TargetsActivity.class));
        } else if (id == R.id.nav_attendance) {
            startActivity(new Intent(this, AttendanceMapActivity.class));
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.nav_dashboard) {
            startActivity(new Intent(this, ReportsDashboard.class));
        } else if (id == R.id.nav_catalogue) {
            startActivity(new Intent(this, Catalogue.class));
        } else if (id == R.id.nav_feeds) {
            startActivity(new Intent(this, FeedsActivity.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.nav_todays_work) {
            startActivity(new Intent(this, TodaysWork.class));
        } else if (id == R.id.nav_logout) {
            logout();
        }
        return true;
    }

    private void logout() {
        session.clearSession();
        Intent login = new Intent(this, LoginActivity.class);
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
