/*
 * Lists Invoice items as stock rows in one of two layouts, chosen by the type string. The value
 * "4", compared ignoring case, gives the audit layout with cost price and total. Any other value
 * gives the plain report layout. onCreateViewHolder and onBindViewHolder make the same choice from
 * the same field, and binding casts the holder to the matching class. Quantity and price text come
 * from Invoice strings parsed as floats.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Invoice;
import com.vallafen.R;

import java.util.ArrayList;

public class StockHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String tag = StockHistoryAdapter.class.getSimpleName();
    Context context;
    ArrayList<Invoice> items;
    /**
     * Fixed at construction; it picks the layout and holder class for every row.
     */
    String type;

    public StockHistoryAdapter(Context context, ArrayList<Invoice> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An Exception thrown while binding is caught and printed. Causes include a non-numeric or
        // null string reaching parseFloat and a holder of the other class. The row keeps whatever
        // text was set before the failure.
        try {
            if (type.equalsIgnoreCase("4")) {
                StockAuditViewHolder stockAuditViewHolder = (StockAuditViewHolder) holder;
                Invoice invoiceItem = items.get(position);
                stockAuditViewHolder.productName.setText(invoiceItem.getCategory());
                stockAuditViewHolder.productModel.setText(invoiceItem.getDescription());
                stockAuditViewHolder.initialQuantity.setText(String.valueOf(invoiceItem.getKind()));
                // The cost price is the absolute value of getOwner() to two decimals, so "-10"
                // shows as "₹ 10.00".
                String costPrice = String.format("%.2f", Math.abs(Float.parseFloat(invoiceItem.getOwner())));
                stockAuditViewHolder.costPrice.setText("₹ " + costPrice);
                // The sign of getLabel() picks the markers. With owner "10" and label "-3", the
                // row shows "(-)3.0" and "₹ 30.00". With label "2", it shows "(+)2.0" and "₹
                // (-)20.00", so a positive quantity puts the minus on the total.
                if (Float.parseFloat(invoiceItem.getLabel()) < 0) {
                    stockAuditViewHolder.transactionQuantity.setText("(-)" + Math.abs(Float.parseFloat(invoiceItem.getLabel())));
                    String total = String.format("%.2f", Math.abs(Float.parseFloat(invoiceItem.getOwner()) * Float.parseFloat(invoiceItem.getLabel())));
                    stockAuditViewHolder.total.setText("₹ " + total);
                } else {
                    stockAuditViewHolder.transactionQuantity.setText("(+)" + Math.abs(Float.parseFloat(invoiceItem.getLabel())));
                    String total = String.format("%.2f", Math.abs(Float.parseFloat(invoiceItem.getOwner()) * Float.parseFloat(invoiceItem.getLabel())));
                    stockAuditViewHolder.total.setText("₹ " + "(-)" + total);
                }
                stockAuditViewHolder.finalQuantity.setText(String.valueOf(invoiceItem.getSignature()));
            } else {
                StockReportViewHolder stockReportViewHolder = (StockReportViewHolder) holder;

                Invoice invoiceItem = items.get(position);
                stockReportViewHolder.productName.setText(invoiceItem.getCategory());
                stockReportViewHolder.productModel.setText(invoiceItem.getDescription());
                stockReportViewHolder.initialQuantity.setText(String.valueOf(invoiceItem.getKind()));
                // Same sign split without the cost: label "-3" shows "-3.0" and "2" shows "+2.0",
                // since Math.abs returns a float printed with one decimal.
                if (Float.parseFloat(invoiceItem.getLabel()) < 0) {
                    stockReportViewHolder.transactionQuantity.setText("-" + Math.abs(Float.parseFloat(invoiceItem.getLabel())));
                } else {
                    stockReportViewHolder.transactionQuantity.setText("+" + Math.abs(Float.parseFloat(invoiceItem.getLabel())));
                }
                stockReportViewHolder.finalQuantity.setText(String.valueOf(invoiceItem.getSignature()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // This test is repeated in onBindViewHolder, which casts the holder without checking its
        // class.
        if (type.equalsIgnoreCase("4")) {
            View v = LayoutInflater.from(context).inflate(R.layout.list_stock_audit_history_item, null);
            viewHolder = new StockAuditViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.stock_report_list_item, null);
            viewHolder = new StockReportViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * Holds an audit row's views, including the cost price and total that the report row lacks.
     */
    public class StockAuditViewHolder extends RecyclerView.ViewHolder {

        TextView productName;
        TextView productModel;
        TextView initialQuantity;
        TextView transactionQuantity;
        TextView finalQuantity;
        TextView costPrice;
        TextView total;

        public StockAuditViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.tv_product_name);
            productModel = (TextView) itemView.findViewById(R.id.tv_product_model);
            initialQuantity = (TextView) itemView.findViewById(R.id.tv_initial_quantity);
            transactionQuantity = (TextView) itemView.findViewById(R.id.tv_transaction_quantity);
            finalQuantity = (TextView) itemView.findViewById(R.id.tv_final_quantity);
            costPrice = (TextView) itemView.findViewById(R.id.tv_product_cost_price);
            total = (TextView) itemView.findViewById(R.id.tv_product_total);
        }

    }

    /**
     * Holds a report row's five views, looked up with the same ids the audit holder uses for those
     * five fields.
     */
    public class StockReportViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView productModel;
        TextView initialQuantity;
        TextView transactionQuantity;
        TextView finalQuantity;

        public StockReportViewHolder(View itemView) {
            super(itemView);
            productName = (TextView) itemView.findViewById(R.id.tv_product_name);
            productModel = (TextView) itemView.findViewById(R.id.tv_product_model);
            initialQuantity = (TextView) itemView.findViewById(R.id.tv_initial_quantity);
            transactionQuantity = (TextView) itemView.findViewById(R.id.tv_transaction_quantity);
            finalQuantity = (TextView) itemView.findViewById(R.id.tv_final_quantity);

        }
    }
}
