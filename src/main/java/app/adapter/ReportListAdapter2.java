/*
 * Shows products as a table under a header row. Position 0 holds the localized Product, Quantity
 * and Total titles in black. Position n shows items.get(n - 1), and getItemCount adds one row for
 * the header. Because row views are reused, each branch sets text color and text on all three
 * columns, so a recycled header row does not keep its style on a data row.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.model.Product;
import app.util.MiscUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportListAdapter2 extends RecyclerView.Adapter<ReportListAdapter2.ReportViewHolder> {

  private String TAG = "ReportsListRecyclerViewAdapter";

  DecimalFormat priceFormat= new DecimalFormat("#.00");

  MiscUtil helper;
  ArrayList<Product> items=new ArrayList<>();
  Context context;
  TextView defaultTextView;

  public ReportListAdapter2(ArrayList<Product> items,Context context) {
    this.items = items;
    this.context=context;
    // Never shown. It only gives the default text color of a plain TextView, which data rows use
    // to undo the black header color.
    this.defaultTextView=new TextView(context);
    helper=new MiscUtil(context);
  }

  @Override
  public void onBindViewHolder(final ReportViewHolder holder, final int position) {
    // The last row has position items.size(). With 3 products there are rows 0 to 3, and only row
    // 3 hides its divider line.
    if(position == items.size()){
      holder.lineView.setVisibility(View.GONE);
    } else {
      holder.lineView.setVisibility(View.VISIBLE);
    }
    if(position==0) {
      holder.productNameView.setText(helper.getLocalizedString(R.string.product));
      holder.quantityView.setText(helper.getLocalizedString(R.string.quantity));
      holder.totalView.setText(helper.getLocalizedString(R.string.total));

      holder.productNameView.setTextColor(context.getResources().getColor(R.color.black));
      holder.quantityView.setTextColor(context.getResources().getColor(R.color.black));
      holder.totalView.setTextColor(context.getResources().getColor(R.color.black));
    } else{
      holder.productNameView.setTextColor(defaultTextView.getTextColors().getDefaultColor());
      holder.quantityView.setTextColor(defaultTextView.getTextColors().getDefaultColor());
      holder.totalView.setTextColor(defaultTextView.getTextColors().getDefaultColor());
      Product report =items.get(position-1);
      // Quantity and total are aligned to the end on data rows; the header branch does not set
      // gravity.
      holder.quantityView.setGravity(Gravity.END);
      holder.totalView.setGravity(Gravity.END);
      holder.productNameView.setText(report.getDescription());
      // A null value is shown as empty text, so a recycled row does not keep the previous
      // product's number.
      if(report.getQuantityValue()!=null) {
        holder.quantityView.setText(report.getQuantityValue());
      }else {
        holder.quantityView.setText("");
      }
      if(report.getPriceValue()!=null) {
        holder.totalView.setText(report.getPriceValue());
      }else {
        holder.totalView.setText("");
      }

    }
  }

  @Override
  public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.reports_list_item, parent, false);
    return new ReportViewHolder(view);
  }

  // One extra row for the header
  @Override
  public int getItemCount() {
    return items.size() +1;
  }

	public class ReportViewHolder extends RecyclerView.ViewHolder {
    TextView productNameView;
    TextView quantityView;
    TextView totalView;
    View lineView;


    public ReportViewHolder(View itemView) {
      super(itemView);
      productNameView = (TextView) itemView.findViewById(R.id.product_name);
      quantityView = (TextView) itemView.findViewById(R.id.product_quantity);
      totalView = (TextView) itemView.findViewById(R.id.product_total);
      lineView = itemView.findViewById(R.id.ItemLineView);

    }

  }
}
