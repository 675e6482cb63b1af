/*
 * Drives a RecyclerView that shows one organization's profile: four fixed rows (header, custom
 * fields, order list, add-comment bar) followed by one row per entry in the organization's item
 * list. Each adapter position doubles as its view type, so onCreateViewHolder and onBindViewHolder
 * both switch on the position to pick the layout and the content. The header row wires the call,
 * email, map, edit and check-in/check-out actions. Check-in and check-out both go through
 * launchCheckInOut, which may first show a joint-working employee picker or demand a same-day
 * comment before opening CheckInOutActivity through the host fragment's launcher. addComment,
 * updateImage and updateLocation change the shared organization object and then rebind every row
 * with notifyDataSetChanged.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.customfield.CustomFieldWidget;
import app.customfield.WidgetUtils;
import app.exception.DataException;
import app.db.AppConstants;
import app.db.ColumnNames;
import app.location2.JointWorkingStore;
import app.location2.LocationHelper;
import app.location2.MultiChoiceDialogFragment;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Booking;
import app.model.Option;
import app.model.Organization;
import app.model.Product3;
import app.model.Shipment;
import app.organization.ActionListener;
import app.organization.OrganizationInteractor;
import app.task.TaskPresenter;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import com.vallafen.R;
import com.vallafen.helpers.network.dataclasses.JointWorkingDetail;
import com.vallafen.order.ListOrdersActivity;
import com.vallafen.order.ViewOrderDetailsActivity;
import com.vallafen.organization.CheckInOutActivity;
import com.vallafen.organization.EditMapOrganizationActivity;
import com.vallafen.organization.EditOrganizationActivity;
import com.vallafen.organization.OrganizationTabNavigationActivity;
import com.vallafen.organization.ViewProfileFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a single Organization for its whole life. The organizations list, loaded once in the
 * constructor, is read only by the index-3 lookups in the edit and check-in click handlers.
 */
public class OrganizationProfileAdapter extends RecyclerView.Adapter<OrganizationProfileAdapter.ProfileViewHolder> {
    Context context;
    List<Organization> organizations;
    TaskPresenter sellerStore;
    OrganizationInteractor organizationStore;
    /**
     * A viewMode of 0 shows the channel row and checks permission 0 for the order list; any other
     * value hides that row and checks permission 8. position is the index given by the caller,
     * which is written into the organization's key before the edit screen opens.
     */
    int viewMode,position;
    Organization organization;
    /**
     * Both are captured from the organization on each header bind and read later by the call and
     * email click listeners, so those actions use the values from the most recent bind.
     */
    String name,email;
    ArrayList<Booking> comments= new ArrayList<>();
    /**
     * Replaced on each header bind by the tasks for the organization's page id.
     */
    ArrayList<Shipment> sellers;
    private String tag="OrganizationProfileListRecyclerViewApadter";
    /**
     * Display format for order and comment timestamps: two-digit day, short month name, two-digit
     * year, and 12-hour time with an AM/PM marker.
     */
    SimpleDateFormat dateFormat;
    TaskListAdapter sellerAdapter ;
    private JointWorkingStore jointWorkingHelper;
    private MiscUtil utils;
    AlertHelper messageHelper = new AlertHelper();
    public final ViewProfileFragment host;
    /**
     * commentRequired is raised when check-out is blocked for lack of a same-day comment.
     * jointCheckIn, once set by startJointCheckIn, makes launchCheckInOut skip the employee picker
     * on every later check-in, because nothing in this class resets it.
     */
    public boolean commentRequired= false,jointCheckIn = false;
    SessionManager preferences;
    /**
     * Receives onAddComment from the save button and from a check-out blocked for lack of a
     * comment; every call site checks it for null first.
     */
    public ActionListener listener;

    /**
     * Builds the helper objects from the context and loads every route organization up front. If
     * that load throws DataException the list stays empty, so the edit and check-in handlers that
     * need index 3 do nothing.
     */
    public OrganizationProfileAdapter(Context context,Organization organization,ViewProfileFragment host ,int viewMode,ActionListener listener,int position) {
        this.context = context;
        this.host=host;
        this.organization=organization;
        this.utils = new MiscUtil(context);
        this.organizationStore =  new OrganizationInteractor(context);
        this.preferences = new SessionManager(context);
        this.sellerStore = new TaskPresenter(context);
        this.sectionBuilder =  new ColumnNames();
        sellers=new ArrayList<>();
        dateFormat=new SimpleDateFormat("dd MMM yy hh:mm a");
        organizations=new ArrayList<>();
        jointWorkingHelper =  new JointWorkingStore(context);
        try {
            organizations =  organizationStore.getAllRoutes();
        } catch (DataException e) {
            e.printStackTrace();
        }
        this.viewMode = viewMode;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        // The position is compared against the four fixed target types. A position that matches
        // none of them is treated as a comment row.
        if(position == AppConstants.ActivityTargetType.PROFILE.getType()){
            if(organization !=null) {
                // A page id of 0 skips the task lookup entirely and leaves the tasks section as
                // the layout defines it.
                if(organization.getPage() != 0){
                    sellers= sellerStore.getTasksByBuyer(organization.getPage());
                    if(sellers.size() > 0 ) {
                        holder.tasksLayout.setVisibility(View.VISIBLE);
                        // A fresh TaskListAdapter and vertical layout manager are attached on
                        // every header bind, so task changes appear after any
                        // notifyDataSetChanged.
                        sellerAdapter = new TaskListAdapter(context, sellers, "OutSide");
                        holder.tasksRecyclerView.setAdapter(sellerAdapter);
                        holder.tasksRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        sellerAdapter.notifyDataSetChanged();
                    }else{
                        holder.tasksLayout.setVisibility(View.GONE);
                    }
                }
                if(organization.getOfficeAddress() != null){
                    Log.e("orgvo id not ","null");
                }else{
                    Log.e("vo is null","yup");
                }
            }else{
                Log.e("Holder is null","yup");
            }

            // Failures while filling the name views are caught and printed, so the rest of the
            // header still binds.
            try {
                name=organization.getName();
                // A region of exactly "1", compared case-insensitively, puts the verified tick
                // drawable on the right side of the contact text.
                if("1".equalsIgnoreCase(organization.getRegion()) && organization.getRegion() != null){
                    holder.contactView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_verified_check_24 , 0); // right
                }
                holder.contactView.setText(organization.getName());
                // The office address is shown in the name view and parsed as HTML.
                holder.organizationNameView.setText(Html.fromHtml(organization.getOfficeAddress()));
            }catch (Exception e){
                e.printStackTrace();
            }

            if(viewMode == 0){
                holder.channelLayout.setVisibility(View.VISIBLE);
                StringBuilder label = new StringBuilder();
                // Joins the QR code, device code and serial number with "|", skipping any that are
                // null, empty or the literal text "null". For example "Q1", "D2" and "S3" give
                // "Q1|D2|S3". The separator is written before the device code and the serial even
                // when the QR code was skipped, so "D2" alone gives "|D2".
                if(organization.getQrCode() != null && organization.getQrCode().length() > 0 && !organization.getQrCode().equalsIgnoreCase("null") )
                label.append(organization.getQrCode());
                if(organization.getDeviceCode() != null && organization.getDeviceCode().length() > 0 && !organization.getDeviceCode().equalsIgnoreCase("null") ){
                    label.append("|");
                    label.append(organization.getDeviceCode());
                }
                if(organization.getSerialNumber() != null && organization.getSerialNumber().length() > 0 && !organization.getSerialNumber().equalsIgnoreCase("null")){
                    label.append("|");
                    label.append(organization.getSerialNumber());
                }
                holder.channelLevelView.setText(label);
            }else{
                holder.channelLayout.setVisibility(View.GONE);
            }

            // A missing code becomes an empty string, which makes the email listener show the
            // no-email toast.
            if(organization.getCode() != null){
                email=organization.getCode();
            }else{
                email="";
            }
            // Builds a space-separated address from company name, time zone, device id and street,
            // in that order. A non-empty subtitle appends the fixed word India, not the subtitle
            // itself. For example, company "A", street "B" and any subtitle give "A B India".
            String addr = "";
            if(organization.getCompanyName() != null && organization.getCompanyName().length() > 0) {
                addr = addr + organization.getCompanyName();
            }

            if(organization.getTimeZone() !=null && organization.getTimeZone().length() > 0){
                addr = addr + " " + organization.getTimeZone();
            }
            if(organization.getDeviceId() != null && organization.getDeviceId().length() > 0){
                addr = addr + " " + organization.getDeviceId();
            }

            if(organization.getStreet() !=null && organization.getStreet().length() > 0) {
                addr = addr + " " + organization.getStreet();
            }

            if(organization.getSubtitle() !=null && organization.getSubtitle().length() > 0){
                addr = addr + " India";
            }


            if(organization !=null) {
                if(organization.getCode()!=null)
                    holder.emailView.setText("" + Html.fromHtml(organization.getCode()));

                if(organization.getPinCode()!=null){
                    holder.sellerNameView.setText(organization.getPinCode());
                }
            }

            // Shows the joined address as HTML; it is blank when every part was missing.
            holder.addressView.setText("" + Html.fromHtml(addr));
            // A non-empty getWifiMac value is shown in the missing-fields view; otherwise that
            // view is removed from the layout.
            if(organization.getWifiMac() != null && organization.getWifiMac().length() > 0){
                holder.missingFieldsView.setVisibility(View.VISIBLE);
                holder.missingFieldsView.setText(organization.getWifiMac());
            }else{
                holder.missingFieldsView.setVisibility(View.GONE);
            }
            // Coordinates of exactly 0.0 and 0.0 mean no location has been saved, so the row
            // offers an update instead of a map. A null location falls through to the map branch.
            if(organization.getLocation() != null && organization.getLocation().getLatitude() == 0.0 && organization.getLocation().getLongitude() == 0.0){
                holder.locationView.setText(utils.getLocalizedString(R.string.update_location));
                holder.mapLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A sequence of 1 blocks location editing. Otherwise the current
                        // coordinates go to the map editor with request code 134, and the result
                        // is delivered to the hosting activity.
                        if(organization.getSequence() == 1){
                            Toast.makeText(context, R.string.no_update_location_access,Toast.LENGTH_SHORT).show();
                        }else {
                            double cli_lat, cli_long;
                            cli_lat = organization.getLocation().getLatitude();
                            cli_long = organization.getLocation().getLongitude();
                            Intent intent = new Intent(context, EditMapOrganizationActivity.class);
                            intent.putExtra("latitude", cli_lat);
                            intent.putExtra("longitude", cli_long);
                            ((Activity) context).startActivityForResult(intent, 134);
                        }
                    }
                });
            }else{
                holder.locationView.setText(utils.getLocalizedString(R.string.view_on_map));
                holder.mapLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Show the organization's location in a map application
                            double lati = organization.getLocation().getLatitude();
                            double longt = organization.getLocation().getLongitude();
                            String label=organization.getOfficeAddress();
                            // Builds a geo URI centred on the coordinates, with a query of
                            // "lat,long(label)" so map apps drop a labelled pin, and a zoom level
                            // of 16. Only the query part is encoded. If no app can handle it, a
                            // toast says so.
                            String uriBegin = "geo:" + lati + "," + longt;
                            String query = lati + "," + longt + "(" + label + ")";
                            String encodedQuery = Uri.encode(query);
                            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                            Uri gmmIntentUri = Uri.parse(uriString);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            context.startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            utils.showToast(context.getString(R.string.no_application_to_handle), true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            try {
                if(organization!=null){
                    if(organization.getOfficeWifi() !=null){
                        String strImg= organization.getOfficeWifi();
                        if(strImg!=null && !strImg.trim().equalsIgnoreCase("")) {
                            // Paths under /storage are loaded as local files; any other non-blank
                            // string is passed to Picasso as a URI. A failed load shows the shop
                            // placeholder, and a blank value leaves the image view unchanged.
                            if(strImg.startsWith("/storage"))
                                Picasso.with(context).load(new File(strImg)).fit().error(R.drawable.shop_1).into(holder.profilePicView);
                            else
                                Picasso.with(context).load(strImg).fit().error(R.drawable.shop_1).into(holder.profilePicView);
                        }
                    }
                }


                holder.profilePicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(organizations.size()>3) {
                            // Index 3 of the organizations list is read as the permission entry,
                            // so this needs at least four organizations; a shorter list does
                            // nothing here.
                            if(organizations.get(3).getOrderIndex() == 1) {
                                Intent intent = new Intent(context, EditOrganizationActivity.class);
                                preferences.setActivityFlag(0);
                                // This is the adapter's position field, not the bind parameter of
                                // the same name that shadows it, so the edit screen receives the
                                // index given to the constructor.
                                organization.setKey(OrganizationProfileAdapter.this.position);
                                intent.putExtra("organizationVO", organization);
                                context.startActivity(intent);
                                Log.d(tag, "compay and tac are " + organization.getOwner() + " , " + organization.getEmail());
                            }
                            else{
                                messageHelper.showAlert(context, "Not Allowed", "You are not allowed to edit  Organization", Boolean.FALSE);
                            }
                        }
                    }
                });
            }catch (Exception e){
                Log.e("Exception in ","ProfileListAdapter "+e.getMessage());
            }

            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Dials whatever getName returned at the last header bind. Without CALL_PHONE
                    // the click only requests that permission with request code 2 and places no
                    // call. The context must be an OrganizationTabNavigationActivity for that cast
                    // to succeed.
                    intent.setData(Uri.parse("tel:" + name));
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((OrganizationTabNavigationActivity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
                    } else {
                        context.startActivity(intent);
                    }

                }
            });
            holder.emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(email !=null && email.length() > 0) {
                        try {
                            // Opens a mailto chooser addressed to the stored code with a fixed
                            // subject and body; any launch failure is only printed.
                            Intent email1 = new Intent(Intent.ACTION_VIEW);
                            email1.setData(Uri.parse("mailto:"));
                            email1.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                            email1.putExtra(Intent.EXTRA_SUBJECT, "Hi");
                            email1.putExtra(Intent.EXTRA_TEXT, "Hello");
                            context.startActivity(Intent.createChooser(email1, "Select Email Client"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(context, R.string.no_email,Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.checkInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(organizations.size()>3){
                        // Same index-3 lookup as the profile picture handler: check-in is only
                        // offered when that entry's order index is 1, and fewer than four
                        // organizations does nothing.
                        if(organizations.get(3).getOrderIndex() == 1) {
                            // When flag 45 is set, check-in first requires being within
                            // getMaxLimit metres of the stored buyer location. That location is
                            // looked up by the label, which must parse as an integer id.
                            if(utils.isFlag45Set()){
                                Location startPoint = organizationStore.getOrganizationLocation(Integer.parseInt(organization.getLabel()));
                                int dist = utils.getMaxLimit();
                                boolean allowCheckIn =  LocationHelper.INSTANCE.isWithinDistance(startPoint,dist);
                                if(allowCheckIn){
                                    Log.i(tag,"distance less than "+dist);
                                    checkIn(holder);
                                }else{
                                    Log.i(tag,"distance more than "+dist);
                                    utils.showToast("You must be in "+dist+"m range of buyer's location" ,false);
                                }
                            }else{
                                checkIn(holder);
                            }
                        }else{
                            messageHelper.showAlert(context, "Not Allowed", "You are not allowed to checkIn/Out", Boolean.FALSE);
                        }
                    }
                }
            });
            holder.checkOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check-out has no index-3 permission check; checkOut applies its own location
                    // and status checks.
                    checkOut(holder);
                }
            });
            // Chooses between the check-in and check-out buttons from the stored check-in status.
            // With checkout type 1, an open check-in (count 1) shows check-out on every profile;
            // with type 0, only the profile whose page id equals the status position does. A null
            // status leaves both buttons as they were.
            try{
                OrganizationInteractor organizationInteractor = new OrganizationInteractor(context);
                Option option = organizationInteractor.getCheckInStatus();
                int check_out_type = organizationInteractor.getCheckoutType();
                Log.e("Last checkin is ",""+(option != null ?"Isnull":"Not null"));
                if(option!=null) {
                    if(check_out_type == 1 && option.getCount() == 1) {
                        holder.checkInButton.setVisibility(View.GONE);
                        holder.checkOutButton.setVisibility(View.VISIBLE);
                    }else if(check_out_type == 0 && option.getCount() == 1 &&  (option.getPosition() == organization.getPage())){
                        Log.e("Got into the ","2nd condition");
                        holder.checkOutButton.setVisibility(View.VISIBLE);
                        holder.checkInButton.setVisibility(View.GONE);
                    }else{
                        holder.checkOutButton.setVisibility(View.GONE);
                        holder.checkInButton.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else  if(position == AppConstants.ActivityTargetType.CUSTOM_FIELD.getType()){
            if(organization !=null){
                // Old widgets are removed first because the same holder can be bound again after
                // notifyDataSetChanged.
                if(holder.masterLayout.getChildCount() > 0){
                    holder.masterLayout.removeAllViews();
                }
                renderCustomFields(organization.getEntries(),holder.masterLayout);
            }else{
                Log.e(tag,"NOT ABLE TO SET CUSTOMFIELDS ");
            }
        }else if(position == AppConstants.ActivityTargetType.ORDER_LIST.getType()){
            // Without the permission chosen by viewMode, the whole order section is hidden.
            if( viewMode == 0 ? !preferences.checkPermission(0) : !preferences.checkPermission(8)){
                holder.orderListBuyerLayout.setVisibility(View.GONE);
            }else{
                holder.orderListBuyerLayout.setVisibility(View.VISIBLE);
                if(organization.getRecords().size() > 0){
                    // Rows are added only while the container is empty. Rebinding therefore never
                    // duplicates them, but it also keeps the first set of rows even if the records
                    // change later.
                    if(holder.orderListLayout.getChildCount() <= 0) {
                        for (int i = 0; i < organization.getRecords().size(); i++) {
                            View v =  LayoutInflater.from(context).inflate(R.layout.order_list_item_profile,null,false);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,// width
                                    LinearLayout.LayoutParams.WRAP_CONTENT// height
                            );
                            // Each order row gets the margin_10 dimension on its left, right and
                            // bottom, and no top margin.
                            params.setMargins((int)context.getResources().getDimension(R.dimen.margin_10),0,(int)context.getResources().getDimension(R.dimen.margin_10),(int)context.getResources().getDimension(R.dimen.margin_10));
                            v.setLayoutParams(params);

                            TextView tv_order_organization_name = (TextView) v.findViewById(R.id.organization_name);
                            TextView tv_order_id = (TextView) v.findViewById(R.id.order_id);
                            TextView tv_order_date = (TextView) v.findViewById(R.id.date);
                            TextView tv_order_total = (TextView) v.findViewById(R.id.order_total);
                            TextView tv_order_status = (TextView) v.findViewById(R.id.order_status);
                            // The record list is cast entry by entry, so it must hold only
                            // AttendanceRecord objects. Each row maps date to the name view,
                            // folder to the created time, key to the order id and address to the
                            // status.
                            final AttendanceRecord record = (AttendanceRecord) organization.getRecords().get(i);

                            tv_order_organization_name.setText(record.getDate());
                            // A null result from parseDate leaves the date text blank instead of
                            // throwing.
                            Date created_date  = utils.parseDate(record.getFolder(),"yyyy-MM-dd HH:mm:ss");
                            tv_order_date.setText(created_date == null ? "" : dateFormat.format(created_date));
                            tv_order_id.setText(String.valueOf(record.getKey()));
                            tv_order_status.setText(record.getAddress());
                            try{
                                // Shows the distance value as the order total, with two decimals
                                // in the default locale and the localized rupee symbol in front;
                                // in a dot-decimal locale 1234.5 becomes 1234.50. A formatting
                                // error leaves the total empty.
                                String strAmt = String.format("%.2f",record.getDistance());
                                tv_order_total.setText(utils.getLocalizedString(R.string.rupee_symbol)+strAmt);
                            }catch (Exception e){

                            }

                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Opens the order details using the record key, passed as a
                                    // string under order_id, after resetting the activity flag to
                                    // 0.
                                    Bundle bundle                   =     new Bundle();
                                    Intent view_order_detail_intent =     new Intent(context, ViewOrderDetailsActivity.class);
                                    int sync_status                 =     0;
                                    bundle.putString("order_id",String.valueOf(record.getKey()));
                                    view_order_detail_intent.putExtras(bundle);
                                    preferences.setActivityFlag(sync_status);
                                    context.startActivity(view_order_detail_intent);
                                }
                            });
                            holder.orderListLayout.addView(v);
                        }
                    }
                }
                else{
                    // The view-all text is set only when there are no records, where it reads "0"
                    // plus the localized orders word; otherwise it keeps its layout text.
                    holder.viewAllView.setVisibility(View.VISIBLE);
                    holder.viewAllView.setText("0 "+utils.getLocalizedString(R.string.orders));
                }
                holder.viewAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full order list and passes the office address under
                        // fromProfile.
                        Intent order_intent = new Intent(context,ListOrdersActivity.class);
                        order_intent.putExtra("fromProfile",organization.getOfficeAddress());
                        context.startActivity(order_intent);
                    }
                });
            }
        }
        else if(position == AppConstants.ActivityTargetType.ADD_COMMENT.getType()){
            // The save button only forwards to the listener, and it does nothing when no listener
            // was given.
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onAddComment();
                }
            });
        }else {
                final Booking commentVO;
                // Comment rows follow the four fixed rows, so position 4 maps to item 0, matching
                // the extra 4 counted in getItemCount. pos is fixed when the row is bound.
                final int pos = position-4;
                commentVO =  organization.getItems().get(pos);
                Log.d(tag,"size is "+organization.getItems().size());
                Log.d(tag,"comment is "+commentVO.getName()+","+commentVO.getSeats()+","+commentVO.getPrice());
                // A seats value of 1 marks a text comment and 2 an image comment whose name holds
                // a file path; addComment sets these for comment types 1 and 0. Any other value
                // leaves both views untouched.
                if (commentVO.getSeats() == 1) {
                    holder.commentView.setText(commentVO.getName());
                    holder.commentView.setVisibility(View.VISIBLE);
                    holder.commentImageView.setVisibility(View.GONE);
                } else if (commentVO.getSeats() == 2) {
                    holder.commentView.setVisibility(View.INVISIBLE);
                    holder.commentImageView.setVisibility(View.VISIBLE);
                    String filePath = commentVO.getName();
                    Bitmap myBitmap = utils.decodeBitmapFile(filePath);
                    if (myBitmap != null) {
                        // The image is scaled to a fixed 450 by 450 regardless of aspect ratio,
                        // without filtering. A file that fails to decode shows the no-image
                        // drawable.
                        myBitmap = Bitmap.createScaledBitmap(myBitmap, 450, 450, false);
                        holder.commentImageView.setImageBitmap(myBitmap);
                    } else {
                        holder.commentImageView.setImageResource(R.drawable.no_image);
                    }
                }
                // A capacity of 1 hides the remove button. addComment always sets capacity 0, so
                // comments added here can be removed.
                if(commentVO.getCapacity() == 1){
                    holder.removeCommentButton.setVisibility(View.GONE);
                }else{
                    holder.removeCommentButton.setVisibility(View.VISIBLE);
                }
                holder.removeCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Log.d(tag, "buyer hisrory is "+ commentVO.getPrice());
                            // getPrice holds the history row id that addBuyerHistory returned in
                            // addComment, and that id is what gets deleted. The item is removed
                            // from the list even when the delete throws. The full rebind then
                            // gives the remaining rows fresh pos values.
                            organizationStore.deleteBuyerHistory(commentVO.getPrice());
                        } catch (DataException e) {
                            e.printStackTrace();
                        }
                        organization.getItems().remove(pos);
                        notifyDataSetChanged();

                    }
                });
                // Status holds the creation time in yyyy-MM-dd HH:mm:ss form, as written by
                // addComment. It is shown in the display format, and the code field is shown as
                // the author.
                String strdate =  commentVO.getStatus();
                Log.d(tag, "date is " + strdate);
                Date final_date = utils.parseDate(strdate, "yyyy-MM-dd HH:mm:ss");
                holder.dateView.setText(final_date == null ? "" : dateFormat.format(final_date));
                holder.authorView.setText(commentVO.getCode());
            }

    }

    /**
     * Requires fine-location permission; without it only the permission dialog appears. With
     * permission every branch reaches launchCheckInOut(3). A missing or placeholder fix (0.0 or
     * -1.0 on either axis), or disabled location services, only adds a toast first.
     */
    public void checkIn(ProfileViewHolder holder){
        Location org = LocationHelper.INSTANCE.getLastLocation();
        Log.d(tag,"checkIn clicked location is "+org);
        if (MiscUtil.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)){
            if(utils.isLocationEnabled()){
                if(org !=null && org.getLatitude() !=0.0 && org.getLongitude() !=0.0 && org.getLatitude() !=-1.0 && org.getLongitude() !=-1.0){
                    launchCheckInOut(3);
                }else{
                    utils.showToast(utils.getLocalizedString(R.string.location_is_being_fetched),true);
                    launchCheckInOut(3);
                }
            }else{
                utils.showToast(utils.getLocalizedString(R.string.location_issues),true);
                launchCheckInOut(3);
            }
        }else{
            MiscUtil.showLocationPermissionDialog(context);
        }
    }

    /**
     * Unlike checkIn, check-out needs a usable fix: the permission, enabled location services, and
     * coordinates that are neither 0.0 nor -1.0. It then compares the stored check-in status with
     * this organization's page id to decide whether to check out here or redirect to the
     * organization still checked in.
     */
    public void checkOut(final ProfileViewHolder holder){
        final Location org = LocationHelper.INSTANCE.getLastLocation();
        Log.d(tag,"checkOut clicked location is "+org);
        if (MiscUtil.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)){
            if(utils.isLocationEnabled()){
                if(org !=null && org.getLatitude() !=0.0 && org.getLongitude() !=0.0 && org.getLatitude() !=-1.0 && org.getLongitude() !=-1.0){
                    try{
                        final Option option = new OrganizationInteractor(context).getCheckInStatus();
                        // A matching page id means the open check-in belongs to this organization,
                        // so check-out proceeds.
                        if(organization.getPage() == option.getPosition()){
                            launchCheckInOut(4);
                        }else if(option.getText()!=null && !option.getText().equals("null")){
                            try{
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder
                                        .setMessage(option.getText()+" is already checked In. Do you want to check out first?")
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                try {
                                                    // Opens the profile of the organization that is
                                                    // still checked in so it can be checked out there.
                                                    // The buyer id and name are stored in the
                                                    // "Vallafen" preferences, and the seller selection
                                                    // is reset to 0 and an empty name.
                                                    if(!option.getText().isEmpty()){
                                                        // Mode 0 is Context.MODE_PRIVATE. apply updates the
                                                        // in-memory preferences at once, so the activity
                                                        // started below can read the new values.
                                                        SharedPreferences.Editor editor = context.getSharedPreferences("Vallafen", 0).edit();
                                                        Intent intent = new Intent(context, OrganizationTabNavigationActivity.class);
                                                        intent.putExtra("fromProfileFragment", 1);
                                                        intent.putExtra("organizationId", String.valueOf(option.getPosition()));
                                                        intent.putExtra("organizationName", option.getText());
                                                        editor.putInt("buyerId",option.getPosition());
                                                        editor.putString("buyerName",option.getText());
                                                        preferences.setActivityFlag(0);
                                                        editor.putInt("sellerId",0);
                                                        editor.putString("sellerName","");
                                                        editor.apply();
                                                        context.startActivity(intent);
                                                    }else{
                                                        Toast.makeText(context,"Invalid buyer "+option.getText(),Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                builder
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }catch (Exception e){
                                utils.showToast(""+e.getMessage(), true);
                            }
                        }else{
                            Toast.makeText(context, "Please, Do Manual Sync", Toast.LENGTH_SHORT).show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    utils.showToast(utils.getLocalizedString(R.string.location_is_being_fetched),true);
                }
            }else{
                utils.showToast(utils.getLocalizedString(R.string.location_is_being_fetched),true);
            }
        }else{
            MiscUtil.showLocationPermissionDialog(context);
        }
    }

    /**
     * Creates every display widget first, each given its list index and the organization key, and
     * only then calls renderForm on each one. A null list renders nothing; any exception stops
     * rendering and is only printed.
     */
    private void renderCustomFields(ArrayList<Product3> customFields,LinearLayout layout){
        try {
            ArrayList<CustomFieldWidget> widgets = new ArrayList<>();
            if (customFields != null) {
                for (int i = 0; i < customFields.size(); i++) {
                    Product3 customFieldVO = customFields.get(i);
                    CustomFieldWidget widget = new CustomFieldWidget(context,layout,WidgetUtils.WidgetType.DISPLAY_WIDGET,customFieldVO.getProductNumber(),customFieldVO.getBatchSize(), WidgetUtils.ModuleType.ORGANIZATION,i ,organization.getKey());
                    widgets.add(widget);
                }
            }
            // initializing
            for (CustomFieldWidget widget : widgets) {
                Log.e("Initializing widgets","yep ");
                widget.renderForm();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag before calling launchCheckInOut, so the picker branch is skipped and the
     * check-in goes on to the distance check.
     */
    public void startJointCheckIn(){
        jointCheckIn = true;
        launchCheckInOut(3);
    }
    /**
     * Lists the employee name for each stored joint-working detail and maps each name back to its
     * detail. Two details whose employees share a name collapse to one map entry, with the later
     * one kept, while the option list keeps both. The dialog is given this adapter and shown on
     * the host fragment's parent fragment manager.
     */
    private void showJointWorkingDialog() {
        List<JointWorkingDetail> jointWorkingDetails = jointWorkingHelper.getJointWorkingDetails();
        HashMap<String,JointWorkingDetail> map = new HashMap<>();
        List<String> options = new ArrayList<>();
        for (int index = 0 ; index < jointWorkingDetails.size(); index++) {
            String usr = jointWorkingHelper.getEmployeeName(jointWorkingDetails.get(index).getEmployeeId());
            options.add(usr);
            map.put(usr,jointWorkingDetails.get(index));
        }
        MultiChoiceDialogFragment fragment = new MultiChoiceDialogFragment("Select employee(s) if this is a joint check-in",options, "Proceed",this,map);
        fragment.show(host.getParentFragmentManager(),"");
    }

    // CHECK_IN_OUT: 3 = check-in, 4 = check-out
    private void launchCheckInOut(int CHECK_IN_OUT){
        // okayToCheckin starts true, so a check-out, or a check-in allowed far from the buyer,
        // skips the distance block.
        boolean okayToCheckin = true;
        // A check-in that did not come through startJointCheckIn stops here and shows the employee
        // picker instead.
        if(CHECK_IN_OUT == 3 && !jointCheckIn ){
            showJointWorkingDialog();
            return;
        }
        // Check-in requested and checking in far from the buyer is not allowed
        if(CHECK_IN_OUT == 3 && !new OrganizationInteractor(context).isCheckinAllowedFarFromBuyer()) {
            // Here either buyer coordinate being 0.0 counts as no buyer location. If the device
            // has no last fix yet, the check-in is refused with a wait message.
            if (organization.getLocation() != null && organization.getLocation().getLatitude() != 0.0 && organization.getLocation().getLongitude() != 0.0) {
                if(LocationHelper.INSTANCE.getLastLocation() != null){
                    okayToCheckin = LocationHelper.INSTANCE.isWithinDistance(organizationStore.getOrganizationLocation(Integer.parseInt(organization.getLabel())), utils.getMaxLimit());
                    if (!okayToCheckin) {
                        utils.showToast("Your location is far from buyer",true);
                    }
                }else{
                    okayToCheckin = false;
                    utils.showToast("Fetching location please wait",true);
                }
            }else{
                okayToCheckin = false;
                utils.showToast("Please update Buyer location first",true);
            }
        }else{
            Log.e("Placing checkout","yup");
        }
        if(okayToCheckin) {
            if(CHECK_IN_OUT == 4) {
                // Check-out needs a comment added today. Without one it sets commentRequired,
                // marks the call as coming from a snapshot, opens the comment flow through the
                // listener, and returns without launching the activity.
                Log.d(tag,"boolean is "+organizationStore.isCommentAddedToday(organization));
                if (!organizationStore.isCommentAddedToday(organization)) {
                    utils.showToast(utils.getLocalizedString(R.string.add_comment_before_checkout), true);
                    commentRequired = true;
                    preferences.setCalledFromSnapshot(true);
                    if(listener!=null)
                        listener.onAddComment();
                    return;
                }
            }
            // Launched through the host fragment's registered launcher so the result returns to
            // that fragment. The type extra carries 3 for check-in or 4 for check-out.
            Intent snap_intent = new Intent(context, CheckInOutActivity.class);
            snap_intent.putExtra("type", CHECK_IN_OUT);
            snap_intent.putExtra("organizationVO",organization);
            host.imagePickerLauncher.launch(snap_intent);
        }else{
            Log.e("Not placing checkin","");
        }
    }



    /**
     * Counts four fixed rows plus one per comment item, so the organization and its item list must
     * be non-null.
     */
    @Override
    public int getItemCount() {
        Log.e("COmmentvo size ","-> "+organization.getItems().size());
        return organization.getItems().size()+4;
    }

    /**
     * Each position is its own view type, which lets both callbacks switch on the position.
     * onCreateViewHolder maps every type outside the four fixed ones to the comment layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * One holder class serves all five layouts. Lookups for ids that are absent from the inflated
     * layout return null, so each row must use only the fields its own layout provides.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        TextView dateView,contactView,emailView,locationView,sellerNameView,addressView;
        TextView organizationNameView,authorView,viewAllView,channelLevelView,missingFieldsView ;
        TextView commentView;
        ImageView commentImageView;
        RecyclerView tasksRecyclerView;
        LinearLayout tasksLayout;
        LinearLayout channelLayout,masterLayout;
        Button removeCommentButton,checkInButton,checkOutButton,saveButton;
        ImageView profilePicView,callIcon,emailIcon;
        HorizontalScrollView horizontalScroll;
        LinearLayout mapLayout,callLayout,emailLayout,orderListLayout,orderListBuyerLayout;
        RelativeLayout imageEditDeleteLayout;
        public ProfileViewHolder(View v) {
            super(v);
            dateView=v.findViewById(R.id.view_date);
            organizationNameView=v.findViewById(R.id.organization_name);
            removeCommentButton=v.findViewById(R.id.remove_comment);
            commentView=v.findViewById(R.id.view_comment);
            commentImageView=v.findViewById(R.id.view_image);
            profilePicView=v.findViewById(R.id.profile_pic);
            contactView = v.findViewById(R.id.view_profile_organization_contact);
            callIcon = v.findViewById(R.id.view_profile_call_icon);
            emailIcon = v.findViewById(R.id.view_profile_email_icon);
            emailView=v.findViewById(R.id.view_profile_organization_email);
            addressView=v.findViewById(R.id.view_profile_organization_address1);
            sellerNameView=v.findViewById(R.id.seller_name);
            saveButton=v.findViewById(R.id.btnSave);
            locationView = v.findViewById(R.id.view_profile_organization_location);
            authorView=v.findViewById(R.id.author);
            imageEditDeleteLayout=v.findViewById(R.id.image_edit_delete_layout);
            checkInButton=v.findViewById(R.id.checkIn);
            tasksRecyclerView = v.findViewById(R.id.lead_tasks_view);
            tasksLayout = v.findViewById(R.id.tasksLayout);
            checkOutButton=v.findViewById(R.id.checkOut);
            mapLayout = v.findViewById(R.id.map_layout);
            callLayout = v.findViewById(R.id.call_layout);
            emailLayout = v.findViewById(R.id.email_layout);
            channelLayout = v.findViewById(R.id.channel_layout);
            viewAllView = v.findViewById(R.id.view_all);
            channelLevelView = v.findViewById(R.id.channel_level_grade);
            missingFieldsView = v.findViewById(R.id.missing_fields);
            horizontalScroll = v.findViewById(R.id.horizontal_view);
            orderListLayout = v.findViewById(R.id.order_list);
            orderListBuyerLayout = v.findViewById(R.id.order_list_buyer_layout);
            masterLayout = v.findViewById(R.id.masterLayout);
        }
    }

    /**
     * Inflates the header, custom-field, order-list or add-comment layout for the matching fixed
     * type, and the comment item layout for every other type.
     */
    @Override
    public OrganizationProfileAdapter.ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v ;
        if(viewType == AppConstants.ActivityTargetType.PROFILE.getType()) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_fragment_header, parent, false);
        }else if(viewType == AppConstants.ActivityTargetType.CUSTOM_FIELD.getType()){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_field_master, parent, false);
        }else if(viewType == AppConstants.ActivityTargetType.ORDER_LIST.getType()){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_buyer, parent, false);
        }else if(viewType == AppConstants.ActivityTargetType.ADD_COMMENT.getType()){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_comment_profile, parent, false);
        } else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_view_profile_item, parent, false);
        }
        OrganizationProfileAdapter.ProfileViewHolder vh = new OrganizationProfileAdapter.ProfileViewHolder(v);
        return vh;
    }

    /**
     * comment_type 0 stores an image comment (seats 2, with the name as a file path) and 1 stores
     * a text comment (seats 1). Other values add nothing but still clear the remarks and rebind.
     * The organization's settings and hint are set to the new comment and its timestamp before
     * addBuyerHistory, whose return value becomes the price later used for deletion. Inserting at
     * index 0 shows the newest comment at position 4, and a DataException skips the insert.
     */
    public void addComment(int comment_type,String remark,AttendanceSnapshot snapshot,int capacity){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = format.format(new Date());
        try{
            if(comment_type==0){
                Booking commentVO =new Booking();
                commentVO.setStatus(strDate);
                commentVO.setCapacity(0);
                commentVO.setSeats(2);
                commentVO.setName(remark);
                commentVO.setVendor(snapshot);
                commentVO.setType(capacity);
                organization.setSettings(commentVO);
                organization.setHint(strDate);
                commentVO.setPrice(organizationStore.addBuyerHistory(organization, 1));
                organization.getItems().add(0,commentVO);
            }
            if(comment_type==1){
                Booking commentVO =new Booking();
                commentVO.setStatus(strDate);
                commentVO.setCapacity(0);
                commentVO.setSeats(1);
                commentVO.setName(remark);
                commentVO.setVendor(snapshot);
                commentVO.setType(capacity);
                organization.setSettings(commentVO);
                organization.setHint(strDate);
                commentVO.setPrice(organizationStore.addBuyerHistory(organization, 1));
                organization.getItems().add(0,commentVO);
            }
        }catch (DataException e){
            e.printStackTrace();
        }
        organization.setRemarks("");
        notifyDataSetChanged();
    }

    /**
     * Stores the new image path or URL and the width on the organization and persists them. The
     * rebind then reloads the header picture through the /storage or URL branch.
     */
    public void updateImage(String imageUrl,int imageWidth){
        if(organization!=null) {
            Log.e("Buyer images", ""+imageUrl);
            organization.setOfficeWifi(imageUrl);
            organization.setCaptureMode(imageWidth);
            organizationStore.updateBuyerImage(organization);
        }else {
            Log.e("Buyer images", "cannot be modified");
        }
        notifyDataSetChanged();
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Replaces the location with a new snapshot holding only the coordinates. Unless both are 0.0,
     * the header then switches to the view-on-map action.
     */
    public void updateLocation(double latitude,double longitude){
        AttendanceSnapshot snapshot = new AttendanceSnapshot();
        snapshot.setLatitude(latitude);
        snapshot.setLongitude(longitude);
        organization.setLocation(snapshot);
        notifyDataSetChanged();
    }
    ColumnNames sectionBuilder;
    ArrayList<Object> items = new ArrayList<>();
}
