/*
 * Shows Address2 objects as points-credited rows from point_credited_item, using the address
 * fields as point data. City gives the point count, country the text after "credited to you on",
 * and line1 the reason. Each bind builds three strings from those fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Address2;

import com.vallafen.R;

import java.util.ArrayList;

public class PointsCreditedAdapter extends RecyclerView.Adapter<PointsCreditedAdapter.PointsCreditedViewHolder> {

    ArrayList<Address2> points;
    Context context;

    public PointsCreditedAdapter(ArrayList<Address2> points, Context context) {
        this.points = points;
        this.context = context;
    }

    @Override
    public PointsCreditedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_width and layout_height from the
        // XML are not applied against the RecyclerView.
        View view = LayoutInflater.from(this.context).inflate(R.layout.point_credited_item, null);
        PointsCreditedViewHolder holder = new PointsCreditedViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PointsCreditedViewHolder holder, int position) {
        // With city "50", country "today" and line1 "Referral", the row shows "#50 Points", then
        // "50 points credited to you on today", then " : Referral".
        String str = "#" + points.get(position).getCity() + " Points";
        holder.pointsCredited.setText(str);
        String message = points.get(position).getCity() + " points credited to you on " + points.get(position).getCountry();
        holder.message.setText(message);
        // Set on every bind so the message view is visible on every row, recycled ones included.
        holder.message.setVisibility(View.VISIBLE);
        String reason = " : " + points.get(position).getLine1();
        holder.reason.setText(reason);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (points != null)
            return points.size();
        else
            return 0;
    }

    public class PointsCreditedViewHolder extends RecyclerView.ViewHolder {
        TextView pointsCredited;
        TextView message;
        TextView dateAdded;
        TextView reason;

        public PointsCreditedViewHolder(View itemView) {
            super(itemView);
            pointsCredited = (TextView) itemView.findViewById(R.id.pointsCredited);
            message = (TextView) itemView.findViewById(R.id.customMessage);
            dateAdded = (TextView) itemView.findViewById(R.id.date_added);
            reason = (TextView) itemView.findViewById(R.id.reason);
        }
    }
}
