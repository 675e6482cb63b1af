/*
 * Shows AttendanceRecord items as order rows with date, buyer, id, status and rupee total, and
 * handles row taps, long presses and checkboxes. Selection state is shared with ListOrdersActivity
 * through its static selectMode, keepSelection, allSelected and selectedOrders fields. The adapter
 * keeps one checked flag per position. A long press turns on select mode, after which taps are
 * ignored and checkboxes are shown. Rows pending upload get a delete button that opens
 * OrderDeleteListener's confirmation. The activity flag read at construction decides which flag a
 * row tap writes back before opening ViewOrderDetailsActivity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.AttendanceRecord;
import app.order.OrderRepository;
import app.util.MiscUtil;
import app.util.SessionManager;
import com.vallafen.R;
import com.vallafen.order.ListOrdersActivity;
import com.vallafen.order.ViewOrderDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends ArrayAdapter<AttendanceRecord> {

    private final SessionManager settings;
    public List<AttendanceRecord> orders = new ArrayList<>();
    boolean selectAll = false;
    /**
     * One flag per position, sized from the list at construction; getView and the checkbox
     * listener both index it by row position.
     */
    boolean checked[];
    MiscUtil helper;

    int orderMode;
    Context context;
    OrderRepository orderSync;
    Activity activity;


    public OrderListAdapter(Context context, int layoutResourceId, List<AttendanceRecord> orders, int orderMode, Activity activity) {
        super(context, layoutResourceId, orders);
        this.context = context;
        this.orderMode = orderMode;
        settings = new SessionManager(context);
        // The orderMode argument is replaced by the flag stored in SessionManager, so the stored
        // value decides what a row tap later writes back.
        this.orderMode = settings.getActivityFlag();
        this.orderSync = new OrderRepository(this.context);
        this.activity = activity;
        this.orders = orders;
        checked = new boolean[orders.size()];
    }

    /**
     * Leaves activity null, so the select-mode block, the select-mode tap guard and the long press
     * are all skipped, and checkbox visibility stays as the layout sets it.
     */
    public OrderListAdapter(Context context, int layoutResourceId, List<AttendanceRecord> orders, int orderMode) {
        super(context, layoutResourceId, orders);
        this.context = context;
        this.orderMode = orderMode;
        settings = new SessionManager(context);
        this.orderMode = settings.getActivityFlag();
        this.orderSync = new OrderRepository(this.context);
        this.orders = orders;
        checked = new boolean[orders.size()];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_order, parent, false);
        }

        final AttendanceRecord item = getItem(position);
        // Assigned on every bind; OrderDeleteListener and the long-press handler read it later
        // through this field.
        helper = new MiscUtil(context);
        if (item != null) {
            // A timestamp in yyyy-MM-dd HH:mm:ss form is shown as day and short month name; when
            // parseDate returns null, the raw getFolder() text is shown instead.
            Date date = helper.parseDate(item.getFolder(), "yyyy-MM-dd HH:mm:ss");
            TextView dateAddedText = (TextView) row.findViewById(R.id.list_order_dateadded_text);
            if (date != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
                dateAddedText.setText(formatter.format(date));
            } else {
                dateAddedText.setText(item.getFolder());
            }
            TextView text = (TextView) row.findViewById(R.id.list_order_buyer_name_text);
            // getDate() holds the buyer name as HTML, rendered through Html.fromHtml.
            text.setText(Html.fromHtml(item.getDate()));

            text = (TextView) row.findViewById(R.id.list_order_id_text);
            text.setText(item.getReason() + item.getTotalDays());

            TextView quantityText = (TextView) row.findViewById(R.id.list_order_status_text);
            quantityText.setText(item.getAddress());

            text = (TextView) row.findViewById(R.id.list_order_total_text);
            // The total is formatted to two decimals after a rupee sign, so 12.5 shows as "₹
            // 12.50".
            text.setText("₹ " + (String.format("%.2f", item.getDistance())));
            final ImageButton deleteButton = (ImageButton) row.findViewById(R.id.list_order_btn_delete);
            final CheckBox selectOrder = (CheckBox) row.findViewById(R.id.selectOrder);

            // Detaching the old listener first keeps setChecked below from firing a listener left
            // on a recycled view by another row.
            selectOrder.setOnCheckedChangeListener(null);


            if (activity != null) {
                if (ListOrdersActivity.selectMode) {
                    selectOrder.setVisibility(View.VISIBLE);
                    // Until a checkbox is touched, each row mirrors the select-all state; once
                    // keepSelection is true, each row shows its own stored flag.
                    if (!ListOrdersActivity.keepSelection) {
                        checked[position] = ListOrdersActivity.allSelected;
                        selectOrder.setChecked(checked[position]);

                    } else {
                        selectOrder.setChecked(checked[position]);

                    }
                } else
                    selectOrder.setVisibility(View.GONE);
            }

            selectOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // On the first change after select-all, every slot takes the select-all value
                    // and the mode switches to per-row flags, so rows bound later keep what this
                    // copy set.
                    if (!ListOrdersActivity.keepSelection) {
                        for (int i = 0; i < orders.size(); i++) {
                            checked[i] = ListOrdersActivity.allSelected;

                        }
                        ListOrdersActivity.keepSelection = true;
                        ListOrdersActivity.allSelected = false;
                    }

                    checked[position] = isChecked;
                    buttonView.setChecked(isChecked);

                    // selectedOrders is the shared list ListOrdersActivity reads; checking adds
                    // this record and unchecking removes it.
                    if (checked[position]) {
                        ListOrdersActivity.selectedOrders.add(item);
                    } else {
                        ListOrdersActivity.selectedOrders.remove(item);
                    }

                }
            });


            // Only rows whose status text is "Pending Upload" show the delete button; other rows
            // are greyed here.
            if (item.getAddress().equals("Pending Upload")) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
                row.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            // This check runs last, so it sets the final background. Any row with getLateMinutes()
            // of zero is white, even one greyed just above, and any row with a nonzero value is
            // grey, pending or not.
            if (item.getLateMinutes() == 0) {
                row.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                row.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            deleteButton.setOnClickListener(new OrderDeleteListener(this, item, position));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps are ignored in select mode, so that taps toggle the checkboxes instead;
                    // only the orders list shows them.
                    if (activity != null && ListOrdersActivity.selectMode)
                        return;
                    int status = orderMode;

                    Bundle bundle = new Bundle();

                    // Both branches open ViewOrderDetailsActivity with the order key and differ
                    // only in the flag stored. It is 0 when orderMode is 0 and 1 otherwise, so a
                    // mode of 2 stores 1.
                    if (status == 0) {
                        Intent intent = new Intent(context, ViewOrderDetailsActivity.class);
                        bundle.putString("order_id", String.valueOf(item.getKey()));
                        settings.setActivityFlag(0);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ViewOrderDetailsActivity.class);
                        bundle.putString("order_id", String.valueOf(item.getKey()));
                        settings.setActivityFlag(1);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });


            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Every path returns true and so consumes the long press, which keeps a click
                    // from following it. Select mode starts only with an activity present,
                    // isFlag57Set() true and select mode off.
                    if (activity == null)
                        return true;
                    if (!helper.isFlag57Set())
                        return true;

                    if (ListOrdersActivity.selectMode)
                        return true;

                    // A fresh selection list and select mode are set before updateOrders, which
                    // gets the orders, context and activity to redraw the list with checkboxes.
                    ListOrdersActivity.selectedOrders = new ArrayList<>();
                    ListOrdersActivity.selectMode = true;

                    ListOrdersActivity listOrdersActivity = new ListOrdersActivity();

                    listOrdersActivity.updateOrders(orders, context, activity);

                    return true;
                }
            });
        }
        return row;
    }
}
