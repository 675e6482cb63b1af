/*
 * Drives a navigation drawer list of labelled icons that sorts or filters the contact list that
 * ListContactsActivity shows. getView binds each row and attaches a click handler whose effect
 * depends on mode. In "fromSort" a click only records the row label. In "fromFilter", row 0 clears
 * every filter and reloads contacts, and rows 1 and 2 open a picker dialog. A pick adds a key to
 * the static filters map, re-queries with filterContacts and rebuilds the summary text from
 * filterLabels. Because contactList, filters and filterLabels are static, every instance of the
 * adapter reads and replaces the same values.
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
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.contact.ContactManager;
import app.db.AppConstants;
import app.db.ColumnNames;
import app.exception.DataException;
import app.model.Contact;
import app.model.Option;
import app.util.MiscUtil;

import com.vallafen.R;
import com.vallafen.contact.ListContactsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsDrawerAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	/**
	 * Parallel to labels. getView reads icons[position] for every position below labels.length, so
	 * this array needs at least as many drawable resource ids as there are labels.
	 */
	int[] icons;
	String[] labels;
	/**
	 * Static, so the last loaded or filtered list is shared by every instance. Each constructor
	 * call replaces it with a copy of the search list it receives.
	 */
	public static List<Contact> contactList = new ArrayList<Contact>();
	List<Option> filterOptions;
	ArrayAdapter<Contact> adapter;
	/**
	 * The keys used here are "CompanyName" and "ContactOwner". Picking the same type again
	 * overwrites the earlier value, so each type holds only one value.
	 */
	public static HashMap<String, String> filters = new HashMap<>(); // variable to set filter values
	/**
	 * Maps a display key (the row label with spaces turned into "*") to the chosen option text.
	 * Its entries make up the summary shown in selectedText.
	 */
	public static HashMap<String, String> filterLabels = new HashMap<>();
	private DrawerLayout drawerLayout;
	SharedPreferences prefs;
	String title;
	String selectedValue = "";
	String sortLabel = "";
	String filterKey;
	/**
	 * Compared case-insensitively with "fromSort" and "fromFilter". Any other value makes row
	 * clicks do nothing, and null makes them throw.
	 */
	String mode;
	TextView selectedText;
	/**
	 * Static, and the constructor writes it through this, so every instance shares the last sort
	 * order passed in. The picker hands it to filterContacts.
	 */
	static String sortOrder;
	ContactManager contactManager;
	ColumnNames constants;
	private int customerId;
	ListContactsActivity listActivity;
	String searchText;
	AutoCompleteTextView searchView;
	MiscUtil strings;


	private String logTag = "NavigationDrawerContactListAdapter";

	/**
	 * The activity's layout must contain R.id.item_selected, because that view is looked up here
	 * and later written without a null check.
	 */
	public ContactsDrawerAdapter(Context context, String[] labels, int[] icons,
                                 Activity activity, DrawerLayout drawerLayout,
                                 ArrayAdapter<Contact> contactAdapter, List<Contact> contactSearchList,
                                 String title, int customerId, String filterKey, String sortOrder,
                                 AutoCompleteTextView searchView, String searchText, String mode) {
		this.labels = labels;
		this.icons = icons;
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.context = context;
		this.adapter = contactAdapter;
		// Takes a shallow copy into the static list, so later changes to contactList's contents do
		// not reach the caller's list.
		contactList = new ArrayList<>(contactSearchList);
		this.title = title;
		this.customerId = customerId;
		this.filterKey = filterKey;
		listActivity = new ListContactsActivity();
		contactManager = new ContactManager(this.context);
		this.mode = mode;
		selectedText = (TextView) this.activity.findViewById(R.id.item_selected);
		constants = new ColumnNames();
		this.sortOrder = sortOrder;
		this.searchText = searchText;
		this.searchView = searchView;
		strings = new MiscUtil(context);
	}

	/**
	 * Keeps a row's two views in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	static class ContactItemHolder {
		TextView label;
		ImageView icon;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, since the rows carry no other item object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ContactItemHolder holder = new ContactItemHolder();

		prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// stored as the tag. Otherwise the stored holder is reused and the freshly created one is
		// discarded.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.navigation_drawer_list_item_layout, viewGroup,
					false);
			holder.label = (TextView) convertView.findViewById(R.id.itemName);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else
			holder = (ContactItemHolder) convertView.getTag();

		holder.label.setText(labels[position]);
		holder.icon.setImageDrawable(context.getResources().getDrawable(icons[position]));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In sort mode only the label is remembered; this adapter runs no query for it.
				if(mode.equalsIgnoreCase("fromSort")){
					sortLabel = labels[position];
				} else if(mode.equalsIgnoreCase("fromFilter")){
					switch (position) {
					case 0:
						try {
							Log.d(logTag, "in clear filter");
                            // The loaded result replaces the static contactList shown below.
                            contactList = contactManager.loadContacts(customerId, filterKey);
						} catch (DataException e) {
							e.printStackTrace();
						}
                        // If loading throws, contactList keeps its previous value, yet the filters
                        // are still cleared and that list is shown.
                        drawerLayout.closeDrawer(AppConstants.toastGravity);
						// Clearing both maps and the search box resets all filter state, so the
						// next pick starts from an empty filters map.
						filters.clear();
						filterLabels.clear();
						searchView.setText("");
						listActivity.showContacts(contactList, context, activity);
						break;
					case 1:
						showPicker(position);
						break;
					case 2:
						showPicker(position);
						break;
					}
					
					// Runs as soon as showPicker returns, before the user picks, because the
					// dialog does not block. sortLabel therefore already holds this row's label
					// when the pick handler builds its summary key.
					if (position != 0) {
						sortLabel = labels[position];
					} else {

						selectedText.setText("");
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds and shows a list dialog for the given picker type. If loading throws, or the type is
	 * neither 1 nor 2, filterOptions stays the empty list created below and no dialog appears.
	 */
	private void showPicker(final int pickerType) {// 1 filters by company name, 2 by contact owner
		String name = "";
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		filterOptions = new ArrayList<>();
		
		Log.d(logTag, "customer id IS " + customerId);
		Log.d(logTag, "postn IS " + pickerType);
		 
		try {

			if (pickerType == 1) {
                filterOptions = contactManager.getAllContacts();
                name = strings.getLocalizedString(R.string.select_company_name);
			}
			else if (pickerType == 2) {
                filterOptions = contactManager.getContactSummaries(customerId, filterKey);
                name = strings.getLocalizedString(R.string.select_enquiry_status);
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
											if (pickerType == 1) {
												// The company branch stores the option text, while
												// the owner branch below stores the option's
												// position value as a string.
												filters.put("CompanyName", filterOptions.get(which).getText());
                                                // Re-queries with every stored filter plus the
                                                // current sort order and search text, so a new pick
                                                // combines with earlier ones.
                                                contactList = contactManager.filterContacts(customerId, filterKey, filters, sortOrder, searchText);
											} else if(pickerType == 2){
												filters.put("ContactOwner", String.valueOf(filterOptions.get(which).getPosition()));
                                                contactList = contactManager.filterContacts(customerId, filterKey, filters, sortOrder, searchText);
											}
										}catch (NullPointerException e){
											e.printStackTrace();
										}catch (DataException e) {
											e.printStackTrace();
										}

										adapter.notifyDataSetChanged();
										
										listActivity.showContacts(contactList, context, activity);
										drawerLayout.closeDrawer(AppConstants.toastGravity);

										selectedValue = selectableItems[which];
                                        String previousData = "";
                                        // Spaces become "*" in the map key and are turned back for
                                        // display. For example, sortLabel "Company Name" with pick
                                        // "X" gives key "Company*Name" and the text " (Company
                                        // Name - X)".
                                        String labelKey = sortLabel.replace(" ", "*");
                                        filterLabels.put(labelKey, selectedValue);

                                        // The summary lists every stored filter in HashMap
                                        // iteration order, which need not follow the order of the
                                        // picks.
                                        for (String key : filterLabels.keySet()) {
                                            previousData = previousData + " (" + key.replace("*", " ") + " - " + filterLabels.get(key) + ")";
                                        }
										selectedText.setText(previousData);
										
										listActivity.showContacts(contactList, context, activity);
										drawerLayout.closeDrawer(AppConstants.toastGravity);

									}
								});
				builder.create().show();
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}
	}
}
