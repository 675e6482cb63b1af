/*
 * Fills a navigation drawer list with one row per label and icon, and in sort mode turns a tap on
 * one of the first three rows into an ascending/descending choice dialog. The tapped row picks the
 * sort key (title, amount or reference) and the dialog choice picks the direction. sortItems then
 * reorders the adapter's payment list in place, and that list is handed to a ListPaymentsActivity
 * instance for display. After a choice the drawer closes and a header label in the host activity
 * shows the row label and the sort direction.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.vallafen.R;
import com.vallafen.payment.ListPaymentsActivity;

import app.db.AppConstants;
import app.model.Payment2;
import app.payment.PaymentStore;
import app.util.MiscUtil;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NavigationDrawerAdapter2 extends BaseAdapter {

	    String[] labels;
	    int[] icons;
	    Activity activity; 
	    Context context;

	    int sortAscending = 1;
	    /**
	     * Set to 1 for ascending and 0 for descending just before each sortItems call; sortItems
	     * treats any value other than 1 as descending.
	     */
	    int sortMode = 0;
	    String sortLabel= "";
	    
	    Date lastUpdated = new Date();
	    String selectedFilterName = "";
	    String selectedSortName = "";
	    String filterKey ;
	    String sortValue ;
	    int savedValue;
	    String mode;
	    PaymentStore resourceHelper;
	    private final SessionManager appPrefs;	    
	    SharedPreferences prefs;
	    /**
	     * Static, so every instance shares it; each constructor call replaces it with a new
	     * ArrayList copy of the list passed in, so sorting never reorders the caller's list.
	     */
	    public static List<Payment2> sortedItemMaps = new ArrayList<Payment2>();
	    ListPaymentsActivity paymentsActivity;
	    TextView selectedLabel;
	    private final LinearLayout selectedLayout;
	    MiscUtil stringHelper;
	    ArrayAdapter<Payment2> listAdapter;
	    private DrawerLayout drawerLayout;

	    public NavigationDrawerAdapter2(Context context, String[] labels, int[] icons,Activity activity,
	    DrawerLayout drawerLayout, ArrayAdapter<Payment2> listAdapter,int savedValue,List<Payment2> sortedItemMaps,String filterKey,String sortValue,String mode) {
			super();
			this.labels = labels;
			this.icons = icons;
			this.activity=activity;
			this.drawerLayout=drawerLayout;
			this.context = context;
			this.listAdapter = listAdapter;
			this.savedValue =savedValue;
			this.appPrefs = new SessionManager(context);
			// The savedValue argument is overwritten here by the flag held in SessionManager.
			this.savedValue = appPrefs.getActivityFlag();
			this.sortedItemMaps = new ArrayList<Payment2>(sortedItemMaps);
			this.filterKey = filterKey;
			this.sortValue =String.valueOf(sortValue);
			this.paymentsActivity = new ListPaymentsActivity();
			this.resourceHelper = new PaymentStore(this.context); 
			this.mode=mode;
			// Both views are looked up once in the host activity's current layout, so that layout
			// must already be set when the adapter is built; they are updated after each sort
			// choice.
			this.selectedLabel = (TextView) this.activity.findViewById(R.id.item_selected);
			this.selectedLayout =(LinearLayout) this.activity.findViewById(R.id.item_selected_layout);
			this.stringHelper = new MiscUtil(context);
		}
			
		@Override
		public int getCount() {
			// One row per label; icons needs at least as many entries, because getView indexes it
			// by the same position.
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position itself, not a label or model object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		static class ViewHolder{
			TextView label;
			ImageView icon;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The fresh holder is kept only when a row is inflated; for a recycled row it is
			// replaced by the holder stored in the row's tag, so rebinding skips findViewById.
			ViewHolder holder=new ViewHolder();
			prefs = context.getSharedPreferences("Vallafen",context.MODE_PRIVATE);   
			if(convertView==null)
			{
				LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View itemView=layoutInflater.inflate(R.layout.navigation_drawer_list_item_layout, parent, false);
				holder.label	   = (TextView)itemView.findViewById(R.id.itemName);
				holder.icon		   = (ImageView)itemView.findViewById(R.id.image);		
				convertView=itemView;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.label.setText(labels[position]);
			holder.icon.setImageDrawable(context.getResources().getDrawable(icons[position]));

			// The listener is reattached on every bind, so a recycled row always captures its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only sort mode acts: rows 0, 1 and 2 open the same dialog with their
					// position as the sort key, and the tapped label is recorded for the header
					// even for later rows, which open no dialog.
					if(mode.equalsIgnoreCase("fromSort")) {
						if(position== 0) {
							showSortDialog(position); 										
						}else if(position==1) {
							showSortDialog(position);												
						}else if(position==2) {
							showSortDialog(position);									
						}
						selectedFilterName = labels[position]; 
					}else if(mode.equalsIgnoreCase("fromFilter")) {
					//filter section...
					}							
				}
			});			
			return convertView;
		}

		private void showSortDialog(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Choice index 0 is ascending and index 1 descending; the switch below maps them to
		// sortMode 1 and 0.
		final CharSequence[] items = {stringHelper.getLocalizedString(R.string.ascending),stringHelper.getLocalizedString(R.string.descending) };
		builder.setTitle(stringHelper.getLocalizedString(R.string.sort));
		// -1 preselects nothing, so the first tap on either choice fires this listener.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int item) {                    	 
		switch (item) {
		case 0:/*Ascending Order*/
			sortMode = 1;
			// Sorts the shared list in place, then redisplays it through the ListPaymentsActivity
			// instance.
			sortItems(sortedItemMaps, sortMode,position);
			Log.d("Navigation Drawer","Size is "+sortedItemMaps.size());
			paymentsActivity.showPayments(sortedItemMaps, context, activity);
			break;
		case 1:
			sortMode = 0;
			sortItems(sortedItemMaps, sortMode,position);
			paymentsActivity.showPayments(sortedItemMaps, context, activity);
			Log.d("Navigation Drawer","list and adapter"+sortedItemMaps.size()+" "+listAdapter);
			break;		
		}
		dialog.dismiss();                               
		drawerLayout.closeDrawer(AppConstants.toastGravity); 
		
		selectedSortName = items[item].toString();
		// Shows, e.g., "(<tapped row label> - <localized ascending text>)" and makes the header
		// row visible.
		selectedLabel.setText("("+selectedFilterName+" - "+selectedSortName+")");
		selectedLayout.setVisibility(View.VISIBLE);

		}
		});

		AlertDialog alert = builder.create();
		alert.show();                   
		}

		/**
		 * Position picks the key: 0 title, 1 amount, 2 reference; any other position leaves the
		 * list as it was. Titles and references compare case-insensitively, and Collections.sort
		 * is stable, so equal keys keep their earlier relative order.
		 */
		private void sortItems(List<Payment2> list,int sortOrder,int position) {
		if(position==0){	
		if(sortOrder == 1 ){ 
			Collections.sort(list,new Comparator<Payment2>(){
			@Override
			public int compare(Payment2 lhs, Payment2 rhs) {
				return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
			}}
		);
		}else{
		Collections.sort(list,new Comparator<Payment2>(){
		@Override
		public int compare(Payment2 lhs, Payment2 rhs) {
			return rhs.getTitle().compareToIgnoreCase(lhs.getTitle());
		}}
			);
		}
		}else if(position==1){
		if(sortOrder == 1 ){
			Collections.sort(list,new Comparator<Payment2>(){
			@Override
			public int compare(Payment2 lhs, Payment2 rhs) {								
					// Compares with > in both directions; e.g. amounts 5, 2, 9 come out 2, 5, 9.
					if(lhs.getAmount() > rhs.getAmount()){
					  return 1;
					}
					else if(rhs.getAmount() > lhs.getAmount()){
						return -1;
					}
					else{
						return 0;
					}
				}
			}

			);
		}else{
			Collections.sort(list,new Comparator<Payment2>(){
			@Override
			public int compare(Payment2 lhs, Payment2 rhs) {
					// Operands are swapped for descending order: 5, 2, 9 come out 9, 5, 2.
					if(rhs.getAmount() > lhs.getAmount()){
						  return 1;
					}
					else if(lhs.getAmount() > rhs.getAmount()){
							return -1;
					}
					else{
							return 0;
					}
					}
			});
		}
		}else if(position==2){
			if(sortOrder == 1 ){
				Collections.sort(list,new Comparator<Payment2>(){
				@Override
				public int compare(Payment2 lhs, Payment2 rhs) {
					return lhs.getReference().compareToIgnoreCase(rhs.getReference());
				}}

				);
			}else{
				Collections.sort(list,new Comparator<Payment2>(){
				@Override
				public int compare(Payment2 lhs, Payment2 rhs) {
					return rhs.getReference().compareToIgnoreCase(lhs.getReference());
					}
				}
				);
			}
			}

		}
}
