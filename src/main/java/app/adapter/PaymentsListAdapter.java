/*
 * Renders Payment2 entries as ListView rows from list_payments and keeps a view holder in each
 * row's tag. Each bind sets the date, buyer name, order id, amount, upload status and type. It
 * colors the amount and a circle icon by payment status and shows a delete button only for
 * payments still pending upload. Delete asks for confirmation, removes the payment from
 * PaymentStore by order id, drops it from the shared list and redraws. Tapping a row opens
 * ViewPaymentDetailsActivity with an organization id from shared preferences and the payment's
 * order id.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.exception.DataException;
import app.model.Payment2;
import app.payment.PaymentStore;
import app.util.MiscUtil;

import com.vallafen.R;
import com.vallafen.payment.ListPaymentsActivity;
import com.vallafen.payment.ViewPaymentDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentsListAdapter extends ArrayAdapter<Payment2> {

    /**
     * The same list object given to the ArrayAdapter superclass. The delete action passes it to
     * removePayment together with the row's position.
     */
    List<Payment2> payments;
    Context context;
    SharedPreferences prefs;
    MiscUtil util;
    private String tag = PaymentsListAdapter.class.getSimpleName();

    public PaymentsListAdapter(Context context, int textViewResourceId, List<Payment2> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.payments = objects;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final PaymentViewHolder holder;
        // Re-read on every bind. The row's click listener reads the organization id from it when
        // tapped.
        this.prefs = context.getSharedPreferences("Vallafen", 0);
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.grey_circle);
        // Child views are looked up only when a row is first inflated. Recycled rows get their
        // holder back from the tag set below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_payments, parent, false);
            holder = new PaymentViewHolder();
            holder.parentLayout = ((RelativeLayout) convertView.findViewById(R.id.parent_layout));
            holder.buyerName = ((TextView) convertView.findViewById(R.id.list_payments_buyer_name_text));
            holder.orderId = ((TextView) convertView.findViewById(R.id.list_payments_order_id_text));
            holder.orderImage = ((ImageView) convertView.findViewById(R.id.list_payments_order_list_image));
            holder.dateAdded = ((TextView) convertView.findViewById(R.id.list_payments_dateadded_text));
            holder.total = ((TextView) convertView.findViewById(R.id.list_payments_total_text));
            holder.uploadStatus = ((TextView) convertView.findViewById(R.id.list_payments_upload_status_text));
            holder.type = ((TextView) convertView.findViewById(R.id.list_payments_type_text));
            holder.deleteButton = ((ImageButton) convertView.findViewById(R.id.list_payments_btn_delete));

            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        final Payment2 payment = (Payment2) getItem(position);

        util = new MiscUtil(this.context);
        Date orderDate;
        // Stored dates must match "yyyy-MM-dd HH:mm:ss" and are shown as day and short month, so a
        // value on the 14th of March shows as "14 Mar". A value that does not parse is shown as
        // stored.
        orderDate = util.parseDate(payment.getDateAdded(), "yyyy-MM-dd HH:mm:ss");
        if (orderDate != null) {
            SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("dd MMM");
            holder.dateAdded.setText(simpleDateFormat.format(orderDate));
        } else
            holder.dateAdded.setText(payment.getDateAdded());

        // The buyer name is parsed as HTML, so entities and tags in it render instead of showing
        // literally.
        holder.buyerName.setText(Html.fromHtml(payment.getBuyerName()));
        holder.orderId.setText(String.valueOf(payment.getOrderId()));

        holder.uploadStatus.setText(payment.getUploadStatus());
        holder.type.setText(payment.getType());
        // %.2f rounds to two decimals in the default locale, then the rupee sign and a space go in
        // front: 1234.5 shows as "₹ 1234.50".
        String mrp = String.format("%.2f", payment.getTotal());
        holder.total.setText("\u20b9 "+mrp);

        // Only the exact text "Pending Upload" shows the button. A null or any other status hides
        // it, which also resets a recycled row that showed it before.
        if(payment.getUploadStatus()!= null){
            if(payment.getUploadStatus().equals("Pending Upload")){
                holder.deleteButton.setVisibility(View.VISIBLE);
            }else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Status is read with no null check. "Failed" gets one color for both the amount and the
        // circle, and every other status gets the second color.
        if (payment.getStatus().equals("Failed")) {
            holder.total.setTextColor(Color.parseColor("#FE8890"));
            drawable.setColor(Color.parseColor("#FE8890"));
        } else {
            holder.total.setTextColor(Color.parseColor("#029FEE"));
            drawable.setColor(Color.parseColor("#029FEE"));
        }
        holder.orderImage.setBackground(drawable);


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDiagBuilder = new AlertDialog.Builder(context);
                alertDiagBuilder.setTitle(util.getLocalizedString(R.string.delete)).setMessage(R.string.delete_item).
                        setPositiveButton(util.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PaymentStore store = new PaymentStore(context);
                                // If the store delete throws, the message appears as a toast and
                                // the row is still removed from the list below.
                                try {
                                    store.deletePayment(payment.getOrderId());
                                } catch (DataException de) {
                                    new ListPaymentsActivity().showToast(context, de.getMessage());
                                }
                                ListPaymentsActivity activity = new ListPaymentsActivity();
                                // position is the value captured when this row was last bound.
                                // notifyDataSetChanged then rebinds the rows, so the rows that
                                // follow pick up their new positions.
                                activity.removePayment(payments, position);
                                PaymentsListAdapter.this.notifyDataSetChanged();
                            }
                        }).
                        setNegativeButton(util.getLocalizedString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDiag = alertDiagBuilder.create();
                alertDiag.show();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewPaymentDetailsActivity.class);
                // The organization id comes from the "Vallafen" preferences, defaulting to an
                // empty string.
                intent.putExtra("organizationId", String.valueOf(prefs.getString("organization_Id", "")));
                intent.putExtra("paymentId", String.valueOf(payment.getOrderId()));
                context.startActivity(intent);
            }
        });

        // Returning false leaves the touch unconsumed, so the row's click listener still fires.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                return false;
            }
        });

        return convertView;
    }

    /**
     * Keeps the looked-up child views so a recycled row can skip findViewById.
     */
    static class PaymentViewHolder {
        RelativeLayout parentLayout;
        TextView buyerName;
        TextView orderId;
        TextView dateAdded;
        TextView total;
        TextView type;
        TextView uploadStatus;
        ImageButton deleteButton;
        ImageView orderImage;
    }
}
