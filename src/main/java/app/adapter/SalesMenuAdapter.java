/*
 * Shows a list of menu cards and starts the matching screen when a card is tapped. Each Payment
 * item serves as one menu entry. getReference supplies the caption, getAmount a drawable resource
 * id, and getAttempts a code from 0 to 9 that picks the destination. For code 9, getReceipt is
 * passed on as the serializable "formVO" extra. Codes 1 to 8 go through open helpers, and each
 * helper stores activity flag 0 in SessionManager before starting its activity.
 * EnquiriesDrawerAdapter later reads that flag to choose its query and sort column.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Payment;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.enquiry.ListEnquiriesActivity;
import com.vallafen.expense.Expenses;
import com.vallafen.forms.FormResponseListActivity;
import com.vallafen.lead.ListLeadsActivity;
import com.vallafen.order.ListOrdersActivity;
import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.payment.ListPaymentsActivity;
import com.vallafen.returns.ListReturnsActivity;
import com.vallafen.tasks.TasksActivity;

import java.util.ArrayList;

public class SalesMenuAdapter extends RecyclerView.Adapter<SalesMenuAdapter.SalesItemHolder> {

    /**
     * Used both to inflate the cards and to start every destination activity.
     */
    Context context;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    ArrayList<Payment> items;
    String logTag = "SalesViewItemAdapter";
    SessionManager preferences;

    public SalesMenuAdapter(Context context, ArrayList<Payment> items) {
        this.context = context;
        this.items = items;
        preferences = new SessionManager(context);
    }

    @Override
    public SalesItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the inflater does not apply the root element's XML layout
        // parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.sales_fragment_new_item, null);

        SalesItemHolder salesViewholder = new SalesItemHolder(v);
        return salesViewholder;
    }

    @Override
    public void onBindViewHolder(SalesItemHolder holder, final int position) {

        // Set on every bind because holders are recycled between items.
        holder.card.setVisibility(View.VISIBLE);

        holder.name.setText(items.get(position).getReference());
        // getAmount is used as a drawable resource id; a value that names no drawable makes
        // getDrawable throw.
        holder.icon.setImageDrawable(context.getResources().getDrawable(items.get(position).getAmount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured at bind time, and the item at that index is read when the
                // card is tapped. Code 0, and any code outside 0 to 9, does nothing.
                switch (items.get(position).getAttempts()) {
                    case 0:
                        break;
                    case 1:
                        openOrganizations();
                        break;
                    case 2:
                        openOrders();
                        break;
                    case 3:
                        openEnquiries();
                        break;
                    case 4:
                        openPayments();
                        break;
                    case 5:
                        openReturns();
                        break;
                    case 6:
                        openLeads();
                        break;
                    case 7:
                        openTasks();
                        break;
                    case 8:
                        openExpenses();
                        break;
                    case 9: {
                        // Unlike codes 1 to 8, this path leaves the stored activity flag
                        // unchanged.
                        Intent intent = new Intent(context, FormResponseListActivity.class);
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("formVO", items.get(position).getReceipt());
                        intent.putExtras(arguments);
                        context.startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    private void openExpenses() {
        Intent expenses = new Intent(context, Expenses.class);
        // Flag 0 is stored before the activity starts; every open helper here stores the same
        // value.
        preferences.setActivityFlag(0);
        context.startActivity(expenses);
    }

    private void openOrganizations() {
        Intent organizations = new Intent(context, ListOrganizationsActivity.class);
        preferences.setActivityFlag(0);
        Log.d(logTag, "flag is" + preferences.getActivityFlag());
        context.startActivity(organizations);
    }

    private void openEnquiries() {
        Intent enquiries = new Intent(context, ListEnquiriesActivity.class);
        preferences.setActivityFlag(0);
        context.startActivity(enquiries);
    }

    private void openLeads() {
        Intent leads = new Intent(context, ListLeadsActivity.class);
        preferences.setActivityFlag(0);
        context.startActivity(leads);
    }

    private void openOrders() {
        Intent orders = new Intent(context, ListOrdersActivity.class);
        preferences.setActivityFlag(0);
        context.startActivity(orders);
    }

    private void openPayments() {
        Intent payments = new Intent(context, ListPaymentsActivity.class);
        preferences.setActivityFlag(0);
        context.startActivity(payments);
    }

    private void openReturns() {
        Intent returns = new Intent(context, ListReturnsActivity.class);
        preferences.setActivityFlag(0);
        context.startActivity(returns);
    }

    private void openTasks() {
        Intent tasks = new Intent(context, TasksActivity.class);
        preferences.setActivityFlag(0);
        context.startActivity(tasks);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (null != items) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class SalesItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        CardView card;

        public SalesItemHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so each bind only sets values.
            card = (CardView) itemView.findViewById(R.id.masterCard);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.masterName);
        }
    }
}
