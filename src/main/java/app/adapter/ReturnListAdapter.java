/*
 * Lists returns stored as OrderItem, reading its fields as return data: getBrand as the date,
 * getSku as HTML buyer name, getQuantity as the return id, getMinQty with getLabel as the total
 * and getDescription as the status. Row views are reused through a holder in the view tag, and
 * listeners are replaced on every bind. Only rows whose status is "Pending Upload" show a delete
 * button, which ReturnListDeleteClickListener handles with this adapter, the item and its
 * position. A row tap loads the return again through ReturnInteractor and opens
 * ViewReturnDetailsActivity only when the loaded record's quantity is not zero. Otherwise it shows
 * a wait-for-sync toast.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.returns.ViewReturnDetailsActivity;

import app.exception.DataException;
import app.model.OrderItem;
import app.util.MiscUtil;
import returns.ReturnInteractor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReturnListAdapter extends ArrayAdapter<OrderItem> {
    Context context;
    List<OrderItem> returns;
    MiscUtil helper;
    SharedPreferences preferences;

    public ReturnListAdapter(Context context, int layoutResourceId, List<OrderItem> returns) {
        super(context, layoutResourceId, returns);
        this.context = context;
        this.returns = returns;
        helper = new MiscUtil(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ReturnViewHolder holder = new ReturnViewHolder();
        // Read on every bind; the row click listener takes the organization id from it.
        preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // A new row looks up its views once, including the delete button, and keeps them in its
        // tag. A recycled row reads them back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_returns, parent, false);

            holder.buyerNameView = (TextView) convertView.findViewById(R.id.buyer_name_text);
            holder.orderIdView = (TextView) convertView.findViewById(R.id.order_id_text);
            holder.dateView = (TextView) convertView.findViewById(R.id.dateadded_text);
            holder.totalView = (TextView) convertView.findViewById(R.id.total_text);
            holder.statusView = (TextView) convertView.findViewById(R.id.status_text);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            holder = (ReturnViewHolder) convertView.getTag();
        }
        Log.d("position value is", "pos" + pos);
        final OrderItem item = getItem(pos);
        // The date must match "yyyy-MM-dd HH:mm:ss" to show as day and short month; otherwise the
        // raw string is shown.
        Date date = helper.parseDate(item.getBrand(), "yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
            String dateString = sdf.format(date);
            holder.dateView.setText(dateString);
        } else {
            holder.dateView.setText(item.getBrand());
        }
        // Html.fromHtml renders markup in the buyer name and the total instead of showing the tags
        // as text.
        holder.buyerNameView.setText(Html.fromHtml(item.getSku()));
        holder.orderIdView.setText(String.valueOf(item.getQuantity()));
        // Joins minQty and label with " - ", so 250 and "L" are shown as "250 - L".
        holder.totalView.setText(Html.fromHtml(String.valueOf(item.getMinQty()) + " - " + item.getLabel()));
        holder.statusView.setText(item.getDescription());
        // The comparison is exact and case-sensitive; every other status hides the button on this
        // row, including recycled ones.
        if (item.getDescription().equals("Pending Upload")) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.deleteButton.setOnClickListener(new ReturnListDeleteClickListener(this, item,pos));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReturnInteractor interactor;
                OrderItem order1 = new OrderItem();
                interactor = new ReturnInteractor(context);
                try {
                    // The record is loaded again by the return id, not taken from the row's item.
                    // A quantity of 0 on the loaded record is taken to mean its details have not
                    // synced yet.
                    order1 = interactor.getReturn(Integer.parseInt(String.valueOf(item.getQuantity())));
                    int products = order1.getQuantity();
                    if (products == 0) {
                        helper.showToast("Please wait for Sync", true);
                    } else {
                        Intent intent = new Intent(context, ViewReturnDetailsActivity.class);
                        intent.putExtra("organizationId", String.valueOf(preferences.getString("organization_Id", "")));
                        intent.putExtra("returnId", String.valueOf(item.getQuantity()));
                        // The raw date string from getBrand is passed unchanged, not the formatted
                        // text shown in the row.
                        intent.putExtra("date", item.getBrand());
                        context.startActivity(intent);
                    }
                } catch (DataException e) {
                    // If loading fails, the stack trace is printed and no screen opens.
                    e.printStackTrace();
                }
            }

        });
        // Returning false leaves the touch unconsumed, so the row click listener still receives
        // the tap.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        return convertView;
    }

    static class ReturnViewHolder {
        TextView buyerNameView;
        TextView orderIdView;
        ImageButton deleteButton;
        TextView dateView;
        TextView totalView;
        TextView statusView;
    }
}
