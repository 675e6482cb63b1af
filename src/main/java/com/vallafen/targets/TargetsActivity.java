package com.vallafen.targets;

import app.adapter.DrawerMenuAdapter;
import app.adapter.TargetsAdapter;
import app.db.AppConstants;
import app.model.Item;
import app.target.TargetStore;
import app.util.MiscUtil;
import base.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import java.util.ArrayList;

/**
 * Lists the downloaded targets with each employee's achievement (TargetStore). The Sort item opens
 * the right drawer (DrawerMenuAdapter): clear, sort by employee, or filter by one salesman.
 */
public class TargetsActivity extends BaseActivity {

    Context context = this;
    MiscUtil appManager;
    TargetStore targetStore;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ListView drawerList;
    RecyclerView targetsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rep_activity_targets);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.right_drawer);
        targetsList = (RecyclerView) findViewById(R.id.rep_targets_list);
        appManager = new MiscUtil(context);
        targetStore = new TargetStore(context);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(appManager.getLocalizedString(R.string.rep_targets_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        targetsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        String[] labels = new String[]{appManager.getLocalizedString(R.string.clear_filter),
                appManager.getLocalizedString(R.string.sort), appManager.getLocalizedString(R.string.salesman)};
        int[] icons = new int[]{R.drawable.ic_window_close_white_24dp, R.drawable.ic_alphabetical_white_24dp,
                R.drawable.ic_account_white_24dp};
        // The screen has no search box, so the adapter gets no search field.
        drawerList.setAdapter(new DrawerMenuAdapter(this, labels, icons, appManager.getLocalizedString(R.string.rep_targets_title), drawerLayout, null));

        showTargets(targetStore.loadTargets(null), this);
    }

    /**
     * Shows the targets on the given screen. DrawerMenuAdapter calls this on an instance it builds
     * itself, so only the activity passed in is used here.
     */
    public void showTargets(ArrayList<Item> targets, TargetsActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rep_targets_list);
        list.setAdapter(new TargetsAdapter(activity, targets));
        View empty = activity.findViewById(R.id.empty);
        if (targets == null || targets.size() <= 0) {
            empty.setVisibility(View.VISIBLE);
            ((ImageView) empty.findViewById(R.id.no_result_image)).setImageResource(new MiscUtil(activity).getNoResultImageRes());
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rep_sort_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rep_action_sort) {
            if (!drawerLayout.isDrawerOpen(AppConstants.toastGravity)) {
                drawerLayout.openDrawer(AppConstants.toastGravity);
            } else {
                drawerLayout.closeDrawer(AppConstants.toastGravity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
