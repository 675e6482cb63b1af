/*
 * Backs a navigation drawer list whose rows either re-sort or filter the order list shown by
 * ListOrdersActivity, depending on the source string. A click on a row opens a dialog for sort
 * direction, date range, status, employee or seller. The choice is written into the static
 * filterParams and filterLabels maps, and the repository is queried again with every active filter
 * plus the current sort. The result goes to ListOrdersActivity.updateOrders, the drawer closes,
 * and a summary line is rebuilt from filterLabels. The orders list, both maps and sortOrder are
 * static, so every instance of this adapter and each dialog share them.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.exception.DataException;
import app.model.AttendanceRecord;
import app.model.Option;
import app.order.OrderRepository;
import app.organization.OrganizationInteractor;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.order.ListOrdersActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List adapter for the drawer rows. One row per entry in titles, each with the icon at the same
 * index in iconIds; click handling depends on whether source is "fromSort" or "fromFilter".
 */
public class NavigationDrawerAdapter extends BaseAdapter {
    /**
     * Latest query result, static and shared by all instances; it is replaced on each sort, filter
     * or reset and then handed to ListOrdersActivity.updateOrders.
     */
    public static List<AttendanceRecord> orders = new ArrayList<>();
    /**
     * Query filters passed to repository.filterOrders. The keys used here are "from", "to",
     * "OrderStatus", "EmployeeName" and "SellerName". Entries build up across dialogs until a
     * filter-mode click on row 0 clears them.
     */
    public static HashMap<String, String> filterParams = new HashMap<>();
    /**
     * Human-readable labels for the summary line, keyed by drawer title with spaces turned into
     * '*' (for example "By Seller" becomes "By*Seller"). The '*' is turned back into a space when
     * the summary is printed.
     */
    public static HashMap<String, String> filterLabels = new HashMap<>();
    private final SessionManager session;
    private final LinearLayout headingLayout;
    String[] titles;
    int[] iconIds;
    Activity activity;
    Context context;
    ArrayAdapter<AttendanceRecord> adapter;
    ColumnNames sortOptions;
    List<Option> options;
    private DrawerLayout drawer;
    SharedPreferences prefs;
    int year;
    int day;
    int month;
    String companyId;
    String userId;
    int userType;
    String branch;
    OrderRepository repository;
    String source;
    MiscUtil strings;
    ListOrdersActivity ordersActivity;
    String fromDate;
    String toDate;
    int mode= 1;
    View divider;
    /**
     * Set to 1 when ascending is picked and 0 when descending is picked in the sort dialog.
     */
    int descending =0;
    /**
     * Text and parsed value of the last "from" date picked; fromDateValue becomes the earliest
     * date the "to" picker allows and holds the adapter's creation time until a "from" date is
     * set.
     */
    String fromDateIso="";
    Date fromDateValue = new Date();
    /**
     * Title of the drawer row clicked last; dialog callbacks use it as the filterLabels key and
     * summary caption.
     */
    String selectedLabel = "";
    String selectedValue= "";
    TextView summaryView;
    AutoCompleteTextView searchView;
    /**
     * Static current ORDER BY text: a column from ColumnNames, with a collation and direction
     * suffix added once the user picks a direction.
     */
    static String sortOrder;

    /**
     * Stores collaborators and looks up the summary view, heading layout and divider in the
     * activity, so the activity's layout must contain those ids. The userType argument is
     * overwritten by the session flag, and the source field takes activityFrom; the source
     * argument is not stored.
     */
    public NavigationDrawerAdapter(Context context, String[] titles, int[] iconIds, Activity activity, DrawerLayout drawer,
                                   ArrayAdapter<AttendanceRecord> adapter, int userType, List<AttendanceRecord> orders,String userId,String companyId,String source,String sortOrder,AutoCompleteTextView searchView,String branch,String activityFrom) {
        this.titles = titles;
        this.iconIds = iconIds;
        this.activity = activity;
        this.drawer =drawer;
        this.context = context;
        this.adapter = adapter;
        this.userType = userType;
        session = new SessionManager(this.context);
        this.userType = session.getActivityFlag();
        // Assigns a copy of the passed list to the static orders field, replacing whatever any
        // earlier instance left there.
        this.orders = new ArrayList<AttendanceRecord>(orders);
        this.userId = userId;
        this.companyId = String.valueOf(companyId);
        ordersActivity = new ListOrdersActivity();
        repository = new OrderRepository(this.context);
        this.source =activityFrom;
        summaryView =(TextView)this.activity.findViewById(R.id.item_selected);
        headingLayout=(LinearLayout)this.activity.findViewById(R.id.list_leads_heading_layout);
        divider=(View)this.activity.findViewById(R.id.divider);
        strings = new MiscUtil(this.context);
        sortOptions = new ColumnNames();
        this.sortOrder =sortOrder;
        this.branch=branch;
        this.searchView=searchView;
        strings = new MiscUtil(context);
    }

    /**
     * Binds one drawer row with the view-holder pattern: a new view is inflated and tagged with
     * its holder, and a recycled one reuses its tag. A fresh click listener is set on every bind
     * so it captures this row's position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        prefs=context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.navigation_drawer_list_item_layout,
                    viewGroup, false);

            holder.label = view.findViewById(R.id.itemName);
            holder.icon = view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

            holder.label.setText(titles[position]);
            // Needs iconIds to have at least as many entries as titles, because getCount is based
            // on titles only.
            holder.icon.setImageDrawable(context.getResources().getDrawable(iconIds[position]));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sort mode: rows 0 to 2 choose date added, a name column and total. The name
                    // column is buyerName when userType is 0 and sellerName otherwise.
                    if (source.equalsIgnoreCase("fromSort"))//picked from sort options
                    {
                        if (position == 0) {
                            sortOrder = sortOptions.dateAdded;
                            showSortDialog(position,sortOrder);
                        } else if (position == 1) {
                            if(userType==0)
                                sortOrder = sortOptions.buyerName;
                            else
                                sortOrder = sortOptions.sellerName;

                            showSortDialog(position,sortOrder);
                        } else if (position == 2) {
                            sortOrder = sortOptions.total;
                            showSortDialog(position,sortOrder);
                        }

                        // Runs right after the dialog is shown but before the user answers it, so
                        // the dialog callbacks already see this row's title in selectedLabel.
                        selectedLabel = titles[position];

                    }else if(source.equalsIgnoreCase("fromFilter")) { //picked from filter options

                        strings = new MiscUtil(activity);
                        strings.getDate();
                        strings.getDayOfWeek();
                        // Row 0 in filter mode is a reset. It reloads the unfiltered list, hides
                        // the heading and divider, clears both filter maps, turns infinite loading
                        // back on and empties the search box.
                        if (position == 0) {   //reset all filters and reload the list
                            try {
                                // The reload query depends on userType: searchOrdersByName when it
                                // is 0, searchOrdersByCustomer otherwise.
                                if(userType==0)
                                    orders=  repository.searchOrdersByName(userId,branch,userType);
                                else
                                    orders=  repository.searchOrdersByCustomer(userId,branch,userType);

                                headingLayout.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                                filterParams.clear();
                                filterLabels.clear();
                                ListOrdersActivity.loadMoreEnabled = true;
                                ordersActivity.updateOrders(orders,context,activity);
                                // The gravity passed to closeDrawer comes from
                                // AppConstants.toastGravity.
                                drawer.closeDrawer(AppConstants.toastGravity);
                                searchView.setText("");

                            } catch (DataException e) {
                                e.printStackTrace();
                            }
                        } else if (position == 1) {  //used for filtering by date


                            showFilterDialog(position);

                        } else if (position == 2) { //used for filtering by status

                            showFilterDialog(position);
                        } else if (position == 3) {
                            showFilterDialog(position);
                        } else if (position == 4) {
                            showFilterDialog(position);
                        }

                        // Rows 1 to 4 record their title for the dialog callbacks. Row 0 also
                        // clears the summary text and hides the heading block, alongside the reset
                        // done in the try block.
                        if (position != 0) {
                            selectedLabel = titles[position];
                        } else {
                            summaryView.setText("");
                            divider.setVisibility(View.GONE);
                            headingLayout.setVisibility(View.GONE);
                        }

                   }
                    }
            });

        return view;
    }

    /**
     * Builds and shows the dialog for filter rows 1 to 4. Each callback adds its key to the shared
     * filterParams and runs filterOrders with all keys and the current sortOrder, so new filters
     * combine with earlier ones. It then refreshes the activity's list, closes the drawer and
     * redraws the summary from filterLabels.
     */
    private void showFilterDialog(final int position) {
        try {
            strings = new MiscUtil(context);
            strings.getDate();
            strings.getDayOfWeek();
            Log.e("Showing filter dialog ", "for pos "+position);

            // Date range: two text fields, each opening a date picker that writes a yyyy-MM-dd
            // value into it. The range is applied only when OK is pressed.
            if (position == 1) //date
            {
                final AlertDialog.Builder din = new AlertDialog.Builder(context);
                din.setTitle(strings.getLocalizedString(R.string.date));
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.date_filter_dialog_view, null);
                din.setView(dialoglayout);
                final TextView fromView = dialoglayout.findViewById(R.id.date_filter_dialog_view_from);
                final TextView toView = dialoglayout.findViewById(R.id.date_filter_dialog_view_to);
                fromView.setClickable(false);
                toView.setClickable(false);
                fromView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDatePicker("from",fromView);
                    }
                });

                toView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker("to",toView);
                    }
                });


                din.setPositiveButton(strings.getLocalizedString(R.string.ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        List<AttendanceRecord> list = new ArrayList<>();
                        fromDate = fromView.getText().toString();
                        toDate =toView.getText().toString();

                        strings = new MiscUtil(context);
                        // Both strings are parsed before the emptiness check below; the parsed
                        // dates are only used once both fields are non-empty.
                        Date from = strings.parseDate(fromDate,"yyyy-MM-dd");
                        Date to = strings.parseDate(toDate,"yyyy-MM-dd");

                        // Both ends are required; if either field is empty a toast is shown and no
                        // filter is applied.
                        if(fromDate.length()>0 && toDate.length()>0) {
                            Log.d("Navigation Drawer","size is "+from.toString());
                            Log.d("Navigation Drawer","size is "+to.toString());
                            try {
                                // Putting "from" and "to" again overwrites any earlier range
                                // rather than adding a second one.
                                filterParams.put("from", fromDate);
                                filterParams.put("to", toDate);
                                orders = repository.filterOrders(userType, userId, filterParams,sortOrder,branch);

                            } catch (DataException e) {
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                            ListOrdersActivity.loadMoreEnabled = false;
                            divider.setVisibility(View.VISIBLE);
                            headingLayout.setVisibility(View.VISIBLE);
                            ordersActivity.updateOrders(orders,context,activity);
                            drawer.closeDrawer(AppConstants.toastGravity);
                            // The caption shows both ends as a two-digit day and short month name
                            // joined by " To ", in the default locale.
                            selectedValue = new SimpleDateFormat("dd MMM").format(from) +" To "+new SimpleDateFormat("dd MMM").format(to);

                            String selectedLabelKey = selectedLabel.replace(" ","*");
                            filterLabels.put(selectedLabelKey,selectedValue);


                            StringBuilder filterSummary = new StringBuilder();

                            // HashMap iteration order is not defined, so the order of the
                            // bracketed parts in the summary can change from one rebuild to the
                            // next.
                            for(String key: filterLabels.keySet())
                            {
                                filterSummary.append(" (").append(key.replace("*", " ")).append(" - ").append(filterLabels.get(key)).append(")");
                            }

                            summaryView.setText(filterSummary.toString());

                        }else {
                            ordersActivity.showToast(context,strings.getLocalizedString(R.string.please_fill_all_values));
                        }
                    }
                });


                din.setNegativeButton(strings.getLocalizedString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = din.create();
                alertDialog.show();

            }else if(position==2) //status
            {
                // Status: the choices come from repository.getAllOrders. The item shown is the
                // Option text, and the value stored under "OrderStatus" is that Option's position.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                options = new ArrayList<Option>();
                String title = strings.getLocalizedString(R.string.status);
                options = this.repository.getAllOrders();
                // types is filled in the same order as options, so the dialog index which selects
                // the matching entry in both.
                final String[] types = new String[options.size()];
                int c =0;
                for(Option option :options)
                {
                    types[c++] = option.getText();
                }
                builder.setTitle(title)
                        .setItems(types, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // Both userType branches store the same key and run the same
                                    // query.
                                    if(userType==0)
                                    {
                                        filterParams.put("OrderStatus",String.valueOf(options.get(which).getPosition()));
                                        orders =repository.filterOrders(userType,userId,filterParams,sortOrder,branch);

                                    }else
                                    {
                                        filterParams.put("OrderStatus",String.valueOf(options.get(which).getPosition()));
                                        orders =repository.filterOrders(userType,userId,filterParams,sortOrder,branch);

                                    }

                                } catch (DataException e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                                ListOrdersActivity.loadMoreEnabled = false;
                                divider.setVisibility(View.VISIBLE);
                                headingLayout.setVisibility(View.VISIBLE);
                                ordersActivity.updateOrders(orders,context,activity);
                                drawer.closeDrawer(AppConstants.toastGravity);
                                selectedValue = types[which];

                                String selectedLabelKey = selectedLabel.replace(" ","*");
                                filterLabels.put(selectedLabelKey,selectedValue);

                                StringBuilder filterSummary = new StringBuilder();
                                for(String key: filterLabels.keySet())
                                {
                                    filterSummary.append(" (").append(key.replace("*", " ")).append(" - ").append(filterLabels.get(key)).append(")");
                                }

                                summaryView.setText(filterSummary.toString());
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else if(position ==3) //employee name
            {
                // Employee filter: lists active employees and stores the chosen one's position
                // under "EmployeeName".
                Log.e("Clicked on ", "employee name yup");
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                options = new ArrayList<Option>();
                String title = strings.getLocalizedString(R.string.salesman);
                options = new OrganizationInteractor(context).getActiveEmployees();
                final String[] types = new String[options.size()];
                int c =0;
                for(Option option :options)
                {
                    types[c++] = option.getText();
                }
                builder.setTitle(title)
                        .setItems(types, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                try {

                                    // Removes any "SellerName" filter first, so the employee and
                                    // seller filters never apply together.
                                    Iterator<HashMap.Entry<String, String>> iter = filterParams.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<String, String> et = iter.next();
                                        if ("SellerName".equals(et.getKey())) {
                                            iter.remove();
                                        }
                                    }


                                    filterParams.put("EmployeeName", String.valueOf(options.get(which).getPosition()));
                                    orders =repository.filterOrders(userType,userId,filterParams,sortOrder,branch);
                                } catch (DataException e) {
                                    e.printStackTrace();
                                }

                                adapter.notifyDataSetChanged();
                                ListOrdersActivity.loadMoreEnabled = false;
                                divider.setVisibility(View.VISIBLE);
                                headingLayout.setVisibility(View.VISIBLE);
                                ordersActivity.updateOrders(orders,context,activity);
                                drawer.closeDrawer(AppConstants.toastGravity);
                                selectedValue = types[which];

                                StringBuilder selectedLabelKey = new StringBuilder(selectedLabel.replace(" ", "*"));
                                filterLabels.put(selectedLabelKey.toString(), selectedValue);

                                StringBuilder filterSummary = new StringBuilder();

                                // Drops the "By*Seller" label to match the seller filter removed
                                // above, so the summary does not show a filter that is no longer
                                // applied.
                                Iterator<HashMap.Entry<String, String>> iter1 = filterLabels.entrySet().iterator();
                                while (iter1.hasNext()) {
                                    Map.Entry<String, String> et = iter1.next();
                                    if ("By*Seller".equals(et.getKey())) {
                                        iter1.remove();
                                    }
                                }

                                for(String key: filterLabels.keySet())
                                {
                                    filterSummary.append(" (").append(key.replace("*", " ")).append(" - ").append(filterLabels.get(key)).append(")");
                                }

                                summaryView.setText(filterSummary.toString());
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else if(position ==4) //seller
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                options = new ArrayList<Option>();
                String title = strings.getLocalizedString(R.string.seller);
                // Seller filter: lists the other sellers for the current user. userId must parse
                // as an integer, otherwise Integer.parseInt throws NumberFormatException.
                options = new OrganizationInteractor(context).getOtherSellers(Integer.parseInt(userId));
                final String[] types = new String[options.size()];
                int c =0;
                for(Option option :options)
                {
                    types[c++] = option.getText();
                }
                builder.setTitle(title)
                        .setItems(types, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                try {

                                    // Removes any "EmployeeName" filter first, mirroring the
                                    // employee branch.
                                    Iterator<HashMap.Entry<String, String>> iter = filterParams.entrySet().iterator();
                                    while (iter.hasNext()) {
                                        Map.Entry<String, String> et = iter.next();
                                        if ("EmployeeName".equals(et.getKey())) {
                                            iter.remove();
                                        }
                                    }


                                    filterParams.put("SellerName", String.valueOf(options.get(which).getPosition()));
                                    orders =repository.filterOrders(userType,userId,filterParams,sortOrder,branch);
                                } catch (DataException e) {
                                    e.printStackTrace();
                                }

                                adapter.notifyDataSetChanged();
                                ListOrdersActivity.loadMoreEnabled = false;
                                divider.setVisibility(View.VISIBLE);
                                headingLayout.setVisibility(View.VISIBLE);
                                ordersActivity.updateOrders(orders,context,activity);
                                drawer.closeDrawer(AppConstants.toastGravity);
                                selectedValue = types[which];

                                StringBuilder selectedLabelKey = new StringBuilder(selectedLabel.replace(" ", "*"));
                                filterLabels.put(selectedLabelKey.toString(), selectedValue);

                                StringBuilder filterSummary = new StringBuilder();

                                // Drops the "By*Salesman" label to match the removed employee
                                // filter.
                                Iterator<HashMap.Entry<String, String>> iter1 = filterLabels.entrySet().iterator();
                                while (iter1.hasNext()) {
                                    Map.Entry<String, String> et = iter1.next();
                                    if ("By*Salesman".equals(et.getKey())) {
                                        iter1.remove();
                                    }
                                }

                                for(String key: filterLabels.keySet())
                                {
                                    filterSummary.append(" (").append(key.replace("*", " ")).append(" - ").append(filterLabels.get(key)).append(")");
                                }

                                summaryView.setText(filterSummary.toString());
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        } catch (DataException e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the row's text and icon views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView label;
        ImageView icon;
    }

    /**
     * Asks for a direction and then re-runs the query with the current filterParams, so sorting
     * keeps any filters in place. The click handler resets sortOrder to a bare column each time,
     * and the dialog is dismissed after one pick, so the suffix is added only once per dialog.
     */
    private void showSortDialog(int position,String sortBy) {
        this.sortOrder = sortBy;

        //sort by asc or desc
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CharSequence[] items = {
                strings.getLocalizedString(R.string.ascending),
                strings.getLocalizedString(R.string.descending)};
        builder.setTitle(strings.getLocalizedString(R.string.sort));
        // A checked item of -1 means no direction is preselected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {


                try {
                    if (item == 0)//asc
                    {
                        descending = 1;
                        // Turns the column into a case-insensitive ORDER BY clause ending in a
                        // semicolon; for a column named X the result is "X COLLATE NOCASE asc  ;".
                        // The same text is also copied to ListOrdersActivity.sortOrder.
                        sortOrder += " COLLATE NOCASE asc  ;";
                        ListOrdersActivity.sortOrder = sortOrder;
                        orders =repository.filterOrders(userType,userId,filterParams,sortOrder,branch);
                    } else if (item == 1)//desc
                    {
                        descending = 0;
                        sortOrder += " COLLATE NOCASE desc;";
                        ListOrdersActivity.sortOrder = sortOrder;
                        orders =repository.filterOrders(userType,userId,filterParams,sortOrder,branch);
                        Log.d("Navigation Drawer","list and adapter" + orders.size() +" "+adapter);
                    }

                    dialog.dismiss();
                    ListOrdersActivity.loadMoreEnabled = false;
                    divider.setVisibility(View.VISIBLE);
                    headingLayout.setVisibility(View.VISIBLE);
                    ordersActivity.updateOrders(orders, context, activity);
                    drawer.closeDrawer(AppConstants.toastGravity);
                    selectedValue = items[item].toString();

                    StringBuilder filterLabelsSummary = new StringBuilder();

                    // Removes earlier sort labels keyed "Name", "Amount" or "Date" while
                    // summarising the other labels, so at most one of those sort entries stays in
                    // the summary. A filter label stored under one of those keys would be removed
                    // too.
                    Iterator<String> itr = filterLabels.keySet().iterator();

                    while (itr.hasNext()) {
                        String key = itr.next();
                        Log.d("Navigation Drawer","key is "+key);
                        if (key.equalsIgnoreCase("Name") || key.equalsIgnoreCase("Amount") || key.equalsIgnoreCase("Date")) {
                            itr.remove();
                        } else {
                            filterLabelsSummary.append(" (").append(key.replace("*", " ")).append(" - ").append(filterLabels.get(key)).append(")");
                        }
                    }

                    StringBuilder filterSummary = new StringBuilder(filterLabelsSummary.toString());
                    // The current sort is appended last, using the raw title, and then stored
                    // under its '*' key so a later rebuild includes it.
                    filterSummary.append(" (").append(selectedLabel).append(" - ").append(selectedValue).append(")");
                    filterLabels.put(selectedLabel.replace(" ", "*"), selectedValue);

                    summaryView.setText(filterSummary.toString());

                } catch (DataException e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * One row per title.
     */
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Opens a date picker set to today and writes the chosen date into target as yyyy-MM-dd. The
     * month is shifted by one because Calendar months start at 0, so mm 0 and dd 7 become
     * "-01-07". A "from" pick also sets the lower bound used for the "to" picker.
     */
    private String showDatePicker(final String type,final TextView target) {

        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int yy, int mm, int dd) {
                java.text.NumberFormat formatter = new java.text.DecimalFormat("00");
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                if(type.equalsIgnoreCase("from"))
                {
                    // Built exactly like the text written into target, so fromDateValue matches
                    // the date shown in the "from" field.
                    fromDateIso = yy+"-"+formatter.format((mm+1))+"-"+formatter.format(dd);
                    try {
                        fromDateValue = sdf.parse(fromDateIso);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                target.setText(yy + "-" + formatter.format((mm + 1)) + "-" + formatter.format(dd));
                day = dd;
                month = mm;
                year = yy;

            }
        },yy, mm, dd);

        // The "to" picker cannot go earlier than the last "from" date, or than the adapter's
        // creation time if no "from" date has been picked yet.
        if(type.equalsIgnoreCase("to")) {
            datePicker.getDatePicker().setMinDate(fromDateValue.getTime());
        }

        // The upper bound is one second before now, so future dates cannot be picked.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
        datePicker.show();

        // Built right after show(), before any date is set, so it reflects the previous pick
        // (zeros before the first pick). The callers here ignore the return value.
        return day+"/"+(month+1)+"/"+ year;


    }


}
