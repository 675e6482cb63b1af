/*
 * Lists stock history entries held as Invoice objects in a RecyclerView, where tapping a row opens
 * StockAuditHistoryDetails with that invoice passed in a bundle. Binding follows one of two
 * layouts chosen by the invoice's reference. A reference of "4" shows city and region with
 * quantity and price summaries, while any other reference shows a requisition id built from the
 * title and hides all totals. Holders are made from list_stock_history_group and look up their six
 * text views once.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.reports.StockAuditHistoryDetails;

import java.util.ArrayList;

import app.model.Invoice;

public class StockHistoryGroupAdapter extends RecyclerView.Adapter<StockHistoryGroupAdapter.StockHistoryViewHolder> {

    String logTag = "StockHistoryGroupAdapter";
    Context context;
    ArrayList<Invoice> groups;

    public StockHistoryGroupAdapter(Context context, ArrayList<Invoice> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(StockHistoryViewHolder holder, int position) {
        // The invoice is captured for the click listener, so each tap sends the object bound at
        // this position.
        final Invoice invoice = groups.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StockAuditHistoryDetails.class);
                Bundle bundle = new Bundle();
                // Putting the invoice in the bundle requires Invoice to be Serializable; the
                // detail screen reads it under the key "stockVO".
                bundle.putSerializable("stockVO", invoice);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        try{
            // Compared ignoring case; a null reference throws and is caught below.
            if (invoice.getReference().equalsIgnoreCase("4")) {
                holder.customerNameText.setText(invoice.getCity());
                holder.dateAddedText.setText(invoice.getRegion());
                holder.totalPriceSummaryText.setVisibility(View.VISIBLE);
                holder.totalProductsQuantityText.setVisibility(View.VISIBLE);

                // An empty or missing series hides both figures instead of parsing them.
                if (invoice.getSeries() != null && !invoice.getSeries().equalsIgnoreCase("")) {
                    // Both figures are shown as absolute values; series "-3" and number "-150.5"
                    // display as "3.0" and "₹ 150.50", the total using the default locale's
                    // decimal separator.
                    holder.productsQuantityText.setText(String.valueOf(Math.abs(Float.parseFloat(invoice.getSeries()))));
                    String finalTotal = String.format("%.2f", Float.valueOf(Math.abs(Float.parseFloat(invoice.getNumber()))));
                    holder.totalPriceText.setText("\u20b9 " + finalTotal);
                    holder.productsQuantityText.setVisibility(View.VISIBLE);
                    holder.totalPriceText.setVisibility(View.VISIBLE);
                } else {
                    holder.productsQuantityText.setVisibility(View.GONE);
                    holder.totalPriceText.setVisibility(View.GONE);
                }
            } else {
                // Every summary and total view is hidden, so a recycled row from the other layout
                // shows none of them.
                holder.totalPriceSummaryText.setVisibility(View.GONE);
                holder.totalProductsQuantityText.setVisibility(View.GONE);
                holder.customerNameText.setText("Requisition Id : "+invoice.getTitle());
                holder.dateAddedText.setText(invoice.getRegion());
                holder.productsQuantityText.setVisibility(View.GONE);
                holder.totalPriceText.setVisibility(View.GONE);

            }

        } catch(Exception exception){
            // Parse or null failures are only printed, leaving whatever this bind had set so far
            // on the row.
            exception.printStackTrace();
        }

    }

    @Override
    public StockHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given to the inflater, so the root's layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.list_stock_history_group, null);
        return new StockHistoryViewHolder(view);
    }

    public class StockHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameText, productsQuantityText, totalPriceText, dateAddedText;
        TextView totalProductsQuantityText, totalPriceSummaryText;

        public StockHistoryViewHolder(View itemView) {
            super(itemView);
            customerNameText = itemView.findViewById(R.id.tv_customer_name);
            productsQuantityText = itemView.findViewById(R.id.tv_products_quantity);
            totalPriceText = itemView.findViewById(R.id.tv_total_price);
            dateAddedText = itemView.findViewById(R.id.tv_date_added);
            totalProductsQuantityText =  itemView.findViewById(R.id.total_products_quantity);
            totalPriceSummaryText = itemView.findViewById(R.id.total_price);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(groups != null){
            return groups.size();
        }
        return 0;
    }
}
