/*
 * Builds a drawer menu of sort and reset actions shared by the tasks screen and the lead details
 * screen, with the host chosen by the type string. Rows 0 and 1 pick a column from ColumnNames and
 * open an ascending/descending dialog. The choice adds a case-insensitive ORDER BY suffix to the
 * column name and sends it as a single ContactCard to the host. Row 2 reloads tasks with no sort
 * on the tasks screen and only closes the drawer elsewhere. The context must be a TasksActivity
 * when type is "tasks" and a ViewLeadDetailsActivity otherwise, since it is cast to one of them.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.vallafen.R;
import com.vallafen.lead.ViewLeadDetailsActivity;
import com.vallafen.tasks.TasksActivity;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.model.ContactCard;
import app.model.Shipment;
import app.util.MiscUtil;

import java.util.ArrayList;

public class FilterMenuAdapter extends BaseAdapter {
    Context context;
    Shipment source;
    String[] labels;
    int[] icons;
    DrawerLayout drawer;
    MiscUtil resources;
    ColumnNames helper;
    /**
     * Column name plus the order suffix once a direction is chosen; each opening of the sort
     * dialog resets it to the bare column name.
     */
    String sortQuery;
    String type;
    /**
     * Here ascending is 1 and descending 0, the reverse of the "0"/"1" values used by
     * DrawerMenuAdapter.
     */
    int sortOrder = 0;


    public FilterMenuAdapter(Context context, String[] labels, int[] icons, Shipment source, String type, DrawerLayout drawer) {
        this.context = context;
        this.source = source;
        this.type = type;
        this.resources = new MiscUtil(context);
        this.helper = new ColumnNames();
        this.labels = labels;
        this.icons = icons;
        this.drawer = drawer;
    }

    @Override
    public int getCount() {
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
        ItemHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_drawer_list_item_layout, parent, false);
            holder = new ItemHolder();
            holder.label = (TextView) convertView.findViewById(R.id.itemName);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // icons must be at least as long as labels, as both are indexed by position.
        holder.label.setText(labels[position]);
        Drawable iconDrawable = this.context.getResources().getDrawable(icons[position]);
        holder.icon.setImageDrawable(iconDrawable);

        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // sort by the column of the chosen entry
                if (position == 0) {
                    sortQuery = helper.maStartDateTime;
                    showSortDialog(position, sortQuery);
                } else if (position == 1) {
                    sortQuery = helper.taskName;
                    showSortDialog(position, sortQuery);
                } else if (position == 2) {
                    Log.e("From Tasks in", "" + type);
                    // Mode 3 with no queries and no date asks TasksActivity to reload unsorted; on
                    // any other type this row does nothing but close the drawer.
                    if (type.equals("tasks")) {
                        ((TasksActivity) context).loadTasks(3, null, -1, null);
                    }

                    drawer.closeDrawer(AppConstants.toastGravity);
                }
            }

        });

        return convertView;
    }

    /**
     * Holder stored as each row's tag so a recycled row skips its view lookups.
     */
    static class ItemHolder {
        TextView label;
        ImageView icon;
    }

    /**
     * Stores the chosen column first so the suffix appended in the handler goes onto a clean
     * column name rather than onto a suffix from an earlier pick.
     */
    private void showSortDialog(final int position, String sortQuery) {
        this.sortQuery = sortQuery;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        CharSequence[] options = new CharSequence[]{resources.getString(R.string.ascending), resources.getString(R.string.descending)};


        builder.setTitle(resources.getString(R.string.sort));

        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A fresh list holding exactly one ContactCard per choice.
                            ArrayList<ContactCard> queries = new ArrayList<>();
                            queries.clear();

                            switch (which) {
                                case 0:
                                    sortOrder = 1;
                                    // The field is used, not the parameter, so the suffix is kept;
                                    // e.g. a column named "name" becomes "name COLLATE NOCASE asc
                                    // ;", sorting without regard to letter case.
                                    FilterMenuAdapter.this.sortQuery += " COLLATE NOCASE asc  ;";
                                    ContactCard query1 = new ContactCard();
                                    query1.setSortOrder(String.valueOf(sortOrder));
                                    query1.setQueryValue(FilterMenuAdapter.this.sortQuery);
                                    query1.setPosition(String.valueOf(position));
                                    queries.add(query1);
                                    Log.e("Filtervos size", queries.size() + "");
                                    // The tasks screen reloads in mode 1 with the date it has
                                    // selected; any other host gets the same mode and queries
                                    // through notifySortListener with no date.
                                    if (type.equals("tasks")) {
                                        ((TasksActivity) context).loadTasks(1, queries, -1, ((TasksActivity) context).getSelectedDateString());
                                    } else {
                                        ((ViewLeadDetailsActivity) context).notifySortListener(1, queries, -1, null);
                                    }

                                    break;

                                case 1:
                                    sortOrder = 0;
                                    // Same as the ascending case except for the order value and
                                    // the desc suffix.
                                    FilterMenuAdapter.this.sortQuery += " COLLATE NOCASE desc  ;";
                                    ContactCard query2 = new ContactCard();
                                    query2.setSortOrder(String.valueOf(sortOrder));
                                    query2.setQueryValue(FilterMenuAdapter.this.sortQuery);
                                    query2.setPosition(String.valueOf(position));
                                    queries.add(query2);
                                    Log.e("Filtervos size", queries.size() + "");
                                    if (type.equals("tasks")) {
                                        ((TasksActivity) context).loadTasks(1, queries, -1, ((TasksActivity) context).getSelectedDateString());
                                    } else {
                                        ((ViewLeadDetailsActivity) context).notifySortListener(1, queries, -1, null);
                                    }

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
