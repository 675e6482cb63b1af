/*
 * Shows payment records in a RecyclerView under a single heading row: position 0 uses the heading
 * layout, and each later position i shows record i-1. An empty list yields no rows at all, not
 * even the heading.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.model.AttendanceRecord;
import app.util.MiscUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaymentDueAdapter extends RecyclerView.Adapter<PaymentDueAdapter.PaymentViewHolder> {
    Context context;
    ArrayList<AttendanceRecord> payments;
    /**
     * Used to parse each record's folder timestamp.
     */
    MiscUtil dataStore;

    public PaymentDueAdapter(Context mcontext, ArrayList<AttendanceRecord> mpayments){
        context = mcontext;
        payments = mpayments;
        dataStore = new MiscUtil(mcontext);
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Position 0 is the heading row
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_due_list_item_heading, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_due_list_item, parent, false);
        }
        return new PaymentViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so onCreateViewHolder can treat type 0 as the
        // heading; all other types use the item layout.
        return position;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        // The heading row binds no data.
        if (position > 0) {
            AttendanceRecord billData = payments.get(position - 1);
            // The bill id cell combines getReason() and getTotalDays() with the + operator before
            // converting the result to text.
            holder.billIdText.setText(String.valueOf(billData.getReason() + billData.getTotalDays()));
            holder.billAmountText.setText(String.valueOf(billData.getDistance()));
            holder.amountDueText.setText(String.valueOf(billData.getLatitude()));
            // The folder value is read as a "yyyy-MM-dd HH:mm:ss" timestamp and shown as day,
            // short month and two-digit year, or left blank when parseDate returns null.
            Date dt = dataStore.parseDate(billData.getFolder(), "yyyy-MM-dd HH:mm:ss");
            holder.dateText.setText(dt == null ? "" : new SimpleDateFormat("dd-MMM yy").format(dt));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the heading, so 3 records give 4 rows.
        if(payments.size()>0) {
            return payments.size()+1;
        }
        else return 0;
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        TextView billIdText, billAmountText, amountDueText, dateText;

        public PaymentViewHolder(View v) {
            super(v);
            billIdText = (TextView)v.findViewById(R.id.billId);
            billAmountText = (TextView)v.findViewById(R.id.billAmount);
            amountDueText = (TextView)v.findViewById(R.id.amountDue);
            dateText = (TextView)v.findViewById(R.id.date);
        }
    }
}
