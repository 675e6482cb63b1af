/*
 * Supplies auto-complete suggestions for products. The full list passed in is kept as the source,
 * and the filter copies the products whose names contain the typed text, ignoring case, into a
 * separate list that getItem, getCount and getItemId read. The displayed list starts empty, so
 * nothing shows until the first filtering pass publishes results.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vallafen.R;

import app.model.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductAutoCompleteAdapter extends ArrayAdapter<Product> implements Filterable {
	private final String logTag = "AutoCompleteProductFormAdapter";
    ArrayList<Product> items;
    int layoutResId;
    /**
     * Must be an ArrayList, since the constructor casts the passed List; the superclass also holds
     * this list, but getItem and getCount read items instead.
     */
    ArrayList<Product> sourceItems;  
    private ArrayList<Product> filteredItems = new ArrayList<Product>();
    private Filter filter = new ProductFilter();

	public ProductAutoCompleteAdapter(Context context, int layoutResourceId, List<Product> resultItems) {
		super(context, layoutResourceId, resultItems);
		this.layoutResId = layoutResourceId;
		this.sourceItems = (ArrayList<Product>) resultItems;
		this.items       = new ArrayList<Product>();
	}

	@Override
	public Product getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
    public Filter getFilter() {
        return filter;
    }

	/**
	 * Rows are identified by product id rather than position.
	 */
	@Override
	public long getItemId(int position) { return items.get(position).getProductId(); }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			if (view == null) {
				final LayoutInflater layoutInflater = ((Activity)getContext()).getLayoutInflater();
				view = layoutInflater.inflate(R.layout.auto_complete_form_dropdown, parent, false);
			}

			// Only the heading is filled with the product name; any exception while binding is
			// printed, and the view is returned as it stands.
			Product e = getItem(position);
			if (e != null) {
				TextView topTextView = view
						.findViewById(R.id.heading);
				TextView bottomTextView = view
						.findViewById(R.id.sub_heading);
				topTextView.setText(e.getProductName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return view;
	}

	private class ProductFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // filteredItems is replaced with a fresh list on every pass. A null constraint or a null
            // source therefore yields zero results.
            filteredItems = new ArrayList<Product>();
            if( sourceItems != null && constraint != null) {
                for(int i = 0; i < sourceItems.size(); i++) {
                    // Both sides are lowercased for each product, so typing "ab" matches "Table"
                    // and "ABC".
                    if(sourceItems.get(i).getProductName().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredItems.add(sourceItems.get(i));
                }
            }

            FilterResults results = new FilterResults();
            // Return the list of filtered items
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering finishes on a worker thread; items is
            // cleared first, so an empty result leaves no stale suggestions and the view is
            // invalidated rather than refreshed.
            items.clear();
			if( results.count > 0) {
                for( Product item : (ArrayList<Product>) results.values) {
                    items.add(item);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
