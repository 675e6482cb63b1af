/*
 * Shows report entries as list or grid items in a RecyclerView, labelled with each report's status
 * text. A tap opens ManagerReportsActivity with the report's summary passed as "report_vo_url",
 * but only when a connection is available; otherwise a short toast appears. The list-or-grid
 * choice is read from the session when each view holder is created. Both holder types inflate the
 * same layout and differ only in which sub-layout they show.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.reports.ManagerReportsActivity;

import java.util.ArrayList;

import app.model.ReportData;
import app.util.MiscUtil;
import app.util.SessionManager;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReportData> reports;
    SessionManager prefs;

    public ReportListAdapter(Context context, ArrayList<ReportData> reports) {
        this.reports = reports;
        this.context = context;
        prefs=new SessionManager(context);
    }

    /**
     * Connectivity is checked at tap time; the intent is built and the summary logged before that
     * check.
     */
    private void openReport(int position) {
        Intent intent = new Intent(context, ManagerReportsActivity.class);
        intent.putExtra("report_vo_url", reports.get(position).getSummary());
        try {
            Log.e("Passing report vo ", "" + reports.get(position).getSummary());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiscUtil miscUtil=new MiscUtil(context);
        if(miscUtil.isConnected()) {
            context.startActivity(intent);
        }else {
            Toast.makeText(context,R.string.need_active_internet_connection,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(reports!=null) {
            return reports.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder type, fixed when the holder was created, decides which text view receives the
        // name.
        if (holder instanceof ListViewHolder) {
            final ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.reportNameText.setText(reports.get(position).getStatus());
            listViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, so the tap opens whatever report sat
                    // there when the row was bound.
                    openReport(position);
                }
            });
        } else {
            final GridViewHolder gridViewHolder = (GridViewHolder) holder;
            gridViewHolder.reportNameText.setText(reports.get(position).getStatus());

            gridViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReport(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given to the inflater, so the root's layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_module_item, null);
        // The viewType argument is ignored; the session preference decides, and holders already
        // created keep their shape until they are recreated.
        if(prefs.getManagerReportView() == 1) {
            ListViewHolder listViewHolder = new ListViewHolder(view);
            return listViewHolder;
        }
        else {
            GridViewHolder gridViewHolder = new GridViewHolder(view);
            return gridViewHolder;
        }
    }



    /**
     * Shows only the grid part of the shared layout and writes the name into reportName1.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        TextView reportNameText;


        public GridViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.listLayout).setVisibility(View.GONE);
            itemView.findViewById(R.id.gridLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.baseDivider).setVisibility(View.GONE);
            reportNameText = itemView.findViewById(R.id.reportName1);
        }
    }

    /**
     * Shows only the list part and divider of the shared layout and writes the name into
     * reportName.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView reportNameText;

        public ListViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.gridLayout).setVisibility(View.GONE);
            itemView.findViewById(R.id.baseDivider).setVisibility(View.VISIBLE);
            reportNameText = itemView.findViewById(R.id.reportName);
        }
    }
}
