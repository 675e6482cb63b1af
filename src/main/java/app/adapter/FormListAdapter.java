/*
 * Binds a list of Product3 records into form rows for a RecyclerView, using one of two layouts
 * chosen by the mode passed to the constructor. In mode 1 a row shows three text fields, and a tap
 * opens AddFormActivity with the record's product number. In mode 0 a row shows one title with a
 * reformatted date, and a tap opens FormDetailsActivity with the whole record as an extra. The
 * list is held by reference, so changes the caller makes to it appear once the adapter is
 * notified.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.forms.AddFormActivity;
import com.vallafen.forms.FormDetailsActivity;

import app.model.Product3;
import app.util.MiscUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.FormViewHolder> {

    String logTag = "FormListAdapter";
    Context context;
    ArrayList<Product3> forms;
    /**
     * MiscUtil instance used only to parse the summary timestamp in mode 0.
     */
    MiscUtil dataStore;
    /**
     * Selects the binding: 1 for the edit layout, 0 for the details layout; any other value leaves
     * rows unbound and without a click handler.
     */
    int mode;

    public FormListAdapter(Context mcontext, ArrayList<Product3> mforms, int mmode){
        context = mcontext;
        forms = mforms;
        mode = mmode;
        dataStore = new MiscUtil(mcontext);
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row's XML layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.form_list_item, null);
        return new FormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FormViewHolder holder, int position) {
        // Any exception while binding is caught below and only printed, so a bad record leaves its
        // row partly filled rather than stopping the list.
        try {
            if(mode == 1) {
                Log.e(logTag, "from value 1");
                holder.nameText.setText(forms.get(position).getNotes());
                holder.descText.setText(forms.get(position).getLabel());
                holder.dateText.setText(forms.get(position).getSummary());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e(logTag, "open AddFormActivity");

                        Intent viewForm = new Intent(context, AddFormActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("fromActivity", 0);
                        // The receiving activity gets fromActivity 0 and the record's product
                        // number as formMasterId.
                        bundle.putInt("formMasterId", forms.get(position).getProductNumber());
                        viewForm.putExtras(bundle);
                        context.startActivity(viewForm);
                    }
                });
            }
            else if(mode == 0)
            {
                Log.e(logTag, "from value 0");
                String title = forms.get(position).getModel();
                // Falls back to the colour field when the model is null or empty, since
                // TextUtils.isEmpty treats both alike.
                if(TextUtils.isEmpty(title))
                {
                    title = forms.get(position).getColor();
                }
                holder.nameText.setText(title);
                // Mode 0 has no description line, so the view is removed from layout rather than
                // left blank.
                holder.descText.setVisibility(View.GONE);
                try {
                    if(forms.get(position).getSummary() != null)
                    {
                        // The summary is read as a "yyyy-MM-dd HH:mm:ss" timestamp and shown as
                        // day and short month name.
                        Date dt = dataStore.parseDate(forms.get(position).getSummary(), "yyyy-MM-dd HH:mm:ss");
                        holder.dateText.setText(new SimpleDateFormat("dd MMM").format(dt));
                    }
                }
                catch (Exception ex) {
                    Log.e("Exceptn in date ", ""+ex.getMessage());
                    // If parsing fails, the raw summary string is shown instead of a blank date.
                    holder.dateText.setText(forms.get(position).getSummary());
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(logTag, "open FormDetailsActivity");

                        Intent viewForm = new Intent(context, FormDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole record travels as a Serializable extra rather than just an id.
                        bundle.putSerializable("formVO", forms.get(position));
                        viewForm.putExtras(bundle);
                        context.startActivity(viewForm);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(forms != null) {
            return forms.size();
        }
        else return 0;
    }

    /**
     * Caches the three text views of one row so binding does no further lookups.
     */
    public class FormViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, descText, dateText;

        public FormViewHolder(View v) {
            super(v);
            nameText = (TextView)v.findViewById(R.id.formname_tv);
            descText = (TextView)v.findViewById(R.id.form_desc);
            dateText = (TextView)v.findViewById(R.id.date);
        }
    }
}
