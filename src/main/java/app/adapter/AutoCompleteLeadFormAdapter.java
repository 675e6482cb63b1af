/*
 * Backs an autocomplete dropdown of Organization records. The full list given to the constructor
 * is kept in allItems. getCount, getItem and getItemId read only visibleItems, which starts empty,
 * so nothing shows until the filter has run. The filter keeps records whose office address or duty
 * note contains the typed text, ignoring case. publishResults copies those records into
 * visibleItems and notifies the view, and getView then shows each record's office address with a
 * label telling where it came from.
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

import app.model.Organization;
import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteLeadFormAdapter extends ArrayAdapter<Organization> implements Filterable {

    private final String logTag = "AutoCompleteLeadFormAdapter";
    ArrayList<Organization> allItems;
    ArrayList<Organization> visibleItems;
    private ArrayList<Organization> filteredItems = new ArrayList<Organization>();
    int resource;
    private Filter filter = new AutoCompleteLeadFilter();

    public AutoCompleteLeadFormAdapter(Context context, int resource, List<Organization> items) {
        super(context, resource, items);
        this.resource = resource;
        // The list passed in must be an ArrayList, or this cast throws.
        allItems = (ArrayList<Organization>) items;
        visibleItems = new ArrayList<Organization>();
    }

    @Override
    public Organization getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the organization's key, not its position.
        return visibleItems.get(position).getKey();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        try {

            if (row == null) {
                // The adapter's context must be an Activity for this cast to work; any exception
                // while building the row is only printed.
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                row = inflater.inflate(R.layout.auto_complete_form_dropdown, parent, false);
            }
            Organization contact = getItem(position);

            if (contact != null) {
                TextView heading = (TextView)row.findViewById(R.id.heading);
                TextView subHeading =(TextView)row.findViewById(R.id.sub_heading);
                heading.setText(contact.getOfficeAddress());
                // A photo URL field equal to "true", in any case, marks a record as coming from
                // contacts.
                if(contact.getPhotoUrl().equalsIgnoreCase("true")) {
                    subHeading.setText("From Contacts");
                }
                else{
                    subHeading.setText("From Organization");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return row;
    }

    private class AutoCompleteLeadFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new list is built each run and handed over as the results, so a later run
            // never changes the list that publishResults is copying.
            filteredItems = new ArrayList<Organization>();
            // A null constraint leaves the result list empty, which clears the dropdown. Example:
            // typing "main" keeps a record whose office address is "12 Main St".
            if (allItems != null && constraint != null) {
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).getOfficeAddress().toLowerCase().contains(constraint.toString().toLowerCase())
                            || allItems.get(i).getDutyNote().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(allItems.get(i));
                    }
                }

            }
            FilterResults fr = new FilterResults();
            fr.values = filteredItems;
            fr.count = filteredItems.size();

            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Visible rows are replaced, not merged; an empty result invalidates the data set
            // instead of only signalling a change.
            visibleItems.clear();
            if (results.count > 0) {
                for (Organization o: (ArrayList<Organization>) results.values) {
                    visibleItems.add(o);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }
}
