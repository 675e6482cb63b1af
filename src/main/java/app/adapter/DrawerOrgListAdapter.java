/*
 * Backs the organization list's navigation drawer with one row per label and icon, and turns taps
 * into sort changes on the hosting ListOrganizationsActivity. Taps act only when mode is
 * "fromSort", in any case. Row 0 clears both sort expressions, row 1 opens an ascending/descending
 * name dialog, and row 2 orders by date added, newest first. Each change writes an expression such
 * as " mo.<name column> COLLATE NOCASE DESC " into the activity's spareTextOne or spareTextTwo and
 * saves it through OrganizationInteractor. It then updates the filter label, reloads and refreshes
 * the activity's list, and closes the drawer if it is open.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.vallafen.R;
import com.vallafen.organization.ListOrganizationsActivity;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.model.ContactCard;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.util.List;

public class DrawerOrgListAdapter extends BaseAdapter {

    private Context context;
    private DrawerLayout drawer;
    private List<Organization> organizations;
    String[] labels;
    int[] icons;
    ColumnNames columnConfig;
    OrganizationInteractor queryDao;
    MiscUtil resources;
    SessionManager preferences;
    int organizationId = 0;
    String mode;
    private ListOrganizationsActivity activity;
    Boolean sortFlagCopy = false;
    Boolean sortFlag = false;
    ContactCard organizationModel;

    public DrawerOrgListAdapter(Context context, String[] labels, int[] icons,
                                DrawerLayout drawer, List<Organization> organizations, String mode) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        this.drawer = drawer;
        // The context must be a ListOrganizationsActivity; any other context throws
        // ClassCastException here.
        this.activity = (ListOrganizationsActivity) context;
        this.mode = mode;
        this.organizations = organizations;
        resources = new MiscUtil(context);
        columnConfig = new ColumnNames();
        queryDao = new OrganizationInteractor(this.context);
        organizationModel = new ContactCard();
        preferences = new SessionManager(this.context);
        // The session value under "organization_Id" must be a decimal integer string, or parseInt
        // throws NumberFormatException and construction fails.
        organizationId = Integer.parseInt(preferences.getStringByKey("organization_Id"));

    }

    /**
     * Choosing ascending or descending sets spareTextOne to a case-insensitive sort on the name
     * column and stores it. The filter label becomes the localized "name" text joined with the
     * direction text.
     */
    private void showSortDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String ascending = resources.getLocalizedString(R.string.ascending);
        String descending = resources.getLocalizedString(R.string.descending);
        String name = resources.getLocalizedString(R.string.name);
        final String[] items = {ascending, descending};


        builder.setTitle(resources.getLocalizedString(R.string.sort));
        // Passing -1 leaves no item checked, so the dialog opens with nothing preselected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        activity.spareTextOne = " mo." + columnConfig.maName + " COLLATE NOCASE";
                        queryDao.updateSortValues(activity.spareTextOne);
                        activity.getFilterState().setSurname(name + ascending);
                        activity.reloadOrganizations();
                        activity.refreshOrganizationAdapter();

                        break;
                    case 1:
                        activity.spareTextOne = " mo." + columnConfig.maName + " COLLATE NOCASE DESC ";
                        queryDao.updateSortValues(activity.spareTextOne);
                        activity.getFilterState().setSurname(name + descending);
                        activity.reloadOrganizations();
                        activity.refreshOrganizationAdapter();

                        break;
                }
                dialog.dismiss();
                if (drawer.isDrawerOpen(AppConstants.toastGravity))
                    drawer.closeDrawer(AppConstants.toastGravity);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    public void updateItems(List<Organization> organizationList) {
        this.organizations = organizationList;
        Log.d("DrawerOrgListAdapter", "value is addtolist " + this.organizations.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows labels; icons is indexed by the same position, so it needs at
        // least as many entries.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is filled only on first inflation; a recycled view reuses the holder
        // stored in its tag.
        NavItemHolder holder = new NavItemHolder();


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_drawer_list_item_layout, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            // The theme-aware getColor overload exists from API 23; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white, null));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            }

            convertView.setTag(holder);
        } else {
            holder = (NavItemHolder) convertView.getTag();
        }

        holder.nameView.setText(labels[position]);
        holder.iconView.setImageDrawable(context.getResources().getDrawable(icons[position]));

        // The listener is replaced on every call so that it captures this row's current position
        // when the view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mode.equalsIgnoreCase("fromSort")) {
                    if (position == 0) {
                        activity.spareTextOne = "";
                        activity.spareTextTwo = "";
                        queryDao.updateSortValues(activity.spareTextOne);
                        queryDao.updateSortDate(activity.spareTextTwo);
                        // Clearing the sort also resets the static loadOffset to 0 before
                        // reloading.
                        ListOrganizationsActivity.loadOffset = 0;
                        activity.getFilterState().setSurname("");
                        activity.getFilterState().setGivenName("");

                        activity.reloadOrganizations();
                        activity.refreshOrganizationAdapter();
                        if (drawer.isDrawerOpen(AppConstants.toastGravity))
                            drawer.closeDrawer(AppConstants.toastGravity);
                    } else if (position == 1) {//sorting

                        showSortDialog(position);
                    } else if (position == 2) {
                        // Only spareTextTwo changes here, so a name sort stored earlier in
                        // spareTextOne stays in place.
                        activity.spareTextTwo = " mo." + columnConfig.maDateAdded + " DESC ";
                        queryDao.updateSortDate(activity.spareTextTwo);
                        activity.getFilterState().setGivenName("Newest Added");

                        activity.reloadOrganizations();
                        activity.refreshOrganizationAdapter();
                        if (drawer.isDrawerOpen(AppConstants.toastGravity))
                            drawer.closeDrawer(AppConstants.toastGravity);
                    }
                }
            }
        });

        return convertView;
    }

    static class NavItemHolder {
        TextView nameView;
        ImageView iconView;
    }
}
