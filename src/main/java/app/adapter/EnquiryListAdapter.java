/*
 * Binds a list of Catalog records to enquiry rows, showing each row's date, buyer name, order id,
 * status, rupee total and, for records tagged "Pending Upload", a delete button. The mode read
 * from the session at construction chooses whether the status comes from the title or the
 * subtitle. A row tap writes that mode back to the session and opens ViewEnquiryDetailsActivity
 * with the enquiry number. A delete asks for confirmation, removes the record through EnquiryDao,
 * has the hosting ListEnquiriesActivity drop the row, then refreshes the adapter.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.exception.DataException;
import app.model.Catalog;
import app.repository.EnquiryDao;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.enquiry.ListEnquiriesActivity;
import com.vallafen.enquiry.ViewEnquiryDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EnquiryListAdapter extends android.widget.ArrayAdapter<Catalog> {
  /**
   * Only compared against the title and subtitle further down; the matching branches have empty
   * bodies.
   */
  String statusNotSeen = "Not seen";
  /**
   * Reassigned on every getView; ConfirmDeleteListener reads it through the adapter, which works
   * because a delete button only exists once its row has been bound.
   */
  EnquiryDao enquiryRepo;
  MiscUtil dateHelper;
  /**
   * 0 selects title-based status and flag 0 on tap; any other value selects subtitle and flag 1.
   */
  int mode;
  SessionManager session;
  private String logTag = "EnquiryListAdapter";
  /**
   * Cast to ListEnquiriesActivity when a delete is confirmed, so deletion needs the adapter to be
   * created by that activity.
   */
  Context context;
  MiscUtil utils;

  public EnquiryListAdapter(Context context, int textViewResourceId, List<Catalog> objects, int mode) {
    super(context, textViewResourceId, objects);
    this.context = context;

    this.mode = mode;
    session = new SessionManager(context);
    // the stored activity flag replaces the passed mode
    this.mode = session.getActivityFlag();

    // Used by DeleteClickListener to fetch the localized dialog strings.
    utils = new MiscUtil(this.context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    enquiryRepo = new EnquiryDao(context);

    // A recycled row is reused as is, so every field set below must be set in all branches to
    // avoid showing the previous enquiry's values.
    View v = convertView;

    if (v == null) {
      LayoutInflater vi;
      vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // attachToRoot is false because the ListView adds the row itself.
      v = vi.inflate(R.layout.list_enquiries, parent, false);

    }

    final Catalog enquiry = getItem(position);
    dateHelper = new MiscUtil(context);

    // The path field holds the timestamp text; a null result means it did not match this pattern.
    Date enquiryDate = dateHelper.parseDate(enquiry.getPath(), "yyyy-MM-dd HH:mm:ss");

    TextView dateText = (TextView) v.findViewById(R.id.list_enquiries_dateadded_text);

    // A parsed date is shown as day and short month name in the default locale; otherwise the raw
    // text is shown unchanged.
    if (enquiryDate != null) {
      SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
      dateText.setText(sdf.format(enquiryDate));
    }
    else {
      dateText.setText(enquiry.getPath());
    }

    ((TextView) v.findViewById(R.id.list_enquiries_buyer_name_text))
            .setText(MiscUtil.stripHtml((enquiry.getProfile().getOfficeAddress())));
    ((TextView) v.findViewById(R.id.list_enquiries_order_id_text)).setText(
            String.valueOf(enquiry.getPrefix() + enquiry.getAlias()));

        // The total below is parsed with Double.parseDouble, so region must hold numeric text or
        // binding throws.
        TextView statusText = (TextView) v.findViewById(R.id.list_enquiries_status_text);

    Log.d(logTag, "flag " + mode);
    // Besides setting the text, this copies the chosen status into the record's kind.
    if (mode == 0) {
        statusText.setText(enquiry.getTitle());
        enquiry.setKind(enquiry.getTitle());
    } else {
        statusText.setText(enquiry.getSubtitle());
        enquiry.setKind(enquiry.getSubtitle());
    }

    ((TextView) v.findViewById(R.id.list_enquiries_total_text)).setText(
        "\u20B9 " + String.format("%.2f", Double.parseDouble(enquiry.getRegion())));

    ImageButton btnDeleteEnquiry = (ImageButton) v.findViewById(R.id.list_enquiries_btn_delete);
    // getTag must be non-null here; both branches set visibility so a recycled row does not keep a
    // visible button.
    if (enquiry.getTag().equals("Pending Upload")) {
      btnDeleteEnquiry.setVisibility(View.VISIBLE);
    }
    else {
      btnDeleteEnquiry.setVisibility(View.GONE);
    }

    //white background
    v.setBackgroundColor(Color.parseColor("#FFFFFF"));

    if (enquiry.getSubtitle() != null && enquiry.getSubtitle().equals(statusNotSeen)) {

    }
    if (enquiry.getTitle() != null && (enquiry.getTitle().equals(statusNotSeen))) {

    }

    // A new listener is made on each bind so it carries this row's record and position, not those
    // of an earlier use of the view.
    btnDeleteEnquiry.setOnClickListener(new DeleteClickListener(EnquiryListAdapter.this, enquiry, position));

    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mode == 0) {
          Intent intent = new Intent(context, ViewEnquiryDetailsActivity.class);
          // Set our extras
          intent.putExtra("enquiry_id", String.valueOf(enquiry.getNumber()));
          // Re-stores the current mode so the details screen and this list agree; any non-zero
          // mode is stored as 1.
          session.setActivityFlag(0);
          context.startActivity(intent);
        } else {
          Intent intent = new Intent(context, ViewEnquiryDetailsActivity.class);
          // Set our extras
          intent.putExtra("enquiry_id", String.valueOf(enquiry.getNumber()));
          session.setActivityFlag(1);
          context.startActivity(intent);
        }
      }
    });

    return v;
  }

  /**
   * Static, so it holds the adapter, record and position captured at bind time and reaches the
   * context, helpers and DAO through the adapter.
   */
  static class DeleteClickListener implements View.OnClickListener {
    final EnquiryListAdapter adapter;
    final Catalog enquiry;
    final int position;

    DeleteClickListener(EnquiryListAdapter adapter, Catalog enquiry, int position) {
      this.adapter = adapter;
      this.enquiry = enquiry;
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.context);
      alertDialog
              .setTitle(adapter.utils.getLocalizedString(R.string.ok))
              .setMessage(R.string.delete_item)
              .setPositiveButton(adapter.utils.getLocalizedString(R.string.yes), new ConfirmDeleteListener(this))
              .setNegativeButton(adapter.utils.getLocalizedString(R.string.no), new CancelDeleteListener(this));

      // The dialog only offers the choice; nothing is removed until Yes is pressed.
      AlertDialog dialog = alertDialog.create();
      dialog.show();
    }


    //When No is pressed
    static class CancelDeleteListener implements DialogInterface.OnClickListener {
      final DeleteClickListener deleteListener;
      CancelDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // No (the negative button) only closes the dialog; the list and the database are left as
        // they are.
        dialog.dismiss();
      }
    }

    //when Yes is pressed
    static class ConfirmDeleteListener implements DialogInterface.OnClickListener {
      final DeleteClickListener deleteListener;
      ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          // A DataException is caught without action, so the row below is still removed from the
          // list even if the database delete failed.
          deleteListener.adapter.enquiryRepo.deleteEnquiry(deleteListener.enquiry.getNumber());
        }
        catch (DataException de) {

        }

        // The removal goes through the activity that shows the list.
        ((ListEnquiriesActivity) deleteListener.adapter.context).removeEnquiry(deleteListener.position);
        // Runs after the activity removes the row so the list redraws without it.
        deleteListener.adapter.notifyDataSetChanged();
      }
    }
  }
}
