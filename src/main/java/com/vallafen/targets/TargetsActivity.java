package com.vallafen.targets;

import app.adapter.DrawerMenuAdapter;
import app.adapter.TargetsAdapter;
import app.model.Item;
import app.target.TargetStore;
import app.util.MiscUtil;
import base.BaseActivity;

import android.content.Context;
import android.os.Bundle;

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
    RecyclerView targetsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetsList = showSortList(R.layout.rep_activity_targets, R.string.rep_targets_title, R.id.rep_targets_list);
        appManager = new MiscUtil(context);
        targetStore = new TargetStore(context);

        String[] labels = new String[]{appManager.getLocalizedString(R.string.clear_filter),
                appManager.getLocalizedString(R.string.sort), appManager.getLocalizedString(R.string.salesman)};
        int[] icons = new int[]{R.drawable.ic_window_close_white_24dp, R.drawable.ic_alphabetical_white_24dp,
                R.drawable.ic_account_white_24dp};
        // The screen has no search box, so the adapter gets no search field.
        drawerList.setAdapter(new DrawerMenuAdapter(this, labels, icons, appManager.getLocalizedString(R.string.rep_targets_title), sortDrawer, null));

        showTargets(targetStore.loadTargets(null), this);
    }

    /**
     * Shows the targets on the given screen. DrawerMenuAdapter calls this on an instance it builds
     * itself, so only the activity passed in is used here.
     */
    public void showTargets(ArrayList<Item> targets, TargetsActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rep_targets_list);
        list.setAdapter(new TargetsAdapter(activity, targets));
        activity.showEmpty(targets);
    }
}
