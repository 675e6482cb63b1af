/*
 * Renders each MenuNode as a lead row in a list, reading its generic fields as lead data:
 * getIconPath and getIcon as added and modified timestamps, getNote as contact, getHref as
 * company, getUrl as value, getSummary as a delete flag and getSortIndex as a status. getView
 * reuses row views through a holder kept in the view tag, reformats both timestamps, and binds
 * fresh listeners on every call. The delete button opens a confirmation dialog that deletes
 * through LeadRepository2 and refreshes the list. A row tap opens ViewLeadDetailsActivity with the
 * lead's number, and applyStatusIndicator tints a circle drawable with one entry of statusColors.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallafen.R;
import com.vallafen.lead.ListLeadsActivity;
import com.vallafen.lead.ViewLeadDetailsActivity;

import app.exception.DataException;
import app.lead.data.LeadRepository2;
import app.model.MenuNode;
import app.util.MiscUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeadListAdapter extends ArrayAdapter<MenuNode> {
	Context context;
	/**
	 * This is the same list passed to ArrayAdapter, so changes made to it are drawn after
	 * notifyDataSetChanged.
	 */
	public List<MenuNode> leads;
	MiscUtil helper;
	SharedPreferences preferences;
	/**
	 * These are color resource ids, not resolved colors. getView passes index 1 for sort index 1
	 * and index 0 for sort index 2.
	 */
	int[] statusColors= new int[]{R.color.green,R.color.yellow,R.color.red};

	public LeadListAdapter(Context context, int layoutResourceId, List<MenuNode> items) {
		super(context, layoutResourceId, items);
		this.context = context;
		helper=new MiscUtil(this.context);
		this.leads = items;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LeadViewHolder holder = new LeadViewHolder();
		// Read again on every bind; the row click listener below takes the organization id from
		// it.
		preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
		// A new row finds its views once and stores the holder in its tag. A recycled row takes
		// its holder from the tag, and the holder made above is dropped.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_leads, parent, false);
			holder.contactNameView = (TextView) convertView.findViewById(R.id.list_lead_contact_person_name_text);
			holder.companyNameView = (TextView) convertView.findViewById(R.id.list_lead_company_name_text);
			holder.valueView = (TextView) convertView.findViewById(R.id.list_lead_estimated_value_text);
			holder.addedDateView = (TextView) convertView.findViewById(R.id.list_lead_date_added_text);
			holder.modifiedDateView = (TextView) convertView.findViewById(R.id.list_lead_date_modified_text);
			holder.statusView= (TextView) convertView.findViewById(R.id.leadCheckInStatus);
			convertView.setTag(holder);
		} else {
			holder = (LeadViewHolder) convertView.getTag();
		}
		final MenuNode lead = getItem(position);
		helper =new MiscUtil(context);
		// Both timestamps must match "yyyy-MM-dd HH:mm:ss" to parse; parsed values are shown as
		// the day plus a short month name.
		final Date addedDate = helper.parseDate(lead.getIconPath(), "yyyy-MM-dd HH:mm:ss");
		final Date modifiedDate = helper.parseDate(lead.getIcon(), "yyyy-MM-dd HH:mm:ss");
		if (addedDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
			String dateString = sdf.format(addedDate);
			holder.addedDateView.setText(dateString);
		} else {
			// When parsing gives null, the raw string is shown as it is.
			holder.addedDateView.setText(lead.getIconPath());
		}
		if (modifiedDate != null) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM");
			String dateString1 = sdf1.format(modifiedDate);
			holder.modifiedDateView.setText(dateString1);
		} else {
			holder.modifiedDateView.setText(lead.getIcon());
		}
		holder.contactNameView.setText(MiscUtil.stripHtml(lead.getNote()));
		holder.companyNameView.setText(MiscUtil.stripHtml(lead.getHref()));

		holder.valueView.setText(lead.getUrl());

		ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.list_lead_btn_delete);

		// A summary of exactly "0" shows the delete button; any other value hides it. A recycled
		// row resets the button either way.
		String tag = lead.getSummary();

		if (tag.equals("0")) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		// Sort index 1 gives the yellow dot, 2 gives the green one. Any other value makes the dot
		// INVISIBLE, so it keeps its space in the layout.
		if(lead.getSortIndex()==1)
		{
			applyStatusIndicator(holder,1);
		}
		else if(lead.getSortIndex()==2)
		{
			applyStatusIndicator(holder,0);
		}
		else {
			holder.statusView.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind and captures this call's lead and position, so a
		// recycled row acts on the item it now shows.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(helper.getLocalizedString(R.string.delete))
						.setMessage(R.string.delete_item)
						.setPositiveButton(helper.getLocalizedString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								LeadRepository2 repository = new LeadRepository2(context);
								// The lead is deleted by its number. A DataException is caught
								// with no action, so the row removal below runs whether or not the
								// delete succeeded.
								try {
									repository.deleteLead(lead.getNumber());
								} catch (DataException e) {
								}
								ListLeadsActivity leadsActivity = new ListLeadsActivity();
								leadsActivity.removeLead(position);
								notifyDataSetChanged();
							}
						}).setNegativeButton(helper.getLocalizedString(R.string.no), new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewLeadDetailsActivity.class);
				// The organization id falls back to an empty string when the preference is
				// missing, and both extras are sent as strings.
				intent.putExtra("organizationId", String.valueOf(preferences.getString("organization_Id", "")));
				intent.putExtra("leadId", String.valueOf(lead.getNumber()));
				context.startActivity(intent);
			}
		});
		// Returning false leaves the touch unconsumed, so the click listener above still fires.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Loads circle_transparent and tints it with SRC_IN, so only its painted pixels take the
	 * status color, then sets it as the status view's background. The version checks use the
	 * theme-aware getDrawable and getColor overloads where the API level has them. selectedStatus
	 * must be 0 to 2.
	 */
	private void applyStatusIndicator(LeadViewHolder holder, int selectedStatus)
	{
		holder.statusView.setVisibility(View.VISIBLE);

		Drawable ovalDrawable;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ovalDrawable = context.getResources().getDrawable(R.drawable.circle_transparent, null);
		} else {
			ovalDrawable = context.getResources().getDrawable(R.drawable.circle_transparent);
		}
		int selectedColor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			selectedColor= context.getResources().getColor(statusColors[selectedStatus], null);
			ovalDrawable.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));
		} else {

			selectedColor= context.getResources().getColor(statusColors[selectedStatus]);
			ovalDrawable.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));
		}
		holder.statusView.setBackground(ovalDrawable);
	}
	/**
	 * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
	 */
	static class LeadViewHolder {
		TextView contactNameView;
		TextView companyNameView;
		TextView valueView;
		public TextView addedDateView;
		public TextView modifiedDateView;
		public TextView statusView;
	}
}
