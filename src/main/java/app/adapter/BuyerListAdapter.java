/*
 * Shows a list of organizations in a RecyclerView and lets the user drag rows to reorder them.
 * Each row shows three text fields taken from an Organization. onMove swaps entries in the backing
 * list, and the view holder greys a row while it is being dragged through the ItemTouchViewHolder
 * callbacks. The adapter keeps the list it is given rather than a copy, so clearItems and drag
 * swaps also change the caller's list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.model.Organization;
import app.ui.reorder.ItemTouchViewHolder;
import app.ui.reorder.MoveListener;

import java.util.ArrayList;
import java.util.Collections;

public class BuyerListAdapter extends RecyclerView.Adapter<BuyerListAdapter.BuyerViewHolder> implements MoveListener {

    /**
     * Same list object the caller passed in or set later; every bind, count and swap reads or
     * changes it directly.
     */
    ArrayList<Organization> items;
    Context context;
    private String tag = BuyerListAdapter.class.getSimpleName();

    public BuyerListAdapter(Context context, ArrayList<Organization> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Empties the shared list in place, so the caller's reference is emptied too, then redraws
     * everything since all positions are gone.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BuyerViewHolder holder, int position) {
        Organization item = items.get(position);


        // The row title comes from the office address, parsed as HTML so markup in the value is
        // rendered rather than shown as text.
        holder.buyerName.setText(Html.fromHtml(item.getOfficeAddress()));
        // A null device code would fail in Html.fromHtml, so the recycled row is cleared instead,
        // which also stops old text from another item showing through.
        if (item.getDeviceCode() != null) {
            holder.buyerLevel.setText(Html.fromHtml(item.getDeviceCode()));
        } else {
            holder.buyerLevel.setText("");
        }

        // Company name and time zone are joined with a space, e.g. "Acme" and "UTC" give "Acme
        // UTC"; if the name is null or empty the line is blanked even when a time zone exists.
        if (item.getCompanyName() != null && item.getCompanyName().length() > 0) {
            holder.buyerAddress.setText(Html.fromHtml(item.getCompanyName() + " " + item.getTimeZone()));
        } else {
            holder.buyerAddress.setText("");
        }


        // INVISIBLE rather than GONE keeps the status view's space in the layout so rows stay the
        // same shape.
        holder.checkStatus.setVisibility(View.INVISIBLE);

    }

    @Override
    public BuyerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflated root's own layout params are not applied; the
        // RecyclerView gives the row default params instead.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_organizations, null, false);

        return new BuyerViewHolder(v);
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setItems(ArrayList<Organization> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        Log.d(tag, "positions are " + fromPosition + " , " + toPosition);
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated row; several of the looked-up views are not used by
     * onBindViewHolder.
     */
    public class BuyerViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        TextView buyerName, buyerAddress, buyerLevel, manufacturerId, checkStatus, enquiryPlaced;
        LinearLayout manufacturerLayout, activityLayout;
        RelativeLayout mainLayout;

        public BuyerViewHolder(View itemView) {
            super(itemView);
            buyerName = itemView.findViewById(R.id.buyer_full_name);
            buyerLevel = itemView.findViewById(R.id.buyer_level);
            manufacturerId = itemView.findViewById(R.id.Manufacturer_id);
            buyerAddress = itemView.findViewById(R.id.buyer_address);
            enquiryPlaced = itemView.findViewById(R.id.today_order_enquiry_placed);
            checkStatus = itemView.findViewById(R.id.checkInCheckOutStatus);
            manufacturerLayout = itemView.findViewById(R.id.manufacturer_layout);
            activityLayout = itemView.findViewById(R.id.today_activity_layout);
            mainLayout = itemView.findViewById(R.id.mainListLayout);
        }

        @Override
        public void onItemSelected() {
            // Marks the row as picked up for dragging.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, taking the grey highlight off when the drag ends.
            itemView.setBackgroundColor(0);
        }
    }


}
