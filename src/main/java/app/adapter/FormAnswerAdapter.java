/*
 * Binds a list of SchemeResult answers to RecyclerView rows. Each row shows the Cart name as its
 * label and the answer text formatted according to the question kind that getCartTotal returns.
 * LOCATION answers get their own layout with a MapView, which getItemViewType selects as view type
 * 1. Every other kind uses the plain answer layout. Binding runs in two stages: it first fills
 * valueView, then sets which buttons and images are visible. Phone and email buttons copy their
 * row's answer into the shared phone or email field before calling performAction, which starts a
 * call, sms or email intent.
 */
package app.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.util.ViewImageActivity;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import app.model.Cart;
import app.model.SchemeResult;
import app.util.MiscUtil;
import app.widget.QuestionTypes;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormAnswerAdapter extends RecyclerView.Adapter<FormAnswerAdapter.AnswerHolder>{

    /**
     * performAction casts this to Activity for the CALL_PHONE check. If it is not an Activity, the
     * cast throws and performAction's catch only prints the trace.
     */
    Context context;

    /**
     * Kept by reference, not copied. getItemCount treats null as empty, but getItemViewType,
     * onBindViewHolder and the click listeners index it directly.
     */
    ArrayList<SchemeResult> answers;

    /**
     * Shared by every row. The call and sms listeners set phone just before use, and the email
     * listener sets email just before use.
     */
    String phone, email;

    /**
     * Formats TIME and DATE answers during binding.
     */
    MiscUtil helper;

    public FormAnswerAdapter(Context context, ArrayList<SchemeResult> answers){
        this.context = context;
        this.answers = answers;
        helper = new MiscUtil(context);
    }

    /**
     * Zoom is fixed at 15 through the builder call zoom; only the target changes.
     */
    private void moveCamera(GoogleMap googleMap, LatLng latLing) {
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLing)
                .zoom(15).build()));
    }

    /**
     * Splits on commas and keeps a part only if it is longer than two characters and is not the
     * text "null". Kept parts are rebuilt with commas between them, so "Main St,Springfield,12345"
     * comes back unchanged. "ab,null,Paris" gives "Paris", because case 3 appends "Paris", case 2
     * skips "null" and case 1 skips the two-letter "ab". With two parts, the second is inserted
     * with its own comma, so "Main St,Springfield" becomes "Main St,Springfield,". More than three
     * parts match no case and yield "-".
     */
    private String formatLocation(String val) {
        String[] location = val.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        // A value made only of commas splits to an empty array, so the switch is skipped and the
        // result falls to "-".
        if (location.length > 0) {
            // cases fall through so the parts end up joined in their original order
            switch (location.length) {
                case 3:
                    if (location[2] != null && location[2].length() > 2 && !location[2].equalsIgnoreCase("null")) {
                        stringBuilder.append(location[2]);
                    }
                case 2:
                    if (location[1] != null && location[1].length() > 2 && !location[1].equalsIgnoreCase("null")) {
                        stringBuilder.insert(0, location[1] + ",");
                    }
                case 1:
                    if (location[0] != null && location[0].length() > 2 && !location[0].equalsIgnoreCase("null")) {
                        stringBuilder.insert(0, location[0] + ",");
                    }
                    break;
            }


        }
        // Covers every case that kept no part: all parts too short or "null", more than three
        // parts, or an empty split.
        if (stringBuilder.length() <= 0) {
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    // which: 1 = call, 2 = sms, 3 = email
    @SuppressLint("MissingPermission")
    public void performAction(int which){
        try {
            if (which == 1) {
                String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                if (!MiscUtil.hasPermissions((Activity)context, permissions)) {
                    ActivityCompat.requestPermissions((Activity)context, permissions, 10101);
                }else{
                    // ACTION_CALL dials at once, which is why it runs only after the permission
                    // check. The SuppressLint covers this, since lint cannot see the check done
                    // through MiscUtil.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                }
            }else if(which == 2) {
                // smsto: opens a messaging app addressed to phone, with "Hi" prefilled as the
                // body.
                Uri sms_uri = Uri.parse("smsto:" + phone);
                Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                sms_intent.putExtra("sms_body", "Hi");
                context.startActivity(sms_intent);

            }else if(which == 3) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Hi");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_TEXT, "Hii ");
                intent.setType("message/rfc822");
                // The chooser lets the user pick an email app; the recipient array holds the
                // single address in email.
                context.startActivity(Intent.createChooser(intent, "Select Email Client"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public FormAnswerAdapter.AnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType: 0 for every kind except LOCATION, which gets the
        // map layout.
        if(viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_form_answer_item, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_answer_location_item, parent, false);
        }
        return (new FormAnswerAdapter.AnswerHolder(view));
    }

    @Override
    public void onBindViewHolder(final AnswerHolder holder, int position) {
        // Rows are recycled, so each branch below must set valueView itself. When JSON parsing
        // fails, the trace is printed and valueView keeps the text from the previous binding.
        final SchemeResult answer = answers.get(position);
        Cart question =  answer.getCart();
        holder.labelView.setText(question.getCartName());
        Log.e("Question is ", ""+question.getCartName());
        Log.e("Question is ", ""+answer.getSchemeMin());
        // TEXT is shown as it is, so a null or empty answer shows blank rather than " -".
        if(question.getCartTotal() == QuestionTypes.TEXT){
            holder.valueView.setText(answer.getSchemeName());
        }else if(question.getCartTotal() == QuestionTypes.TIME){
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 0) {
                holder.valueView.setText(helper.formatTime(answer.getSchemeName()));
            }else{
                holder.valueView.setText(" -");
            }
        }else if(question.getCartTotal() == QuestionTypes.DATE){
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 0) {
                holder.valueView.setText(helper.formatDate(answer.getSchemeName()));
            }else{
                holder.valueView.setText(" -");
            }
        }else if(question.getCartTotal() == QuestionTypes.ADDRESS) {
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 0) {
                String location = formatLocation(answer.getSchemeName());
                holder.valueView.setText(location);
            }else{
                holder.valueView.setText(" -");
            }
        }else if(question.getCartTotal() == QuestionTypes.MULTI_CHOICE) {
            // Requires more than four characters, so "[]" and similar short values show " -". The
            // value is parsed as an array of objects with an "answer" key. Several entries are
            // shown one per line, each followed by a newline, so [{"answer":"A"},{"answer":"B"}]
            // shows "A\nB\n". A single entry is shown without the newline.
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 4) {
                try {
                    JSONArray votes = new JSONArray(answer.getSchemeName());
                    if(votes.length() > 1) {
                        String ans = "";
                        for (int i = 0; i < votes.length(); i++) {
                            ans += votes.getJSONObject(i).getString("answer")+"\n";
                        }
                        holder.valueView.setText(ans);
                    }else{
                        JSONObject data = votes.getJSONObject(0);
                        holder.valueView.setText(data.getString("answer"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                holder.valueView.setText(" -");
            }
        }else if(question.getCartTotal() == QuestionTypes.LOCATION) {
            // The MapView is driven by hand: onCreate, then initialisation, getMapAsync and
            // onResume on each bind. An empty answer still runs onCreate and initialize but never
            // loads a map.
            holder.mapView.onCreate(null);
            try {
                MapsInitializer.initialize(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Answers look like "lat,lng" and are split at the last comma. Without a comma, the
            // whole value is the latitude and longitude stays 0. Text that is not numeric leaves
            // both at 0, so no marker is drawn.
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 0) {
                double latitude = 0, longitude = 0;
                try {
                if (answer.getSchemeName().contains(",")) {
                    // For "12.97,77.59", lastIndexOf(",") is 5, so latitude parses "12.97" and
                    // longitude parses "77.59".
                    latitude = Double.parseDouble(answer.getSchemeName().substring(0, answer.getSchemeName().lastIndexOf(",")));
                    longitude = Double.parseDouble(answer.getSchemeName().substring(answer.getSchemeName().lastIndexOf(",") + 1, answer.getSchemeName().length()));
                } else {
                    latitude = Double.parseDouble(answer.getSchemeName());
                }
                } catch (NumberFormatException e) {
                    latitude = 0;
                    longitude = 0;
                }
                final double lat = latitude, lng = longitude;
                holder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        // Both coordinates must be non-zero, so a point on the equator or the
                        // prime meridian gets no camera move or marker.
                        if (lat != 0 && lng != 0) {
                            LatLng sydney = new LatLng(lat, lng);
                            moveCamera(googleMap, sydney);
                            googleMap.addMarker(new MarkerOptions()
                                    .position(sydney)
                                    .title("")
                                    .draggable(true));
                            // The map toolbar is turned off only on maps that received a marker.
                            googleMap.getUiSettings().setMapToolbarEnabled(false);
                        }

                    }
                });
                holder.mapView.onResume();
            }
        }else if(question.getCartTotal() == QuestionTypes.SINGLE_CHOICE){
            // SINGLE_CHOICE and DROPDOWN are handled the same way. The value must be a JSON object
            // longer than four characters, and its "name" key is shown, or " -" when the key is
            // absent.
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 4) {
                try {
                    JSONObject data = new JSONObject(answer.getSchemeName());
                    if (data.has("name")) {
                        String ans = data.getString("name");
                        holder.valueView.setText(ans);
                    } else {
                        holder.valueView.setText(" -");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                holder.valueView.setText(" -");
            }
        }else if(question.getCartTotal() == QuestionTypes.DROPDOWN){
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 4) {
                try {
                    JSONObject data = new JSONObject(answer.getSchemeName());
                    if (data.has("name")) {
                        String ans = data.getString("name");
                        holder.valueView.setText(ans);
                    } else {
                        holder.valueView.setText(" -");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                holder.valueView.setText(" -");
            }
        }else{
            // Every other kind lands here, including PHONE, EMAIL and CAMERA, and shows the raw
            // answer or " -".
            if( answer.getSchemeName() != null && answer.getSchemeName().length() > 0) {
                holder.valueView.setText(answer.getSchemeName());
            }else{
                holder.valueView.setText(" -");
            }
        }

        // Second stage. CAMERA rows hide all three buttons and the text layout and show the image
        // instead. LOCATION rows skip this stage entirely.
        if(question.getCartTotal() == QuestionTypes.CAMERA){
            holder.callButton.setVisibility(View.GONE);
            holder.smsButton.setVisibility(View.GONE);
            holder.emailButton.setVisibility(View.GONE);
            holder.answerText.setVisibility(View.GONE);
            holder.answerImage.setVisibility(View.VISIBLE);
            // The answer is loaded as a local file path. A missing or unreadable file shows the
            // no_image drawable.
            if(answer.getSchemeName() != null && holder.answerImage != null){
                Picasso.with(context)
                        .load(new File(answer.getSchemeName()))
                        .placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(holder.answerImage);
                // Unlike the phone and email listeners, this one uses the answer captured at bind
                // time, not the adapter position at click time.
                holder.answerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ViewImageActivity.class);
                        intent.putExtra("image", answer.getSchemeName());
                        context.startActivity(intent);
                    }
                });
            }
        }else if(question.getCartTotal() != QuestionTypes.LOCATION){
            holder.answerText.setVisibility(View.VISIBLE);
            holder.answerImage.setVisibility(View.GONE);
            if(question.getCartTotal() == QuestionTypes.PHONE){
                holder.callButton.setVisibility(View.VISIBLE);
                holder.smsButton.setVisibility(View.VISIBLE);
                holder.emailButton.setVisibility(View.GONE);
                holder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the row at its current adapter position when clicked, so the
                        // number follows the item even if the list changed after binding. An empty
                        // or null number does nothing.
                        phone = answers.get(holder.getAdapterPosition()).getSchemeName();
                        if(phone != null && phone.length() > 0) {
                            performAction(1);
                        }
                    }
                });
                holder.smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phone = answers.get(holder.getAdapterPosition()).getSchemeName();
                        if(phone != null && phone.length() > 0) {
                            performAction(2);
                        }
                    }
                });
            }else if(question.getCartTotal() == QuestionTypes.EMAIL) {
                // Set here at bind time, but the listener below overwrites email at click time, so
                // the value that counts is whichever row was tapped.
                email = answer.getSchemeName();
                holder.callButton.setVisibility(View.GONE);
                holder.smsButton.setVisibility(View.GONE);
                holder.emailButton.setVisibility(View.VISIBLE);
                holder.emailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        email = answers.get(holder.getAdapterPosition()).getSchemeName();
                        if(email != null && email.length() > 0) {
                            performAction(3);
                        }
                    }
                });
            }else if(question.getCartTotal() == QuestionTypes.CALENDAR || question.getCartTotal() == QuestionTypes.DATE) {
                // DATE and CALENDAR reuse callButton as a calendar icon. Its listener is cleared,
                // so tapping it does nothing.
                holder.callButton.setVisibility(View.VISIBLE);
                holder.smsButton.setVisibility(View.GONE);
                holder.emailButton.setVisibility(View.GONE);
                holder.callButton.setOnClickListener(null);
                Picasso.with(context)
                        .load(R.drawable.ic_calendar_white_24dp)
                        .into(holder.callButton);
            }else{
                // Any other kind hides all three buttons, because a recycled holder may still show
                // them from a PHONE or EMAIL row.
                holder.callButton.setVisibility(View.GONE);
                holder.smsButton.setVisibility(View.GONE);
                holder.emailButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(answers != null){
            return answers.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder, where 1 selects the location layout and 0 the plain
        // answer layout.
        if(answers.get(position).getCart().getCartTotal() == QuestionTypes.LOCATION){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Looks up views by id once per inflated layout. findViewById returns null for ids the layout
     * does not contain, and binding checks answerImage for null before loading into it.
     */
    public class AnswerHolder extends RecyclerView.ViewHolder {

        TextView labelView, valueView;

        ImageView callButton, smsButton, emailButton, answerImage;

        LinearLayout answerText;

        MapView mapView;

        public AnswerHolder(View itemView) {
            super(itemView);
            labelView = (TextView)itemView.findViewById(R.id.label);
            valueView = (TextView)itemView.findViewById(R.id.value);
            callButton = (ImageView)itemView.findViewById(R.id.call);
            emailButton = (ImageView)itemView.findViewById(R.id.email);
            smsButton = (ImageView)itemView.findViewById(R.id.sms);
            answerImage = (ImageView)itemView.findViewById(R.id.answerImage);
            answerText = (LinearLayout)itemView.findViewById(R.id.answerText);
            mapView = (MapView)itemView.findViewById(R.id.map);
        }
    }
}
