/*
 * Builds chart legend rows from ReportData, one per column. Each row shows the column's ChartEntry
 * label beside a swatch tinted with the int at the same index of getCounts. The item count follows
 * the column list and is 0 when the data or its columns are null.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.model.ChartEntry;
import app.model.ReportData;

public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {

	Context context;
	ReportData legend;
	int colorCount;

	public LegendAdapter(Context context, ReportData legend, int colorCount) {
		this.context = context;
		this.legend=legend;
		this.colorCount=colorCount;
	}

	public class LegendViewHolder extends RecyclerView.ViewHolder {

		TextView legendNameView;
		TextView legendColorView;


		public LegendViewHolder(View itemView) {
			super(itemView);
				legendNameView = (TextView) itemView.findViewById(R.id.legendName);
				legendColorView = (TextView) itemView.findViewById(R.id.legendColor);

		}
	}

	@Override
	public void onBindViewHolder(LegendViewHolder holder, int position) {
		try {
			// Appending "" turns the label into a string, so a null label is shown as "null".
			holder.legendNameView.setText(((ChartEntry) legend.getColumns().get(position)).getLabel() + "");
			// The getCounts entry is used as a color int and tints the existing background with
			// SRC_IN. The array must be at least as long as the column list; otherwise the
			// exception is printed and the row keeps its old content.
			holder.legendColorView.getBackground().setColorFilter(legend.getCounts()[position], PorterDuff.Mode.SRC_IN);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	@Override
	public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated without a parent, so the layout's root layout parameters are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.legend_view, null);
		return new LegendViewHolder(view);
	}


	@Override
	public int getItemCount() {
		if (legend != null && legend.getColumns() != null) {
			return legend.getColumns().size();
		} else {
			return 0;

		}
	}
}
