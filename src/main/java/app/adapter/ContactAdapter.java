/*
 * Shows Contact items in a ListView with one row layout, recycling rows through a view holder kept
 * in each row's tag. Each bind sets the name and number text. It also attaches a click listener
 * that opens ViewContactDetailsActivity for that contact, and a touch listener that leaves the
 * click path intact.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Contact;
import app.util.MiscUtil;
import com.vallafen.R;
import com.vallafen.contact.ViewContactDetailsActivity;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Contact> {
    SharedPreferences prefs;
    Context context;
    List<Contact> contacts;


    public ContactAdapter(Context context, int layoutResourceId, List<Contact> contacts) {
        super(context, layoutResourceId, contacts);
        this.context = context;
        this.contacts = contacts;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;

        // A new holder is made on every call, but it is replaced by the tagged one when a row is
        // reused, so only freshly inflated rows look up their views.
        ContactViewHolder holder = new ContactViewHolder();
        // Reloaded from the "Vallafen" preferences on every bind.
        prefs = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.fragment_list_contacts, parent, false);
            holder.name = (TextView) row.findViewById(R.id.contact_name);
            holder.number = (TextView) row.findViewById(R.id.contact_number);
            row.setTag(holder);
        } else {
            holder = (ContactViewHolder) row.getTag();
        }

        final Contact contact = getItem(position);
        // getFirstName() is shown with HTML stripped by MiscUtil.stripHtml, and getLastName() goes
        // into the number field unchanged.
        holder.name.setText(MiscUtil.stripHtml((contact.getFirstName())));
        holder.number.setText(contact.getLastName());


        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewContactDetailsActivity.class);
                // The detail screen gets the contact's getNumber() as a string extra named
                // "contactId".
                intent.putExtra("contactId", String.valueOf(contact.getNumber()));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and the stored context may be any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });

        return row;
    }

    static class ContactViewHolder {
        TextView name;
        TextView number;

    }
}
