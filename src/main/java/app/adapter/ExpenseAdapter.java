/*
 * Lists expense reports in a RecyclerView, showing each report's name, label, rupee amount and a
 * reformatted date, and opens ExpenseDetails for the tapped report. Rows are bound from the
 * expenses list, which replaceItems can swap. The same context inflates rows and starts the
 * details screen.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.expense.ExpenseDetails;

import app.model.Report;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {
    ArrayList<Report> expenses;
    Context context;

    public ExpenseAdapter(Context context, ArrayList<Report> expenses) {
        this.context = context;
        this.expenses = expenses;
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, final int position) {
        final Report report = expenses.get(position);
        try {
            char firstChar = report.getName().charAt(0);
        } catch (Exception e) {
            e.printStackTrace();

        }
        holder.payeeName.setText(report.getName());
        holder.description.setText(report.getLabel());
        // The amount is the report's ratio value prefixed with the rupee sign, shown as-is with no
        // number formatting.
        holder.amount.setText(String.valueOf("₹ " + report.getRatio() + ""));
        String reg_date = report.getTitle();
        // Both formatters are built on each bind and use the device locale, so month names follow
        // the device language; the stored date is read as year-month-day and shown as day, short
        // month name and year.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy",
                Locale.getDefault());

        try {
            String output = outputFormat.format(inputFormat.parse(reg_date));

            holder.date.setText(output + "");
        } catch (ParseException e1) {
            e1.printStackTrace();
            // If the stored text does not match yyyy-MM-dd, the raw title is shown unchanged.
            holder.date.setText(report.getTitle());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent expDetailsIntent = new Intent(context,
                        ExpenseDetails.class);
                Bundle expbundle = new Bundle();
                // The whole Report goes into the extras under "expenseItem", so Report must stay
                // Serializable for ExpenseDetails to receive it.
                expbundle.putSerializable("expenseItem", expenses.get(position));
                expDetailsIntent.putExtras(expbundle);
                context.startActivity(expDetailsIntent);
            }
        });
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.expense_item_new, null);
        return this.new ExpenseViewHolder(view);
    }


    /**
     * Replaces the backing list only when one already exists, and empties the old list first. The
     * adapter is not notified here, so callers must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void replaceItems(ArrayList<Report> items) {
        if (expenses != null) {
            expenses.clear();
            expenses = items;
        }
    }

    @Override
    public int getItemCount() {
        if (this.expenses != null)
            return expenses.size();
        return 0;
    }

    public class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView payeeName;
        TextView description;
        TextView amount;
        TextView date;
        ImageView tagIcon;

        public ExpenseViewHolder(View row) {
            super(row);
            payeeName = row.findViewById(R.id.exp_payee_name);
            description = row.findViewById(R.id.exp_description);
            amount = row.findViewById(R.id.exp_amount);
            date = row.findViewById(R.id.exp_date);
            tagIcon = row.findViewById(R.id.circleTag);
        }
    }

}
