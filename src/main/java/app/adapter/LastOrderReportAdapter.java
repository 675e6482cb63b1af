/*
 * Binds AttendanceRecord objects to RecyclerView rows inflated from last_order_report_item. Each
 * row shows the distance as a two-decimal total, the reason plus total days as the order number,
 * the folder value reformatted as a date and the date string as the organization name. Tapping a
 * row opens ViewOrderDetailsActivity for that record. setOrders swaps the whole list and redraws
 * every row.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AttendanceRecord;
import app.util.MiscUtil;

import com.vallafen.R;
import com.vallafen.order.ViewOrderDetailsActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LastOrderReportAdapter extends RecyclerView.Adapter<LastOrderReportAdapter.LastOrderViewHolder> {

    ArrayList<AttendanceRecord> orders;

    Context context;
    SimpleDateFormat dateFormat;
    DecimalFormat decimalFormat;
    MiscUtil util;

    public LastOrderReportAdapter(Context context, ArrayList<AttendanceRecord> orders) {
        this.context = context;
        this.orders = orders;
        util = new MiscUtil(context);
        // HH is a 24-hour field, yet "a" still appends the AM/PM marker, so a time of 14:05 shows
        // as "14:05 PM". Month names follow the device's default locale.
        dateFormat = new SimpleDateFormat("dd MMM yy HH:mm a");
        // Always keeps two decimals but drops a lone leading zero: 3.456 shows as "3.46" and 0.5
        // as ".50".
        decimalFormat = new DecimalFormat("#.00");
    }

    @Override
    public void onBindViewHolder(final LastOrderViewHolder holder, int position) {
        final AttendanceRecord record = orders.get(position);
        holder.orderTotal.setText(decimalFormat.format(record.getDistance()));
        // Plain concatenation with no separator: reason "ORD" and total days 12 give "ORD12", and
        // a null reason gives "null12".
        holder.orderNumber.setText(record.getReason() + String.valueOf(record.getTotalDays()));
        // A folder value that does not match "yyyy-MM-dd hh:mm:ss" yields no date, and the date
        // is shown blank.
        Date date = util.parseDate(record.getFolder(), "yyyy-MM-dd hh:mm:ss");
        holder.date.setText(date != null ? dateFormat.format(date) : "");
        holder.organizationName.setText(record.getDate());

        // The listener captures the record from this bind, so a tap opens the record last bound to
        // this holder. It passes that record's key as a string extra named "order_id".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context,ViewOrderDetailsActivity.class);
                bundle.putString("order_id", String.valueOf(record.getKey()));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public LastOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.last_order_report_item, viewGroup, false);
        return new LastOrderViewHolder(view);
    }

    public void setOrders(ArrayList<AttendanceRecord> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No null check, so orders must be non-null both from the constructor and from every
        // setOrders call.
        return orders.size();
    }


    public class LastOrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNumber;
        TextView orderTotal;
        TextView date;
        TextView organizationName;

        public LastOrderViewHolder(View itemView) {
            super(itemView);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            orderTotal = (TextView) itemView.findViewById(R.id.order_total);
            date = (TextView) itemView.findViewById(R.id.date);
            organizationName = (TextView) itemView.findViewById(R.id.organization_name);

        }
    }
}
