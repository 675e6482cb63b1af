/*
 * Shows a form for recording a payment against the organization tied to the current buyer or
 * seller, then saves it through TransactionManager or first sends it to a UPI app. onCreateView
 * binds the views and loads organizations, payment types and amounts due. It also wires listeners
 * that keep paymentMode, paymentType and selectedItemId current. Text notes, photos and UPI
 * results are gathered into the shared comments list by addComment and travel with the saved
 * Payment2. A pay tap goes through onPayClicked to submitPayment: non-UPI modes are saved at once,
 * while UPI launches an external app and onActivityResult calls recordPayment only when that app
 * reports success.
 */
package app.payment;

import app.adapter.PaymentDueAdapter;
import app.db.AppConstants;
import app.exception.DataException;
import app.location2.LocationHelper;
import app.model.AttendanceRecord;
import app.model.AttendanceSnapshot;
import app.model.Organization;
import app.model.Payment2;
import app.order.OrderRepository;
import app.organization.OrganizationInteractor;
import app.util.AdManager;
import app.util.AlertHelper;
import app.util.MiscUtil;
import app.util.SessionManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;
import com.vallafen.organization.ListOrganizationsActivity;
import com.vallafen.payment.ListPaymentsActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The comment dialog listeners in this package use this fragment's package-private members
 * (context, utils, addComment). onCreateView must run before any other method, because it creates
 * context, session, utils and the repositories they rely on.
 */
public class AddPaymentFragment extends Fragment {

    RecyclerView recyclerView;
    EditText amountEdit,chequeNumberEdit,billNumberEdit,
            clearingDateEdit,branchEdit,bankNameEdit;
    private TextView amountDueText,addCommentText,addImageText;
    private Spinner statusSpinner,modeSpinner;
    /**
     * Category of payment types shown in statusSpinner: 1 by default and for most modes, 2 for
     * Cheque, 5 for RTGS. Every change to it is followed by refreshPaymentTypes.
     */
    public int paymentType =1;
    Button payButton;
    Button seePaymentButton;
    LinearLayout mainLayout,commentLayout,imageLayout,amountDueLayout;
    LinearLayout chequeLayout;
    RadioButton cashRadio,upiRadio;
    ImageView upiImageView;
    /**
     * Request codes for the camera and gallery intents. onActivityResult compares results against
     * these and against upiRequestCode (321) to decide how to read the returned intent.
     */
    public static int cameraRequestCode = 123;
    public static int galleryRequestCode = 124;
    /**
     * Display text of the chosen mode, such as "Cash" or "Cheque". submitPayment compares it
     * case-insensitively with the localized UPI string and with the literal "Cheque" to pick a
     * path.
     */
    String paymentMode;

    /**
     * userType copies the session activity flag, ownerId is the buyerId or sellerId chosen from
     * that flag, and selectedItemId is the type id of the current statusSpinner entry.
     */
    private int userType, ownerId,selectedItemId;
    private SessionManager session;
    /**
     * Attachments gathered for the next payment. addComment creates the list lazily, and the whole
     * list is passed to Payment2.setComments, so a removed row must also leave this list.
     */
    ArrayList<Payment2> comments;
    MiscUtil utils;
    Context context;
    View rootView;
    RadioGroup radioGroup;
    /**
     * Repository created in onCreateView and used for inserts in submitPayment; other methods
     * create their own TransactionManager for validating and listing.
     */
    TransactionManager paymentRepository;
    OrganizationInteractor organizationRepository;
    /**
     * Office address of the owner's organization, or empty when none was found. It is the search
     * extra for the payment list and the filter for the earlier-payments check.
     */
    String organizationName="";
    Organization organization;
    List<Organization> organizations;
    /**
     * Total due as set by showOrderDetails; it stays 0 until that method is called.
     */
    float amountDue=0;
    int upiRequestCode = 321;
    AlertHelper alertHelper = new AlertHelper();

    /**
     * Records one attachment and shows it as a removable row. Mode 1 gives a text row in
     * commentLayout; any other value treats the comment as an image path, loaded with Picasso into
     * imageLayout. The row and its remove button both take the list size before the add as their
     * view id, e.g. 0 for the first attachment.
     */
    final void addComment(String comment, int paymentMode, int sourceType) {
        // This date stamp appears only on the row (day, short month name and year in the device
        // locale); it is not stored on the Payment2.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = sdf.format(new Date());

        if (comments == null) {
            comments = new ArrayList<>();
        }

        int commentIndex = comments.size();

        Payment2 payment = new Payment2();
        payment.setComment(comment);
        payment.setPaymentMode(String.valueOf(paymentMode));
        payment.setSourceType(sourceType);

        comments.add(payment);

        // Both layouts are inflated on every call, but only the one matching paymentMode is
        // attached below.
        final View attachment = LayoutInflater.from(context).inflate(R.layout.common_comment_layout, null);
        final View attachImage = LayoutInflater.from(context).inflate(R.layout.common_image_comment_layout, null);

        TextView attachedDate;
        View remove;

        if (paymentMode == 1) {
            attachment.setId(commentIndex);

            TextView attachedComment = (TextView) attachment.findViewById(R.id.view_comment);
            attachedDate = (TextView) attachment.findViewById(R.id.view_date);
            remove = (ImageButton) attachment.findViewById(R.id.remove_comment);
            remove.setId(commentIndex);

            attachedComment.setText(comment);
        } else {
            attachImage.setId(commentIndex);

            ImageView attachedImage = (ImageView) attachImage.findViewById(R.id.view_image);
            attachedDate = (TextView) attachImage.findViewById(R.id.view_date);
            remove = (ImageButton) attachImage.findViewById(R.id.remove_comment);
            remove.setId(commentIndex);

            // Here the comment holds a file path, so Picasso loads the image from disk.
            File imageFile = new File(comment);

            Picasso.with(context)
                    .load(imageFile)
                    .into(attachedImage);
        }

        attachedDate.setText(currentDate);
        // Remove hides the row rather than detaching it, and asks comments to drop the captured
        // Payment2 so it is not sent with the payment.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentMode == 1) {
                    attachment.setVisibility(View.GONE);
                    comments.remove(payment);
                } else {
                    attachImage.setVisibility(View.GONE);
                    comments.remove(payment);
                }
            }
        });

        if (paymentMode == 1) {
            commentLayout.addView(attachment);
        } else {
            imageLayout.addView(attachImage);
        }
    }

    /**
     * Looks up every widget once. onCreateView calls this before any listener or method uses these
     * fields.
     */
    private void bindViews(View rootView) {

        payButton = (Button) rootView.findViewById(R.id.pay_amount);
        amountEdit = (EditText) rootView.findViewById(R.id.payment_add_edtAmount);
        chequeNumberEdit = (EditText) rootView.findViewById(R.id.cheque_number);
        billNumberEdit = (EditText) rootView.findViewById(R.id.bill_number);
        clearingDateEdit =(EditText) rootView.findViewById(R.id.clearing_date);
        branchEdit = (EditText) rootView.findViewById(R.id.branch_of_bank);
        bankNameEdit = (EditText) rootView.findViewById(R.id.name_of_bank);
        amountDueText = (TextView) rootView.findViewById(R.id.amountDue);
        addCommentText = (TextView) rootView.findViewById(R.id.add_comment);
        addImageText = (TextView) rootView.findViewById(R.id.add_image);
        statusSpinner = (Spinner) rootView.findViewById(R.id.payment_add_status);
        modeSpinner = (Spinner) rootView.findViewById(R.id.payment_mode_spinner);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        imageLayout = (LinearLayout) rootView.findViewById(R.id.layout_image);
        seePaymentButton = (Button) rootView.findViewById(R.id.seePayment);
        upiImageView = (ImageView) rootView.findViewById(R.id.upiPayment);
        amountDueLayout= (LinearLayout)rootView.findViewById(R.id.amountDue_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radio_group);
        cashRadio = (RadioButton)radioGroup.findViewById(R.id.cash);
        chequeLayout = (LinearLayout)rootView.findViewById(R.id.cheque_layout);
        upiRadio = (RadioButton)rootView.findViewById(R.id.upi);


    }
    /**
     * Opens the payment list filtered by organizationName; the name is empty when no organization
     * was loaded.
     */
    private void openPaymentList(View view){
        Intent intent=new Intent(context, ListPaymentsActivity.class);
        intent.putExtra("search",organizationName);
        startActivity(intent);
    }

    /**
     * Pay button handler. Nothing happens unless more than four organizations were loaded. If the
     * one at index 4 has order index 1, the payment goes ahead; any other value shows a "Not
     * Allowed" alert instead.
     */
    private void onPayClicked(View view) {

        if(organizations.size()>4) {
            Organization organization = organizations.get(4);
            if(organization.getOrderIndex()==1){
                // TransactionManager validates the fields, and the amounts below are parsed only
                // after it returns true.
                final boolean valid = new TransactionManager(context)
                        .validateEntry(amountEdit,paymentMode,branchEdit,bankNameEdit,
                                chequeNumberEdit, amountDueText);

                if (valid) {
                    // amountDueText was written with String.format in the default locale, which
                    // may use a comma. For example, 1234.5 shown as "1234,50" becomes "1234.50"
                    // before parsing. The typed amount is parsed as it stands.
                    float amountDueFloat = Float.valueOf(amountDueText.getText().toString().replace(',', '.'));
                    float amountPayingFloat = Float.valueOf(amountEdit.getText().toString());

                    // Overpaying needs confirmation. With 100.00 due and 150 entered, the dialog
                    // appears and Proceed submits; with 80 entered, the payment submits straight
                    // away. Cancel only closes the dialog.
                    if(amountPayingFloat>amountDueFloat){
                       AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitPayment(valid);

                            }

                        });
                        builder.setNegativeButton(utils.getLocalizedString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.setTitle("Ledgerly");
                        builder.setMessage(utils.getLocalizedString(R.string.payment_warning));
                        AlertDialog alert = builder.create();
                        alert.show();

                    }else{
                        submitPayment(valid);
                    }
                }
            }else{
                alertHelper.showAlert(context,"Not Allowed","You are not allowed to add  Paymnt",false);

            }
        }
    }

    /**
     * Sends the form down one of two paths by paymentMode. UPI builds a pay intent for an external
     * app and saves nothing here; every other mode builds a Payment2 and inserts it at once.
     */
    private void submitPayment(boolean valid) {
            if(paymentMode.equalsIgnoreCase(utils.getLocalizedString(R.string.upi))){

                Log.e("AddPaymentFragment", "organization name " + (organization != null ? organization.getOfficeAddress() : null));
                // A non-empty organization name is required because it becomes the UPI pa
                // parameter; without one, the error is shown on the amount field.
                if(organization!=null && organization.getOrgName()!=null && ! organization.getOrgName().equalsIgnoreCase("")) {
                    if(valid)
                        try {
                        // The URI carries pa from getOrgName, pn from getOfficeAddress, the
                        // current time in milliseconds as tr, the typed amount as am and INR as
                        // the currency. The app's reply comes back to onActivityResult under
                        // upiRequestCode.
                        Uri uri = new Uri.Builder()
                                .scheme("upi")
                                .authority("pay")
                                .appendQueryParameter("pa", organization.getOrgName())
                                .appendQueryParameter("pn", organization.getOfficeAddress())
                                .appendQueryParameter("mc", "")
                                .appendQueryParameter("tr", "" + System.currentTimeMillis())
                                .appendQueryParameter("tn", "Payment by UPI")
                                .appendQueryParameter("am", amountEdit.getText().toString())
                                .appendQueryParameter("cu", "INR")
                                .build();
                        Log.e("URI options ", uri + "");

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivityForResult(intent, upiRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {

                    showFieldError(amountEdit, utils.getLocalizedString(R.string.upi_id_not_available));
                }
            }else{
                // organization_Id and customerId are stored as strings and parsed here, so they
                // must hold integer text. The other three ids are stored as ints and default to 0.
                SharedPreferences preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
                int organization_id = Integer.parseInt(preferences.getString("organization_Id", ""));
                int customerId = Integer.parseInt(preferences.getString("customerId", ""));
                int buyerId = preferences.getInt("buyerId", 0);
                int sellerId = preferences.getInt("sellerId", 0);
                int manufacturerId = preferences.getInt("manufacturerId",0);
                Log.d("AddPaymentFragment","buyer id is "+buyerId );
                Log.d("AddPaymentFragment","seller id in payment vo is "+sellerId);

                Payment2 payment = new Payment2();
                // Read once, so the same value decides payer and payee and is written back after a
                // successful insert.
                int activityFlag = session.getActivityFlag();

                double latitude = 0;
                double longitude = 0;
                // Defaults used when there is no last location: zero coordinates, an accuracy of
                // -999 and empty text.
                float accuracy = -999;
                String data = "";
                String address = "";
                Location location = LocationHelper.INSTANCE.getLastLocation();

                if (location != null) {
                    Log.d("AddPaymentFragment","location are "+location.getLatitude()+" "+location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    accuracy = location.getAccuracy();
                    data = utils.describeLocation(location);

                    // The snapshot's address field receives the fix time, formatted yyyy-MM-dd
                    // HH:mm:ss, not a street address.
                    Date date = new Date(location.getTime());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    address = sdf.format(date);
                }

                AttendanceSnapshot snapshot = new AttendanceSnapshot();
                snapshot.setLatitude(latitude);
                snapshot.setLongitude(longitude);
                snapshot.setAddress(address);
                snapshot.setAccuracy(accuracy);
                snapshot.setData(data);

                if (valid) {
                    // Cheque details are stored as comments with modes 3 to 7 (cheque number,
                    // bank, branch, bill, clearing date). They are appended to comments each time
                    // this runs.
                    if (paymentMode.equalsIgnoreCase("Cheque")) {
                        addComment(bankNameEdit.getText().toString(), 4, AppConstants.AttachmentSource.NONE.getType());
                        addComment(chequeNumberEdit.getText().toString(), 3, AppConstants.AttachmentSource.NONE.getType());
                        addComment(branchEdit.getText().toString(), 5, AppConstants.AttachmentSource.NONE.getType());
                        addComment(billNumberEdit.getText().toString(), 6, AppConstants.AttachmentSource.NONE.getType());
                        addComment(clearingDateEdit.getText().toString(), 7, AppConstants.AttachmentSource.NONE.getType());

                    }
                    // Activity flag 0 makes the organization the payer and the buyer the payee;
                    // any other value makes the seller pay the organization.
                    if (activityFlag == 0) {
                        payment.setPayerId(organization_id);
                        payment.setPayeeId(buyerId);
                        payment.setPayment(Float.parseFloat(amountEdit.getText().toString()));
                        payment.setPaymentMode(paymentMode);
                        payment.setComments(comments);
                    } else {
                        payment.setPayerId(sellerId);
                        payment.setPayeeId(organization_id);
                        payment.setPayment(Float.parseFloat(amountEdit.getText().toString()));
                        payment.setComments(comments);
                        payment.setPaymentMode(paymentMode);
                    }
                    payment.setCustomerId(customerId);
                    payment.setTypeId(selectedItemId);
                    payment.setLocation(snapshot);
                    payment.setSellerId(sellerId);
                    payment.setManufacturerId(manufacturerId);

                    try {
                        Log.d("AddPaymentFragment", "org id is"+organization_id);
                        Log.d("AddPaymentFragment", "org id is"+buyerId);
                        // After a successful insert, a sync is queued with argument 4, the
                        // activity flag is written back, and the back stack is cleared to
                        // ListOrganizationsActivity before this activity finishes. A false return
                        // or a DataException only shows a toast and leaves the form open.
                        if (paymentRepository.insert(payment)) {
                            utils.queueUploadAndSync(4);
                            AdManager.setAdShowing(true);
                            showToast(getActivity(), utils.getLocalizedString(R.string.payment_added_successfully));
                            Intent intent = new Intent(getActivity(), ListOrganizationsActivity.class);
                            session.setActivityFlag(activityFlag);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();

                        } else {
                            showToast(getActivity(), utils.getLocalizedString(R.string.payment_failed));
                        }
                    } catch (DataException e) {
                        e.printStackTrace();
                        showToast(getActivity(), e.getMessage());
                    }
                }

            }
    }

    /**
     * Reloads statusSpinner with the transaction types for the current paymentType. The loaded
     * list is captured, so a selected position maps straight back to its Payment2; for example,
     * position 2 sets selectedItemId to payments.get(2).getTypeId().
     */
    private void refreshPaymentTypes() {
       final  ArrayList<Payment2> payments = new TransactionManager(context).listTransactions(paymentType);

        ArrayList<String> names = new ArrayList<>(payments.size());
        for (Payment2 type : payments) {
            names.add(type.getDisplayName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, names);
        statusSpinner.setAdapter(adapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedItemId = payments.get(position).getTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Saves the form as a payment without the UPI branch. onActivityResult calls it after a
     * successful UPI result, while paymentMode still holds the UPI text. It runs validateEntry
     * again and inserts nothing if that fails. Otherwise it builds the same location snapshot, ids
     * and Payment2 as the non-UPI path of submitPayment, so the UPI details comment added just
     * before is saved with the payment.
     */
    public void recordPayment(){
        TransactionManager paymentRepository = new TransactionManager(context);
        final boolean valid = paymentRepository
                .validateEntry(amountEdit,paymentMode,branchEdit,bankNameEdit,
                        chequeNumberEdit, amountDueText);
        SharedPreferences preferences = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        // As in submitPayment, these two string preferences must hold integer text for parseInt.
        int organization_id = Integer.parseInt(preferences.getString("organization_Id", ""));
        int customerId = Integer.parseInt(preferences.getString("customerId", ""));
        int buyerId = preferences.getInt("buyerId", 0);
        int sellerId = preferences.getInt("sellerId", 0);
        int manufacturerId = preferences.getInt("manufacturerId",0);
        Log.d("AddPaymentFragment","seller id in payment vo is "+sellerId);
        Log.d("AddPaymentFragment","buuer id is "+buyerId);
        Payment2 payment = new Payment2();
        int activityFlag = session.getActivityFlag();

        double latitude = 0;
        double longitude = 0;
        float accuracy = -999;
        String data = "";
        String address = "";
        Location location = LocationHelper.INSTANCE.getLastLocation();

        if (location != null) {
            Log.d("AddPaymentFragment","location are "+location.getLatitude()+" "+location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
            data = utils.describeLocation(location);

            Date date = new Date(location.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            address = sdf.format(date);
        }

        AttendanceSnapshot snapshot = new AttendanceSnapshot();
        snapshot.setLatitude(latitude);
        snapshot.setLongitude(longitude);
        snapshot.setAddress(address);
        snapshot.setAccuracy(accuracy);
        snapshot.setData(data);

        if (valid) {
            if (paymentMode.equalsIgnoreCase("Cheque")) {
                addComment(bankNameEdit.getText().toString(), 4, AppConstants.AttachmentSource.NONE.getType());
                addComment(chequeNumberEdit.getText().toString(), 3, AppConstants.AttachmentSource.NONE.getType());
                addComment(branchEdit.getText().toString(), 5, AppConstants.AttachmentSource.NONE.getType());
                addComment(billNumberEdit.getText().toString(), 6, AppConstants.AttachmentSource.NONE.getType());
                addComment(clearingDateEdit.getText().toString(), 7, AppConstants.AttachmentSource.NONE.getType());

            }

            if (activityFlag == 0) {
                //We Pay
                payment.setCustomerId(customerId);
                payment.setPayerId(organization_id);
                payment.setPayeeId(buyerId);
                payment.setPayment(Float.parseFloat(amountEdit.getText().toString()));
                payment.setPaymentMode(paymentMode);
                payment.setComments(comments);
                payment.setTypeId(selectedItemId);
                payment.setLocation(snapshot);
                payment.setSellerId(sellerId);
                payment.setManufacturerId(manufacturerId);
            } else {
                //We Collect
                payment.setCustomerId(customerId);
                payment.setPayerId(sellerId);
                payment.setPayeeId(organization_id);
                payment.setPayment(Float.parseFloat(amountEdit.getText().toString()));
                payment.setComments(comments);
                payment.setPaymentMode(paymentMode);
                payment.setTypeId(selectedItemId);
                payment.setLocation(snapshot);
                payment.setSellerId(sellerId);
                payment.setManufacturerId(manufacturerId);
            }

            try {
                Log.d("AddPaymentFragment", "org id is"+organization_id);
                Log.d("AddPaymentFragment", "org id is"+buyerId);
                // Success and failure are handled the same way as in submitPayment.
                if (paymentRepository.insert(payment)) {

                    utils.queueUploadAndSync(4);
                    AdManager.setAdShowing(true);
                    showToast(getActivity(), utils.getLocalizedString(R.string.payment_added_successfully));
                    Intent intent = new Intent(getActivity(), ListOrganizationsActivity.class);
                    session.setActivityFlag(activityFlag);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    showToast(getActivity(), utils.getLocalizedString(R.string.payment_failed));
                }
            } catch (DataException e) {
                e.printStackTrace();
                showToast(getActivity(), e.getMessage());
            }
        }
    }
    /**
     * Offers camera and gallery as image sources in a dialog built by MiscUtil, with the Dropbox
     * option hidden. Each choice first checks its permission. If the permission is missing, it is
     * requested with code 10101 and nothing is launched on that tap. If granted, the intent starts
     * with the matching request code and the dialog closes.
     */
    public void showAttachDialog(final Context context){
        final Dialog dialog = utils.createExtraOrderDialog();
        final View successButton = (ImageView) dialog.findViewById(R.id.extra_order_history_camera);
        ImageView galleryImage = (ImageView)dialog.findViewById(R.id.extra_order_history_sdcard);
        ImageView dropBoxImage = (ImageView)dialog.findViewById(R.id.extra_order_history_dropbox);
        dropBoxImage.setVisibility(View.GONE);
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] perms = {"android.permission.CAMERA"};

                if (!MiscUtil.hasPermissions(context, perms)) {
                    ActivityCompat.requestPermissions((Activity) context, perms, 10101);
                } else {
                    // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the
                    // "data" extra, which onActivityResult reads.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, cameraRequestCode);
                    dialog.dismiss();
                }
            }
        });
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] perms = {"android.permission.READ_EXTERNAL_STORAGE"};

                if (!MiscUtil.hasPermissions(context, perms)) {
                    ActivityCompat.requestPermissions((Activity) context, perms, 10101);
                } else {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto , galleryRequestCode);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();


    }
    /**
     * Fills the due list from the record's children and takes the due total from the record's
     * getLatitude value.
     */
    public void showOrderDetails(AttendanceRecord attendanceRecord){
        amountDue = attendanceRecord.getLatitude();
        ArrayList<AttendanceRecord> attendanceRecords = attendanceRecord.getChildren();

        PaymentDueAdapter adapter = new PaymentDueAdapter(context,attendanceRecords);
        recyclerView.setAdapter(adapter);
        // Shown with two decimals, e.g. 1234.5 as "1234.50" (or with a comma in some locales);
        // onPayClicked parses this text back.
        amountDueText.setText(String.format("%.2f", amountDue));
        amountDueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               try{
                   // Tapping the due row copies the raw float into the amount field, so 1234.5
                   // becomes "1234.5", not the two-decimal text.
                   amountEdit.setText(""+amountDue);
               }catch(Exception e){
                   e.printStackTrace();
               }
            }
        });


    }
    /**
     * Focuses the field and shows errorText as its error, wrapped in white-font HTML.
     */
    public void showFieldError(EditText edittext, String errorText) {
        edittext.requestFocus();
        edittext.setError(Html.fromHtml("<font color='white'>" + errorText + "</font>"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("AddPaymentFragment","onActivity result");

        if (resultCode == Activity.RESULT_OK) {
            Log.e("AddPaymentFragment","activity result ok");
            if (requestCode == cameraRequestCode) {
                // The photo is drawn onto a new ARGB_8888 bitmap so text can be painted over it: a
                // green "C" in 25 px type, 25 px from the right edge and 20 px above the bottom.
                Bitmap mBitmap = (Bitmap) intent.getExtras().get("data");

                Bitmap newBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(newBitmap);
                Paint p = new Paint();
                p.setColor(Color.GREEN);
                p.setTextSize(25);
                c.drawBitmap(mBitmap, 0, 0, null);

                c.drawText("C     ", mBitmap.getWidth() - 25, mBitmap.getHeight() - 20, p);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The image is saved as JPEG at quality 100 under the app's external files path,
                // named by the current time in milliseconds.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


                File file = new File(MiscUtil.getExternalFilesPath(), "" + System.currentTimeMillis() + ".jpg");
                String imgFile = file.getAbsolutePath();
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(stream.toByteArray());

                    fos.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                addComment(imgFile, 2, AppConstants.AttachmentSource.CAMERA.getType());
            } else if (requestCode == galleryRequestCode) {
                Uri selectedImage = intent.getData();

                // Resolves the picked content URI to a file path through the DATA column. If the
                // column is missing or the cursor is empty, the cursor is closed and nothing is
                // attached.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor imageCursor = context.getContentResolver().query(selectedImage, filePathColumn, null,
                        null, null);
                int columnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex < 0 || !imageCursor.moveToFirst()) {
                    imageCursor.close();
                    return;
                }
                String imgFile = imageCursor.getString(columnIndex);
                imageCursor.close();
                addComment(imgFile, 2, AppConstants.AttachmentSource.GALLERY.getType());
            }
        }
        if(requestCode == upiRequestCode){
            Log.e("AddPaymentFragment","upi request code");

            // Any exception while reading the UPI result ends in the failure toast, and no payment
            // is saved.
            try{
                boolean paymentSuccess = false;

                //activity response data
                Bundle bundle=null;
                if(intent==null && !intent.hasExtra("response")){
                    Log.e("AddPaymentFragment", "Data is null");
                }else{
                    Log.e("AddPaymentFragment", intent.toString());
                    bundle = intent.getExtras();
                }

                if (bundle != null) {
                    Log.e("AddPaymentFragment", "bundle is not null");
                    String upiPaymentDetails = "UPI Payment Details : " + "\n";
                    // Success needs both a "response" extra and a "Status" extra equal to
                    // "Success", ignoring case. The reference id, transaction ids and status are
                    // collected into the details text.
                    if(intent.hasExtra("response")) {
                        Log.e("AddPaymentFragment", "response " + intent.getStringExtra("response"));
                        String str = "";
                        str += " Reference Transaction Id : " + intent.getStringExtra("txnRef");
                        str += "\n Transaction Id : " + intent.getStringExtra("bleTxId");
                        str += "\n txnId : " + intent.getStringExtra("txnId");
                        str += "\n Status : " + intent.getStringExtra("Status");
                        upiPaymentDetails = upiPaymentDetails+str;
                        if(intent.hasExtra("Status")){
                            if(intent.getStringExtra("Status").equalsIgnoreCase("Success")){
                                paymentSuccess =true;
                            }
                        }

                    } else {
                        // Without a response extra, every bundle key and value is logged and
                        // appended to the text, but paymentSuccess stays false.
                        Log.e("AddPaymentFragment","data has not extra as response");
                        StringBuilder strBuilder = new StringBuilder();
                        for (String key: bundle.keySet())
                        {Log.e("Key is "+key,bundle.get(key)+"");
                            strBuilder.append("Key is "+key+" : "+bundle.get(key));
                            upiPaymentDetails= upiPaymentDetails+strBuilder.toString();
                        }
                    }
                    // The details become a text comment (mode 1), so recordPayment saves them with
                    // the payment.
                    if (paymentSuccess){
                        addComment(upiPaymentDetails,1, AppConstants.AttachmentSource.NONE.getType());

                    }
                }

                // Only a successful UPI result saves the payment; any other outcome, including a
                // missing bundle, shows the failure toast.
                if(paymentSuccess){
                    recordPayment();
                }else{
                    showToast(context,utils.getLocalizedString(R.string.unable_to_process_upi_payment));
                }

            }catch(Exception e){
                showToast(context,utils.getLocalizedString(R.string.unable_to_process_upi_payment));
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_payment_add, container, false);
        context=getActivity();
        bindViews(rootView);
        paymentRepository = new TransactionManager(context);

        setHasOptionsMenu(true);

        session = new SessionManager(context);
        utils = new MiscUtil(context);
        organizationRepository = new OrganizationInteractor(context);
        organizations = new ArrayList<>();
        try {
            // If loading fails, organizations stays empty, and onPayClicked then does nothing.
            organizations = organizationRepository.getAllRoutes();

        } catch (DataException e) {
            e.printStackTrace();
        }
        clearingDateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on today's date, and its max date is one second before now, so
                // future dates cannot be chosen.
                final Calendar c = Calendar.getInstance();
                final int year = c.get(Calendar.YEAR);
                final int month = c.get(Calendar.MONTH);
                final int day = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(context,R.style.my_calender_dialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                NumberFormat formatter = new DecimalFormat("00");
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                // DatePicker months are zero-based, so 1 is added and both parts
                                // are padded to two digits. For example, monthOfYear 0 with
                                // dayOfMonth 5 gives the segments 01 and 05 in a yyyy-MM-dd
                                // string.
                                String backendFormatDate = year + "-" + formatter.format(monthOfYear+1) + "-" + formatter.format(dayOfMonth);
                                clearingDateEdit.setText(backendFormatDate);
                            }
                        }, year, month, day);
                long currentTime = System.currentTimeMillis();
                dpd.getDatePicker().setMaxDate(currentTime-1000);
                dpd.show();



            }
        });

        refreshPaymentTypes();
        utils.hideKeyboard(amountEdit);
        SharedPreferences pref = getActivity().getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
        userType = session.getActivityFlag();
        // Flag 0 uses the buyer's id and any other value the seller's. An ownerId of 0 skips the
        // organization lookup below.
        if (userType == 0) {
            ownerId = pref.getInt("buyerId", 0);
        } else {
            ownerId = pref.getInt("sellerId", 0);
        }


        OrderRepository orderRepository = new OrderRepository(context);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // Due orders are loaded only when session permission 0 or 8 is granted; this fragment is
        // passed to the repository for the call.
        if(session.checkPermission(0) || session.checkPermission(8)){

            orderRepository.loadOrdersByAmountDue(ownerId, userType, this);}
        else{
            Log.e("AddPaymentFragment", "Skipping amount due order loading ");
        }
        // Starts as the cash radio's text until a spinner or radio choice replaces it.
        paymentMode = cashRadio.getText().toString();
        if(userType==1){
            upiRadio.setVisibility(View.VISIBLE);
        }

        // Only userType 1 offers UPI, both as the radio button above and as the first spinner
        // entry.
        String names[] =null;
        if(userType==1)
            names = new String[]{"UPI", "Cash", "Cheque", "NEFT", "RTGS","Card"};
        else
            names = new String[]{"Cash", "Cheque", "NEFT", "RTGS","Card"};

        try {
           // Lookup failures are only printed. organization then stays null and organizationName
           // empty, which makes the UPI path show the not-available error.
           if(ownerId!=0)organization = organizationRepository.getOrganizationById(ownerId);
           if(organization!=null) {
               organizationName = organization.getOfficeAddress();
               Gson gson = new Gson();
               Log.e("OrganizationVO is ","" + gson.toJson(organization));

           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, names);
        modeSpinner.setAdapter(adapter);
        // Each spinner choice sets paymentMode to the entry text and shows the cheque fields only
        // for Cheque. It maps the mode to paymentType (Cheque 2, RTGS 5, others 1) and reloads the
        // status types.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                String paymentType = (String) arg0.getItemAtPosition(position);
                paymentMode = paymentType;
                if(paymentType.equals("Cheque")) {
                    chequeLayout.setVisibility(View.VISIBLE);
                    AddPaymentFragment.this.paymentType=2;
                }else if(paymentType.equals("RTGS")){
                    AddPaymentFragment.this.paymentType=5;
                    chequeLayout.setVisibility(View.GONE);
                }else{
                    AddPaymentFragment.this.paymentType=1;
                    chequeLayout.setVisibility(View.GONE);
                }
                refreshPaymentTypes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Radio choices update paymentMode in the same way. Each recognised id sets paymentType
        // and reloads the types. The final if/else-if/else shows the cheque fields for cheque and
        // hides them for every other id except RTGS; for RTGS their visibility is left unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                paymentMode = radioButton.getText().toString();
                if(checkedId ==R.id.upi){
                    AddPaymentFragment.this.paymentType=1;
                    refreshPaymentTypes();
                }if(checkedId==R.id.neft){
                    AddPaymentFragment.this.paymentType=1;
                    refreshPaymentTypes();
                }
                   if(checkedId==R.id.cash){
                    AddPaymentFragment.this.paymentType=1;
                    refreshPaymentTypes();
                }
                if(checkedId==R.id.card){
                    AddPaymentFragment.this.paymentType=1;
                    refreshPaymentTypes();
                }
                if(checkedId==R.id.rtgs){
                    AddPaymentFragment.this.paymentType=5;
                    refreshPaymentTypes();
                }


                else if(checkedId ==R.id.cheque){
                    chequeLayout.setVisibility(View.VISIBLE);
                    AddPaymentFragment.this.paymentType=2;
                    refreshPaymentTypes();

                }else{
                    chequeLayout.setVisibility(View.GONE);
                }
            }
        });
        // The comment dialog and its save handler call back into addComment on this fragment.
        addCommentText.setOnClickListener(new CommentButtonListener(this));

        addImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttachDialog(context);
            }
        });

        // The earlier-payments button is hidden when the lookup returns null or an empty list.
        // userType 0 uses fetchBetweenDates and other types use fetchFiltered, both keyed by the
        // session organization id and organizationName. On a DataException the button stays
        // visible.
        TransactionManager paymentRepository = new TransactionManager(context);
        try {
            List<Payment2> paymentDue;
            if(userType==0){
                paymentDue = paymentRepository.fetchBetweenDates(session.getOrganizationId(), organizationName);
            }else{
                paymentDue = paymentRepository.fetchFiltered(session.getOrganizationId(), organizationName);
            }
            if(paymentDue == null || paymentDue.size()==0){
                seePaymentButton.setVisibility(View.GONE);
            }
        } catch (DataException e) {
            e.printStackTrace();
        }
        seePaymentButton.setOnClickListener(view-> openPaymentList(view));

        payButton.setOnClickListener(view-> onPayClicked(view));
        // The UPI image is hidden for every user type.
        upiImageView.setVisibility(View.GONE);
        return rootView;
    }

}
