/*
 * Drives a navigation drawer that sorts or filters the enquiry list shown by
 * ListEnquiriesActivity, in the mode chosen by sortTag. In "fromSort", rows 0 to 3 set the static
 * sortOrder to a column and open showSortDialog. Picking ascending or descending there appends a
 * case-insensitive collation and direction, then re-queries EnquiryDao.filterEnquiries. In
 * "fromFilter", row 0 reloads all enquiries and clears the filters, and rows 1 and 2 open
 * showFilterDialog; a pick there stores an id in filterIds and re-queries. Both dialogs write a
 * summary built from the static filterLabels into selectedTextView and toggle load-more on the
 * list activity.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.db.AppConstants;
import app.db.ColumnNames;
import app.exception.DataException;
import app.model.Catalog;
import app.model.Option;
import app.repository.EnquiryDao;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.enquiry.ListEnquiriesActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EnquiriesDrawerAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	int[] icons;
	String[] labels;
	SessionManager preferences;
	/**
	 * Static list shared by every instance. Each reload, filter or sort replaces it, and the
	 * result is passed to ListEnquiriesActivity.updateEnquiries.
	 */
	public static List<Catalog> enquiryList = new ArrayList<Catalog>();
	/**
	 * The keys "EnquiryStage" and "EnquiryStatus" map to the chosen option's position value, one
	 * value per key. The whole map goes to filterEnquiries for both filters and sorts, so a sort
	 * keeps the active filters.
	 */
	public static HashMap<String, Integer> filterIds = new HashMap<>(); // variable to set filter values
	/**
	 * Holds both filter and sort labels, each keyed by its row label with spaces turned into "*".
	 * showSortDialog drops four sort keys before adding the new one.
	 */
	public static HashMap<String, String> filterLabels = new HashMap<>(); // variable to set filter labels
	EnquiryDao database;
	List<Option> filterOptions;
	ArrayAdapter<Catalog> adapter;
	private DrawerLayout drawerLayout;
	SharedPreferences prefs;
	/**
	 * Set to 1 after an ascending pick and 0 after a descending pick; it starts at 0.
	 */
	int sortDirection = 0;
	/**
	 * When 0, the adapter uses the buyerName sort column and getEnquiries. Any other value uses
	 * name and getFlaggedEnquiries.
	 */
	int flag;
	String selectedLabel = "";
	String selectedValue = "";
	String ownerKey;
	String sortTag;
	private String logTag = "NavigationDrawerEnquiryListAdapter";
	private int customerId;
	/**
	 * The container for the summary text. It becomes visible once a filter or sort is picked and
	 * is hidden when filters are cleared.
	 */
	private final LinearLayout selectedLayout;
	String pendingText = "";
	Date timestamp = new Date();
	TextView selectedTextView;
	/**
	 * Static column expression shared across instances. A sort row resets it to a bare column,
	 * showSortDialog appends the collation and direction, and later filter picks reuse the full
	 * expression.
	 */
	static String sortOrder;
	ColumnNames constants;
	ListEnquiriesActivity listActivity;
	String searchText;
	AutoCompleteTextView searchView;
	MiscUtil strings;

	public EnquiriesDrawerAdapter(Context context, String[] labels, int[] icons,
                                  Activity activity, DrawerLayout drawerLayout,
                                  ArrayAdapter<Catalog> adapter, int flag,
                                  List<Catalog> enquirySearchList, String ownerKey, int customerId,
                                  String sortOrder, AutoCompleteTextView searchView, String searchText,
                                  String sortTag) {
		this.labels = labels;
		this.icons = icons;
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.context = context;
		this.adapter = adapter;
		this.flag = flag;
		preferences = new SessionManager(context);
		// The flag stored in SessionManager overwrites the flag argument. SalesMenuAdapter stores
		// 0 there before it opens the enquiries screen.
		this.flag = preferences.getActivityFlag();
		enquiryList = new ArrayList<>(enquirySearchList);
		this.ownerKey = ownerKey;
		this.customerId = customerId;
		listActivity = new ListEnquiriesActivity();
		database = new EnquiryDao(this.context);
		this.sortTag = sortTag;
		// Both views must exist in the activity's layout, because they are used later without null
		// checks.
		selectedTextView = (TextView) this.activity.findViewById(R.id.item_selected);
		selectedLayout = (LinearLayout) this.activity.findViewById(R.id.item_selected_layout);
		constants = new ColumnNames();
		this.sortOrder = sortOrder;
		this.searchText = searchText;
		this.searchView = searchView;
		strings = new MiscUtil(context);
	}


	static class EnquiryItemHolder {
		TextView label;
		ImageView icon;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		EnquiryItemHolder holder = new EnquiryItemHolder();

		prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.navigation_drawer_list_item_layout, viewGroup,
					false);
			holder.label = (TextView) convertView.findViewById(R.id.itemName);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else
			holder = (EnquiryItemHolder) convertView.getTag();

		holder.label.setText(labels[position]);
		holder.icon.setImageDrawable(context.getResources().getDrawable(icons[position]));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null sortTag throws here. Any value other than the two tags leaves the click
				// with no effect.
				if (sortTag.equalsIgnoreCase("fromSort")) {
					// Each sort row sets sortOrder back to a bare column first, so the direction
					// suffix from showSortDialog never stacks on an earlier one.
					if (position == 0) {
						if (flag == 0)
							sortOrder = constants.buyerName;
                        else
							sortOrder = constants.name;
                        showSortDialog(position);
					} else if (position == 1) {
						sortOrder = constants.total;
                        showSortDialog(position);
					} else if (position == 2) {
						sortOrder = constants.dateAdded;
                        showSortDialog(position);
					} else if (position == 3) {
						sortOrder = constants.enquiryNumber;
                        showSortDialog(position);
					}
					
					// Set right after the non-blocking sort dialog is shown, so it already holds
					// this row's label when the user picks a direction.
					selectedLabel = labels[position];
				} else if(sortTag.equalsIgnoreCase("fromFilter")) {
					switch (position) {
					case 0:
						try {
							// If loading throws, the previous list is kept while the filters are
							// still cleared.
							if (flag == 0) {
                                enquiryList = database.getEnquiries(ownerKey, "");
							} else {
                                enquiryList = database.getFlaggedEnquiries(ownerKey, "");
							}
						} catch (DataException e) {
							e.printStackTrace();
						}
                        selectedLayout.setVisibility(View.GONE);
                        drawerLayout.closeDrawer(AppConstants.toastGravity);
						filterIds.clear();
						filterLabels.clear();
						searchView.setText("");
						// Clearing turns load-more back on. Every filter or sort pick below turns
						// it off.
						ListEnquiriesActivity.loadMoreEnabled = true;
						listActivity.updateEnquiries(enquiryList, context, activity);
						break;
					case 1:
						showFilterDialog(position);
						break;
					case 2:
						showFilterDialog(position);
                        break;
					}

					if (position != 0) {
						selectedLabel = labels[position];
					} else {
                        selectedTextView.setText("");
                        selectedLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * If loading throws, or the type is neither 1 nor 2, filterOptions stays the empty list
	 * created below and no dialog is shown.
	 */
	private void showFilterDialog(final int filterType) {// 1 filters by enquiry stage, 2 by enquiry status
		String name = "";
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		filterOptions = new ArrayList<>();
		
		Log.d(logTag, "customer id IS " + customerId);
		Log.d(logTag, "postn IS " + filterType);
		 
		try {

			if (filterType == 1) {
                filterOptions = database.getEnquiryStages();
                name = strings.getLocalizedString(R.string.enquiry_stage);
			}
			else if (filterType == 2) {
                filterOptions = database.getEnquiryStatuses("0");
                name = strings.getLocalizedString(R.string.enquiry_status);
			} 
			
				
		} catch (DataException e) {
			e.printStackTrace();
		}

		// Entry i is the text of filterOptions.get(i), so the dialog index which points to the
		// same option in both.
		final String[] selectableItems = new String[filterOptions.size()];
		
		for (int i = 0; i < filterOptions.size(); i++) {
			selectableItems[i] = filterOptions.get(i).getText();

			Log.d(logTag, "id are " + filterOptions.get(i).getText());
		}
		
		if (filterOptions.size() > 0) {

			try {
				builder.setTitle(name)
						.setItems(selectableItems,
								new DialogInterface.OnClickListener() {
									// The 'which' argument contains the index
									// position
									// of the selected item
									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										try {
											if (filterType == 1) {
												// Stores the option's position value, not its text;
												// the text goes into filterLabels further down.
												filterIds.put("EnquiryStage", filterOptions.get(which).getPosition());
                                                // Re-queries with every stored filter id plus the
                                                // current sort order and search text, so the new
                                                // filter combines with earlier ones.
                                                enquiryList = database.filterEnquiries(flag, ownerKey, filterIds, sortOrder, searchText);
											} else if(filterType == 2){
												filterIds.put("EnquiryStatus", filterOptions.get(which).getPosition());
                                                enquiryList = database.filterEnquiries(flag, ownerKey, filterIds, sortOrder, searchText);
											}
										}catch (NullPointerException e){
											e.printStackTrace();
										}catch (DataException e) {
											e.printStackTrace();
										}

										adapter.notifyDataSetChanged();
										ListEnquiriesActivity.loadMoreEnabled = false;
										listActivity.updateEnquiries(enquiryList, context, activity);
										drawerLayout.closeDrawer(AppConstants.toastGravity);

										selectedValue = selectableItems[which];
										String previousData = "";
										// For example, a selectedLabel of "Some Label" with pick
										// "X" stores key "Some*Label" and displays " (Some Label -
										// X)".
										String labelKey = selectedLabel.replace(" ", "*");
										filterLabels.put(labelKey, selectedValue);


										// The summary follows HashMap iteration order, not the
										// order of the picks.
										for (String key : filterLabels.keySet()) {
											previousData = previousData + " (" + key.replace("*", " ") + " - " + filterLabels.get(key) + ")";
										}

										selectedTextView.setText(previousData);
										selectedLayout.setVisibility(View.VISIBLE);

									}
								});
				builder.create().show();
			}catch (NullPointerException e){
				e.printStackTrace();
			}

		}
	}

	//show sort order dialog
	private void showSortDialog(final int position) {
		// Index 0 is ascending and index 1 is descending; the handler below depends on that order.
		CharSequence[] items = {strings.getLocalizedString(R.string.ascending), strings.getLocalizedString(R.string.descending)};

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Sort");
		
		// The -1 preselects no item, and a tap runs the handler at once because there is no
		// confirm button.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int position) {		

						try {
							if (position == 0) {
								sortDirection = 1;
                                // Appends to the bare column set by the row click: a column c
                                // becomes "c COLLATE NOCASE asc  ", which makes the SQL ordering
                                // ignore case.
                                sortOrder += " COLLATE NOCASE asc  ";
                                enquiryList = database.filterEnquiries(flag, ownerKey, filterIds, sortOrder, searchText);
								Log.d(logTag , "Size is " + enquiryList.size());
							}
							else if(position == 1){
								
								
								sortDirection = 0;
                                sortOrder += " COLLATE NOCASE desc ";
                                enquiryList = database.filterEnquiries(flag, ownerKey, filterIds, sortOrder, searchText);
							}
							
							// If filterEnquiries throws, the catch skips the dismiss, the list
							// update and the summary, so the dialog stays open.
							dialog.dismiss();
                            drawerLayout.closeDrawer(AppConstants.toastGravity);
							ListEnquiriesActivity.loadMoreEnabled = false;
							listActivity.updateEnquiries(enquiryList, context, activity);

							selectedValue = items[position].toString();							
							String previousData = "";

							// Iterating with an explicit Iterator lets entries be removed during
							// the loop without a ConcurrentModificationException.
							for(Iterator<String> iterator = filterLabels.keySet().iterator(); iterator.hasNext(); ) {
								String key = iterator.next();
                                Log.d(logTag, "key is " + key);
								// Keys equal to these four are treated as earlier sort choices and
								// dropped, so the summary shows at most one sort entry.
								if(key.equalsIgnoreCase("Name") || key.equalsIgnoreCase("Total*Value") || key.equalsIgnoreCase("Date*Added") || key.equalsIgnoreCase("Enquiry*ID")) {
									iterator.remove();
								}else {
									previousData = previousData + " (" + key.replace("*", " ") + " - " + filterLabels.get(key) + ")";
								}
							}
								
							previousData = previousData + " (" + selectedLabel + " - " + selectedValue + ")";
							// Added after the loop so the loop cannot remove it. It is also
							// appended last in the text, after all the filter entries.
							filterLabels.put(selectedLabel.replace(" ", "*"), selectedValue);
							
							selectedTextView.setText(previousData);
                            selectedLayout.setVisibility(View.VISIBLE);
							
						} catch (DataException e) {
							e.printStackTrace();
						}
					}

				});
		builder.create().show();
	}

}
