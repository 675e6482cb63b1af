/*
 * Shows weekly report rows from AttendanceRecord objects. Folder and remarks give the week's start
 * and end, distance the total, total days the order count, and the date string the name. Both
 * dates are reformatted through MiscUtil.parseDate. setReports replaces the list and redraws it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AttendanceRecord;
import app.util.MiscUtil;

import com.vallafen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeeklyReportAdapter extends RecyclerView.Adapter<WeeklyReportAdapter.WeeklyReportViewHolder> {

    ArrayList<AttendanceRecord> reports;

    Context context;
    SimpleDateFormat dateFormat;
    MiscUtil util;

    public WeeklyReportAdapter(Context context, ArrayList<AttendanceRecord> reports) {
        this.context = context;
        this.reports = reports;
        // Month names follow the device's default locale.
        dateFormat = new SimpleDateFormat("dd MMM yy");
        util = new MiscUtil(context);
    }

    @Override
    public void onBindViewHolder(final WeeklyReportViewHolder holder, int position) {
        AttendanceRecord record = reports.get(holder.getAdapterPosition());
        // Both fields are read as "yyyy-MM-dd", e.g. "2023-04-03" shows as "03 Apr 23"; text that
        // does not parse is shown as stored.
        Date weekStart = util.parseDate(record.getFolder(), "yyyy-MM-dd");
        Date weekEnd = util.parseDate(record.getRemarks(), "yyyy-MM-dd");
        holder.weekStart.setText(weekStart == null ? record.getFolder() : dateFormat.format(weekStart));
        holder.weekEnd.setText(weekEnd == null ? record.getRemarks() : dateFormat.format(weekEnd));
        // Both numbers use String.valueOf with no rounding or fixed decimals.
        holder.total.setText(String.valueOf(record.getDistance()));
        holder.orders.setText(String.valueOf(record.getTotalDays()));
        holder.name.setText(record.getDate());
    }

    @Override
    public WeeklyReportViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.weekly_order_report_item, viewGroup, false);
        return new WeeklyReportViewHolder(view);
    }

    public void setReports(ArrayList<AttendanceRecord> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // reports must be non-null, whether set in the constructor or through setReports.
        return reports.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. RecyclerView therefore reuses a holder only for the
        // same position, and onCreateViewHolder runs for each new position shown.
        return position;
    }


    /**
     * Holds the five text views, looked up once per inflated row.
     */
    public class WeeklyReportViewHolder extends RecyclerView.ViewHolder {
        TextView weekStart;
        TextView weekEnd;
        TextView orders;
        TextView total;
        TextView name;


        public WeeklyReportViewHolder(View itemView) {
            super(itemView);
            weekStart = (TextView) itemView.findViewById(R.id.week_start);
            weekEnd = (TextView) itemView.findViewById(R.id.week_end);
            orders = (TextView) itemView.findViewById(R.id.orders);
            total = (TextView) itemView.findViewById(R.id.total);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
