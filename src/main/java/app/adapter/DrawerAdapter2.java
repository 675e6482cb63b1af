/*
 * Backs the navigation drawer list in the expenses screen. Each row shows a label and an icon from
 * two parallel arrays. Tapping row 0 or 1 opens a dialog that sorts ascending or descending by the
 * expense date or the payee column. Tapping row 2 reruns the search with no sort settings. Every
 * search reads the activity's search box, resets the activity's currentPage to 0, keeps the
 * results in the shared orders list, and shows them only when source is "expenses".
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.vallafen.R;
import com.vallafen.expense.Expenses;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.expense.ExpenseController;
import app.model.ContactCard;
import app.model.Report;
import app.util.MiscUtil;

import java.util.ArrayList;

public class DrawerAdapter2 extends BaseAdapter {

    Expenses activity;
    String[] items;
    int[] icons;
    String source;

    /**
     * 1 after an ascending choice and 0 after a descending one; it is passed as text in
     * queryParams' surname.
     */
    int sortOrder = 0;
    ColumnNames constants;
    String sortColumn;
    /**
     * Null until the first sort choice. After that it holds the last sort, with surname carrying
     * the order flag and company carrying the ORDER BY fragment. Row 2 searches with null but
     * leaves this field as it is.
     */
    public ContactCard queryParams = null;
    ArrayList<Report> orders;
    ExpenseController searchHelper;
    MiscUtil resourceHelper;
    DrawerLayout drawerLayout;
    EditText searchBox;

    public DrawerAdapter2(Expenses activity, String[] items, int[] icons, String source, DrawerLayout drawerLayout, EditText searchBox) {
        this.activity = activity;
        this.source = source;
        this.resourceHelper = new MiscUtil(activity);
        this.constants = new ColumnNames();
        this.items = items;
        this.icons = icons;
        this.drawerLayout = drawerLayout;
        this.searchBox = searchBox;
        this.searchHelper = new ExpenseController(activity);
    }

    /**
     * sortColumn is reset to the bare column name here, so each dialog appends its collation and
     * direction to a clean value rather than to the previous suffix.
     */
    private void showSortDialog(int position, String colName) {
        sortColumn = colName;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        CharSequence[] btns = new CharSequence[] {resourceHelper.getLocalizedString(
                R.string.ascending), resourceHelper.getLocalizedString(R.string.descending)};
        builder.setTitle(resourceHelper.getLocalizedString(R.string.sort));
        // The checked index -1 means no choice is preselected. Picking an entry acts at once,
        // since the dialog has no confirm button.
        builder.setSingleChoiceItems(btns, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    switch (which) {
                        case 0:
                            sortOrder = 1;
                            // For a column C, the result is "C COLLATE NOCASE asc ", which gives
                            // case-insensitive ascending order.
                            sortColumn += " COLLATE NOCASE asc ";
                            queryParams = new ContactCard();
                            queryParams.setSurname(String.valueOf(sortOrder));
                            queryParams.setCompany(sortColumn);
                            // Paging restarts at the first page because the order changed, and the
                            // search below likewise starts at offset 0.
                            activity.currentPage = 0;
                            orders = searchHelper.searchExpenses(searchBox.getText().toString().trim(), queryParams, 0);
                            if (source.equals("expenses")) {
                                activity.showExpenses(orders);
                            }
                            break;

                        case 1:
                            sortOrder = 0;
                            sortColumn += " COLLATE NOCASE desc ";
                            queryParams = new ContactCard();
                            queryParams.setSurname(String.valueOf(sortOrder));
                            queryParams.setCompany(sortColumn);
                            activity.currentPage = 0;
                            orders = searchHelper.searchExpenses(searchBox.getText().toString().trim(), queryParams, 0);
                            if (source.equals("expenses")) {
                                activity.showExpenses(orders);
                            }
                            break;
                    }
                    // Dismissing the dialog and closing the drawer are reached only when the
                    // search succeeds. On an exception the trace is printed and the dialog stays
                    // open.
                    dialog.dismiss();
                    drawerLayout.closeDrawer(AppConstants.toastGravity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getCount() {
        // A null items array yields an empty list rather than a crash.
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the label.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // A layout is inflated only when there is no recycled row; the holder is cached in the
        // view's tag so recycled rows skip the findViewById lookups.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.navigation_drawer_list_item_layout, viewGroup, false);
            viewHolder.title     = (TextView)  view.findViewById(R.id.itemName);
            viewHolder.icon      = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.title.setText(items[position]);
        // icons must have an entry for every index of items.
        viewHolder.icon.setImageDrawable(activity.getResources().getDrawable(icons[position]));

        // The listener is replaced on each bind so it captures this row's position even when the
        // view is recycled. Positions above 2 do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    sortColumn = constants.maExpenseDate;
                    showSortDialog(position, sortColumn);
                } else if (position == 1) {
                    sortColumn = constants.maPayeeName;
                    showSortDialog(position, sortColumn);
                } else if (position == 2) {
                    activity.currentPage = 0;
                        // Passing null instead of queryParams searches without the dialog's sort
                        // settings.
                        orders = searchHelper.searchExpenses(searchBox.getText().toString().trim(), null, 0);
                    if (source.equals("expenses")) {
                        activity.showExpenses(orders);
                    }
                }
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
