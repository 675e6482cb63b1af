/*
 * Spinner adapter that mixes heading rows and selectable rows from one Category list. A category
 * whose count is -1 is drawn with the heading layout and reported as disabled, so it cannot be
 * selected; every other category uses the item layout. The closed spinner and its dropdown share
 * one view builder.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallafen.R;

import app.model.Category;

import java.util.ArrayList;

public class SellerSpinnerAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    private String logTag = "SellerSpinnerAdapter";

    public SellerSpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<Category> items) {
        super(context, resource, textViewResourceId, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new row on each call and does not use convertView; returns null if the item at
     * position is null.
     */
    private View buildView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Category dataModel = (Category) getItem(position);

        if (dataModel != null) {
            // A count of -1 marks a heading; names are parsed as HTML so markup is rendered.
            if (dataModel.getCount() == -1) {
                view = inflater.inflate(R.layout.seller_spinner_heading, parent, false);
                TextView heading = (TextView) view.findViewById(R.id.heading);
                heading.setText(Html.fromHtml(dataModel.getName()));
            } else {
                view = inflater.inflate(R.layout.seller_spinner_item, parent, false);
                TextView item = (TextView) view.findViewById(R.id.item);
                item.setText(Html.fromHtml(dataModel.getName()));
            }
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        Category category = (Category) getItem(position);
        // A null item counts as enabled, since it cannot be identified as a heading.
        if (category == null) {
            return true;
        } else {
            return category.getCount() == -1 ? false : true;
        }
    }
}
