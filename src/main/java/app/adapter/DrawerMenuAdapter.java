/*
 * Builds the navigation drawer menu for the targets screen, one row per label and icon, and turns
 * each row tap into a query on the target store. Row 0 clears all sorting and filtering, row 1
 * opens an ascending/descending sort dialog, and row 2 opens a list of active employees to filter
 * by. Sort and filter settings build up in one shared ContactCard, so a filter and a sort can
 * apply together until row 0 resets them. Every query result goes to showTargets together with the
 * activity, and the drawer then closes.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.vallafen.R;
import com.vallafen.targets.TargetsActivity;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.model.ContactCard;
import app.model.Item;
import app.model.Option;
import app.organization.OrganizationInteractor;
import app.target.TargetStore;
import app.util.MiscUtil;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {

    TargetsActivity activity;
    TargetStore repository;
    TargetsActivity targetActivity;
    String[] labels;
    int[] icons;
    DrawerLayout drawer;
    String title;
    MiscUtil resources;
    ColumnNames helper;
    String sortColumn;
    /**
     * The current query; it starts null, is created on the first sort or filter pick, and later
     * picks change its fields rather than replace it.
     */
    ContactCard query;
    EditText searchField;
    /**
     * Static, so the sort and filter flags are shared by every instance and readable elsewhere; 0
     * means off and 1 means on.
     */
    public static int sortMode;
    public static int filterMode;
    ArrayList<Item> results;
    ArrayList<Option> salesmen;


    public DrawerMenuAdapter(TargetsActivity activity, String[] labels, int[] icons, String title, final DrawerLayout drawer, EditText searchField) {
        this.activity = activity;
        this.title = title;
        this.resources = new MiscUtil(activity);
        helper = new ColumnNames();
        this.labels = labels;
        this.icons = icons;
        this.drawer = drawer;
        this.searchField = searchField;
        this.repository = new TargetStore(activity);
        this.results = new ArrayList<>();
        this.targetActivity = new TargetsActivity();
    }

    @Override
    public int getCount() {
        // A null label array gives an empty menu instead of an exception.
        return labels != null ? labels.length : 0;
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
        // Reuses the holder type of NavigationListAdapter with its title and icon fields; the
        // holder is stored as the row's tag so a recycled row skips the view lookups.
        NavigationListAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_drawer_list_item_layout, parent, false);
            holder = new NavigationListAdapter.ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.itemName);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (NavigationListAdapter.ViewHolder) convertView.getTag();
        }
        holder.title.setText(labels[position]);
        // icons must line up with labels and be at least as long, since both are indexed by the
        // same position.
        Drawable iconDrawable = activity.getResources().getDrawable(icons[position]);
        holder.icon.setImageDrawable(iconDrawable);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear filter
                if (position == 0) {
                    query = new ContactCard();
                    sortMode = 0;
                    filterMode = 0;

                    results = repository.loadTargets(null);
                    targetActivity.showTargets(results, activity);
                    drawer.closeDrawer(AppConstants.toastGravity);

                } else if (position == 1) { // sort by employee

                    // Passes the adapter's own sortColumn field, which showSortDialog stores back
                    // into the same field.
                    showSortDialog(position, sortColumn);

                } else if (position == 2) { // filter by employee

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    salesmen = new ArrayList<>();
                    String selectEmployee = resources.getString(R.string.salesman);
                    // The salesmen list is kept in a field so the dialog's click handler can map
                    // the chosen index back to an employee.
                    salesmen = new OrganizationInteractor(activity).getActiveEmployees();
                    String[] salesmenArray = new String[salesmen.size()];
                    int i = 0;
                    // Builds a name array in the same order as salesmen, so the dialog index which
                    // picks the same entry in both; with no active employees the dialog shows an
                    // empty list.
                    for (Option bean : salesmen) {

                        String salesmanName;
                        salesmanName = bean.getName();

                        salesmenArray[i] = salesmanName;
                        i++;
                    }

                    builder.setTitle(selectEmployee)
                            .setItems(salesmenArray, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Keeps any sort already set on the query, so the employee
                                    // filter is added on top of it.
                                    if (query == null)
                                        query = new ContactCard();

                                    query.setFilterType("Employee filter");
                                    filterMode = 1;
                                    // The filter value is the employee id as text, not the name
                                    // shown in the list.
                                    query.setQueryValue(String.valueOf(salesmen.get(which).getId()));

                                    results = repository.loadTargets(query);
                                    targetActivity.showTargets(results, activity);

                                    drawer.closeDrawer(AppConstants.toastGravity);
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }


        });

        return convertView;
    }

    /**
     * Shows a single-choice ascending/descending dialog; either choice sets the sort type and flag
     * on the shared query, reloads targets and closes both the dialog and the drawer.
     */
    private void showSortDialog(int position, String sortColumn) {
        this.sortColumn = sortColumn;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final CharSequence[] options = {resources.getString(R.string.ascending), resources.getString(R.string.descending)};

        builder.setTitle(resources.getString(R.string.sort));
        // -1 means no choice is preselected, so the handler runs only on an actual tap.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // Ascending stores sort order "0" and descending "1"; the two branches
                            // differ only in that value.
                            switch (which) {
                                case 0:
                                    if (query == null)
                                        query = new ContactCard();

                                    query.setSortType("Employee sort");
                                    sortMode = 1;
                                    query.setSortOrder("0");
                                    results = repository.loadTargets(query);
                                    targetActivity.showTargets(results, activity);
                                    break;
                                case 1:
                                    if (query == null)
                                        query = new ContactCard();

                                    query.setSortType("Employee sort");
                                    sortMode = 1;
                                    query.setSortOrder("1");
                                    results = repository.loadTargets(query);
                                    targetActivity.showTargets(results, activity);
                                    break;

                            }
                            dialog.dismiss();
                            drawer.closeDrawer(AppConstants.toastGravity);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
