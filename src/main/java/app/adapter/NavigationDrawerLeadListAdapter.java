/*
 * Feeds a navigation drawer list of titled rows with icons, whose taps either sort or filter the
 * lead list depending on whether the source string is "fromSort" or "fromFilter". Filter state
 * lives in static fields, so the criteria, chip labels, lead list and sort order are shared by
 * every instance and outlive the drawer. A tap opens an AlertDialog, and the chosen option updates
 * the criteria or the sort order. The choice then re-queries LeadRepository2.getFilteredLeads,
 * hands the result to ListLeadsActivity.refreshLeadList, rewrites the summary text from
 * selectedFilters and closes the drawer. Filter and sort queries each pass along the other's
 * current state, so a new filter is queried with the last chosen sort order and the reverse.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.exception.DataException;
import app.lead.data.LeadRepository2;
import app.model.MenuNode;
import app.model.Option;
import app.util.MiscUtil;
import app.util.SessionManager;
import com.vallafen.R;
import com.vallafen.lead.ListLeadsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NavigationDrawerLeadListAdapter extends BaseAdapter{
    /**
     * Replaced with a copy of the constructor's lead list each time an adapter is built, and later
     * with each query result.
     */
    public static List<MenuNode> filteredLeads = new ArrayList();
    /**
     * Maps LeadOwnerName, LeadStatus, LeadStage or LeadType to the chosen option id. Putting a key
     * again replaces its value, so each criterion holds one value while different criteria
     * accumulate until cleared.
     */
    public static HashMap<String, Integer> filterCriteria = new HashMap();
    /**
     * Maps a drawer heading, with spaces turned into '*', to the label picked for it; the summary
     * text is rebuilt from these entries.
     */
    public static HashMap<String, String> selectedFilters = new HashMap();
    /**
     * Starts as the constructor's activityType; the sort dialog sets it to a column name and
     * appends a NOCASE collation and a direction.
     */
    static String sortOrder;
    ColumnNames sortColumns;
    LeadRepository2 leadRepository;
    Activity activity;
    Context context;
    String source, listType;
    ArrayAdapter<MenuNode> adapter;
    private final SessionManager dbHelper;
    String ownerName, userId;
    LinearLayout headingLayout;
    SharedPreferences preferences;
    ListLeadsActivity leadsActivity;
    AutoCompleteTextView searchView;
    TextView summaryView;
    /**
     * Set to 1 after an ascending choice and 0 after a descending one.
     */
    int sortDirection = 0;
    String selectedHeading, selectedValue;
    private int customerId;
    private String logTag = "NavigationDrawerLeadListAdapter";
    private DrawerLayout drawerLayout;
    int cachedValue;
    int[] itemIcons;

    List<Option> options;
    String[] itemTitles;

    String[] optionLabels;
    MiscUtil stringResources;
    public NavigationDrawerLeadListAdapter(Context context, String[] itemTitles, int[] itemIcons, Activity activity,
                                           DrawerLayout drawerLayout, ArrayAdapter<MenuNode> adapter, int value,
                                           List<MenuNode> dataLeads, String userId, int customerId, String ownerName, String activityType,
                                           AutoCompleteTextView searchView, String listType, String source) {
        optionLabels = new String[0];
        selectedHeading = selectedValue = "";
        this.context = context;
        this.itemTitles = itemTitles;
        this.itemIcons = itemIcons;
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.adapter = adapter;

        cachedValue = value;
        dbHelper = new SessionManager(this.context);
        // The value passed in is overwritten here by the session's activity flag.
        cachedValue = dbHelper.getActivityFlag();
        filteredLeads = new ArrayList<>(dataLeads);
        this.userId = userId;
        this.customerId = customerId;
        this.ownerName = ownerName;
        // refreshLeadList is called on this instance, with the real context and activity passed as
        // arguments each time.
        leadsActivity = new ListLeadsActivity();
        leadRepository = new LeadRepository2(this.context);
        this.source = source;

        // Both views are looked up in the host activity, so its layout must hold item_selected and
        // list_leads_heading_layout.
        summaryView = (TextView) this.activity.findViewById(R.id.item_selected);
        headingLayout = (LinearLayout) this.activity.findViewById(R.id.list_leads_heading_layout);
        sortColumns = new ColumnNames();
        this.sortOrder = activityType;
        this.listType = listType;

        this.searchView = searchView;

        stringResources=new MiscUtil(context);

    }
    @Override
    public int getCount() {
        // One row per title; itemIcons must be at least as long, since getView indexes it by the
        // same position.
        return itemTitles.length;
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
        ViewHolder viewHolder = new ViewHolder();
        preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // A fresh row gets its two views cached in a ViewHolder stored as the tag; a recycled row
        // reuses that holder, and the holder made above is discarded.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(
                    R.layout.navigation_drawer_list_item_layout, parent, false);
            viewHolder.itemName = (TextView) convertView
                    .findViewById(R.id.itemName);
            viewHolder.itemImage = (ImageView) convertView
                    .findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.itemName.setText(itemTitles[position]);
        viewHolder.itemImage.setImageDrawable(context.getResources()
                .getDrawable(itemIcons[position]));

        // The listener is set on every bind, so it captures this row's position and replaces the
        // one left from the row's earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (source.equalsIgnoreCase("fromSort")) {
                    // Sort rows 0 to 4 map to estimated value, company name, contact person name,
                    // date added and date modified; a higher position opens no dialog.
                    if (position == 0) {
                        sortOrder = sortColumns.leadEstimatedValue;
                        showSortDialog(position, sortOrder);
                    } else if (position == 1) {
                        sortOrder = sortColumns.companyName;
                        showSortDialog(position, sortOrder);
                    } else if (position == 2) {
                        sortOrder = sortColumns.contactPersonName;
                        showSortDialog(position, sortOrder);
                    } else if (position == 3) {
                        sortOrder = sortColumns.dateAdded;
                        showSortDialog(position, sortOrder);
                    } else if (position == 4) {
                        sortOrder = sortColumns.dateModified;
                        showSortDialog(position, sortOrder);
                    }
                    // The dialog is only shown here and its click runs later, so setting the
                    // heading after the call still lets the dialog's handler read this row's
                    // title.
                    selectedHeading = itemTitles[position];
                } else if (source.equalsIgnoreCase("fromFilter")) {
                    try {
                        // Row 0 clears every filter (search text, criteria, chips and the heading
                        // bar), then reloads the leads for userId, customerId and ownerName from
                        // the repository.
                        if (position == 0) {
                            searchView.setText("");
                            filterCriteria.clear();
                            selectedFilters.clear();
                            headingLayout.setVisibility(View.GONE);
                            filteredLeads = leadRepository.getLeads(userId, true, customerId, ownerName);
                            adapter.notifyDataSetChanged();
                            leadsActivity.refreshLeadList(filteredLeads, context, activity);
                            drawerLayout.closeDrawer(AppConstants.toastGravity);
                        } else if (position == 1) {
                            showFilterDialog(position);
                        } else if (position == 2) {
                            showFilterDialog(position);
                        } else if (position == 3) {
                            showFilterDialog(position);
                        } else if (position == 4) {
                            showFilterDialog(position);
                        }
                    } catch (DataException ex) {
                        ex.printStackTrace();
                    }

                    // Only filter rows record a heading for the chip; clearing also empties the
                    // summary line.
                    if (position != 0) {
                        selectedHeading = itemTitles[position];
                    } else {
                        // if clear filter is tapped
                        summaryView.setText("");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Fetches the option list for the tapped filter row (1 owners, 2 statuses, 3 stages, 4 types),
     * turns it into dialog labels and shows either a pick list or a notice that nothing was
     * assigned. A DataException while fetching leaves options empty, which takes the notice path.
     */
    private void showFilterDialog(final int postn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = "";
        options = new ArrayList<>();
        Log.d(logTag, "customer id IS " + customerId);
        Log.d(logTag, "postn IS " + postn);
        try {
            if (postn == 2) {
                options = leadRepository.getLeadStatuses();
                title = stringResources.getString(R.string.lead_status);
            }else if(postn == 3) {
                options = leadRepository.getLeadStages();
                title = stringResources.getString(R.string.lead_stage);
            }else if(postn == 4) {
                options = leadRepository.getLeadTypes();
                title = stringResources.getString(R.string.lead_type);
            }else if(postn == 1) {
                options = leadRepository.getLeadOwners(customerId, ownerName);
                title = stringResources.getString(R.string.lead_owner_name);
            }
        } catch (DataException ex) {
            ex.printStackTrace();
        }
        // Owner labels map one to one onto options, so a dialog index selects the option at that
        // same index.
        if(postn == 1){
            optionLabels = new String[options.size()];
            if (options.size() > 0) {
                for (int i = 0; i < options.size(); i++) {
                    optionLabels[i] = options.get(i).getName();
                    Log.d(logTag, "id are " + options.get(i).getName());
                }
            }
        }else{
            if(postn != 1 && postn != 0){
                // the first entry of these lists is not offered
                optionLabels = new String[Math.max(options.size() - 1, 0)];
                if (options.size() > 0) {
                    for (int i = 0, j = 0; i < options.size() - 1; ) {
                        optionLabels[i] = options.get(j + 1).getName();
                        Log.d(logTag, "id are " + options.get(j).getName());
                        i++;
                        j++;
                    }
                }
            }
        }

        // The check uses the option count, not the label count, so it decides between the pick
        // list and the notice before the first entry is skipped.
        if (options.size() > 0) {
            try {
                builder.setTitle(title)
                        .setItems(optionLabels, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (postn == 1) {
                                        filterCriteria.put("LeadOwnerName", options.get(which).getId());
                                        filteredLeads = leadRepository.getFilteredLeads(userId, filterCriteria, sortOrder, listType, customerId, ownerName);
                                    } else if (postn == 2) {
                                        // The + 1 undoes the skipped first option. With labels [B,
                                        // C], tapping index 1 stores the id of C, which is option
                                        // index 2.
                                        filterCriteria.put("LeadStatus", options.get(which + 1).getId());
                                        filteredLeads = leadRepository.getFilteredLeads(userId, filterCriteria, sortOrder, listType, customerId, ownerName);
                                    } else if (postn == 3) {
                                        filterCriteria.put("LeadStage", options.get(which + 1).getId());
                                        filteredLeads = leadRepository.getFilteredLeads(userId, filterCriteria, sortOrder, listType, customerId, ownerName);
                                    } else if (postn == 4) {
                                        filterCriteria.put("LeadType", options.get(which + 1).getId());
                                        filteredLeads = leadRepository.getFilteredLeads(userId, filterCriteria, sortOrder, listType, customerId, ownerName);
                                    }
                                    Log.d(logTag, "size are " + filteredLeads.size());
                                    headingLayout.setVisibility(View.VISIBLE);
                                }

                                catch (NullPointerException e) {e.printStackTrace();} catch (DataException e) {
                                    e.printStackTrace();
                                }
                                // These steps run even when the query threw, so the summary and
                                // list are refreshed with whatever filteredLeads last held.
                                adapter.notifyDataSetChanged();
                                selectedValue = optionLabels[which];
                                // Example: heading "Lead Status" and label "Open" are stored under
                                // "Lead*Status" and shown as " (Lead Status - Open)"; entries
                                // follow HashMap order, which is unspecified.
                                String groupName = selectedHeading.replace(" ", "*");
                                selectedFilters.put(groupName, selectedValue);
                                String temp = "";
                                for (String keys : selectedFilters.keySet()) {
                                    temp = temp + " (" + keys.replace("*", " ") + " - " + selectedFilters.get(keys) + ")";
                                }
                                summaryView.setText(temp);
                                leadsActivity.refreshLeadList(filteredLeads, context, activity);
                                drawerLayout.closeDrawer(AppConstants.toastGravity);
                            }
                        });
                builder.create().show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            builder.setTitle(title)
                    .setMessage(stringResources.getString(R.string.nothing_was_assigned))
                    .setPositiveButton(stringResources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    private void showSortDialog(final int position, String sortColumn) {
        // Resetting sortOrder to the bare column means each dialog appends one collation clause,
        // since any choice dismisses the dialog. Example: column X becomes "X COLLATE NOCASE
        // desc;". The same string is also copied to ListLeadsActivity.collateSortOrder.
        sortOrder = sortColumn;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CharSequence[] choices = {
                stringResources.getString(R.string.ascending), stringResources.getString(R.string.descending)
        };

        builder.setTitle("Sort");

        builder.setSingleChoiceItems(choices, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            switch (which) {
                                case 0:
                                    sortDirection = 1;
                                    ListLeadsActivity.collateSortOrder = sortOrder = sortOrder + " COLLATE NOCASE asc  ;";
                                    // The current filterCriteria is passed along with the new
                                    // order.
                                    filteredLeads = leadRepository.getFilteredLeads(userId, filterCriteria, sortOrder, listType, customerId, ownerName);
                                    leadsActivity.refreshLeadList(filteredLeads, context, activity);
                                    headingLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    sortDirection = 0;
                                    ListLeadsActivity.collateSortOrder = sortOrder = sortOrder + " COLLATE NOCASE desc;";
                                    filteredLeads = leadRepository.getFilteredLeads(userId, filterCriteria, sortOrder, listType, customerId, ownerName);
                                    leadsActivity.refreshLeadList(filteredLeads, context, activity);
                                    headingLayout.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } catch (DataException ex) {
                            ex.printStackTrace();
                        }

                        dialog.dismiss();
                        selectedValue = choices[which].toString();
                        drawerLayout.closeDrawer(AppConstants.toastGravity);
                        String temp = "";
                        // Earlier sort chips are dropped so only the latest sort shows, and
                        // Iterator.remove avoids a ConcurrentModificationException while walking
                        // the key set. The five keys must match the sort row titles with spaces as
                        // '*', ignoring case, or an old sort chip stays.
                        for (Iterator<String> it = selectedFilters.keySet().iterator();
                             it.hasNext(); ) {
                            String key = it.next();
                            Log.d(logTag, "key is " + key);
                            if (key.equalsIgnoreCase("Estimated*Value")
                                    || key.equalsIgnoreCase("Company*Name")
                                    || key.equalsIgnoreCase("Contact*Person")
                                    || key.equalsIgnoreCase("Date*Added")
                                    || key.equalsIgnoreCase("Date*Modified")) {
                                it.remove();
                            } else {
                                temp = temp + " (" + key.replace("*", " ") + " - " + selectedFilters.get(key) + ")";
                            }
                        }
                        // The new sort piece is appended after the kept filters and stored, so a
                        // later filter summary lists it too.
                        temp = temp + " (" + selectedHeading + " - " + selectedValue + ")";
                        String groupName = selectedHeading.replace(" ", "*");
                        selectedFilters.put(groupName, selectedValue);
                        summaryView.setText(temp);
                    }
                }
        );
        builder.create().show();
    }

    /**
     * Caches a row's title and icon views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView itemName;
        ImageView itemImage;
    }
}
