/*
 * Shows a dialog of up to five optional text fields and hands the entered text back through
 * OnCustomFieldsListener. The labels, required flags and earlier values for the fields come from
 * the fragment arguments. onCreateDialog reads product, price and field settings, shows only
 * fields with a non-blank label, focuses the first shown field and builds an AlertDialog whose OK
 * and Cancel handlers are empty. onStart then replaces the OK button's click handler so validation
 * can keep the dialog open. Required fields left blank get an error; otherwise the texts are
 * written into the argument Bundle, which goes with the activity to the listener set up in
 * onAttach.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vallafen.R;

import app.model.Scheme;
import app.organization.CatalogueFragment;

public class CustomFieldsDialog extends DialogFragment {


    EditText field1Input, field2Input, field3Input, field4Input, field5Input;      //input edittexts
    TextView field1LabelView, field2LabelView, field3LabelView, field4LabelView, field5LabelView;
    String field1Label, field2Label, field3Label, field4Label, field5Label;
    /**
     * A value of 1 means the field must hold non-blank text; any other value leaves it optional.
     */
    int requiredField1, requiredField2, requiredField3, requiredField4, requiredField5;
    LayoutInflater inflater;
    /**
     * Refers to the same Bundle as getArguments(), so values put here during validation stay in
     * the fragment's arguments and reach the listener.
     */
    Bundle args; //we will need args at another activity;
    private MiscUtil resources;
    Activity activity;
    /**
     * Read from the arguments in onCreateDialog. Quantity and price arrive as strings and are
     * parsed there.
     */
    int productId,organizationId,quantity,manufacturerId;
    float price;
    /**
     * Optional Scheme read from the "schemeVo" argument and put back into the result bundle when
     * present.
     */
    Scheme scheme;
    //to pass value to the calling activity
    private OnCustomFieldsListener listener;
    View dialogView;

    /**
     * onStart runs after the dialog is shown, so getButton returns the real OK button here.
     * Replacing its click listener stops the automatic dismiss of AlertDialog, so the dialog
     * closes only after validation passes.
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() may return null before a dialog has been created; in that case nothing is wired.
        final AlertDialog dlg = (AlertDialog) getDialog();
        if (dlg != null) {
            Button okButton = dlg.getButton(Dialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Becomes true only when all five fields pass, and it alone decides whether
                    // the dialog is dismissed at the end.
                    Boolean quit = false;
                    // Clears the error flags left by an earlier tap before they are worked out
                    // again.
                    args.remove("custom_field1_error");
                    args.remove("custom_field2_error");
                    args.remove("custom_field3_error");
                    args.remove("custom_field4_error");
                    args.remove("custom_field5_error");

                    //validate custom_field1
                    if (requiredField1 == 1 && field1Input.getText().toString().trim().equals("")) {
                        args.putInt("custom_field1_error", 1); //error is found
                    } else {
                        args.putInt("custom_field1_error", 0); //error is fixed
                        field1Input.setFocusable(true);

                    }

                    //validate custom_field2
                    if (requiredField2 == 1 && field2Input.getText().toString().trim().equals("")) {
                        args.putInt("custom_field2_error", 1); //error is found
                    } else {
                        args.putInt("custom_field2_error", 0); //error is fixed
                    }

                    //validate custom_field3
                    if (requiredField3 == 1 && field3Input.getText().toString().trim().equals("")) {
                        args.putInt("custom_field3_error", 1); //error is found
                    } else {
                        args.putInt("custom_field3_error", 0); //error is fixed
                    }

                    //validate custom_field4
                    if (requiredField4 == 1 && field4Input.getText().toString().trim().equals("")) {
                        args.putInt("custom_field4_error", 1); //error is found
                    } else {
                        args.putInt("custom_field4_error", 0); //error is fixed
                    }

                    //validate custom_field5
                    if (requiredField5 == 1 && field5Input.getText().toString().trim().equals("")) {
                        args.putInt("custom_field5_error", 1); //error is found
                    } else {
                        args.putInt("custom_field5_error", 0); //error is fixed
                    }

                    // All five flags are 0 here, so the input is accepted.
                    if (args.getInt("custom_field2_error") == 0 && args.getInt("custom_field1_error") == 0 &&
                            args.getInt("custom_field3_error") == 0 && args.getInt("custom_field4_error") == 0
                            && args.getInt("custom_field5_error") == 0) {

                        quit = true;
                        // Texts are stored untrimmed under custom_field1_text to
                        // custom_field5_text, the same keys onCreateDialog reads to refill the
                        // fields.
                        args.putString("custom_field1_text", field1Input.getText().toString()); //result is left there for us at another activity
                        args.putString("custom_field2_text", field2Input.getText().toString()); //result is left there for us at another activity
                        args.putString("custom_field3_text", field3Input.getText().toString()); //result is left there for us at another activity
                        args.putString("custom_field4_text", field4Input.getText().toString()); //result is left there for us at another activity
                        args.putString("custom_field5_text", field5Input.getText().toString()); //result is left there for us at another activity
                        if (scheme != null) {
                            args.putSerializable("schemeVo", scheme);
                        }
                        Log.d("Customfielddoialog", "Listener is " + listener);
                        // An exception from the toast or the listener is only logged; quit is
                        // already true, so the dialog still closes.
                        try {
                            if (activity != null) {


                                // The confirmation toast is shown through a new
                                // CatalogueFragment's showToast before the listener is told.
                                new CatalogueFragment().showToast(activity," Item(s) added to cart");

                                if (listener != null) {
                                    // The listener receives the whole argument bundle, with texts,
                                    // error flags and any scheme, together with the host activity.
                                    listener.onCustomFieldsAdded(args, activity);

                                } else {
                                    Log.e("listener is null", "yup 2");

                                }

                            } else {
                                Log.e("Activity is null", "yup 3");

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e("stucked in Exception", "Yup");

                        }
                    }

                    else {


                        // Every failing field gets an error through showFieldError. Each call
                        // requests focus, so focus ends on the last failing field; if fields 1 and
                        // 3 fail, field 3 is focused.
                        if (args.getInt("custom_field1_error") == 1) //field is required
                        {
                            showFieldError(field1Input, resources.getLocalizedString(R.string.please_fill_value)); //display error
                        }

                        if (args.getInt("custom_field2_error") == 1) //field is required
                        {
                            showFieldError(field2Input, resources.getLocalizedString(R.string.please_fill_value));
                        }
                        if (args.getInt("custom_field3_error") == 1) //field is required
                        {
                            showFieldError(field3Input, resources.getLocalizedString(R.string.please_fill_value));
                        }
                        if (args.getInt("custom_field4_error") == 1) //field is required
                        {
                            showFieldError(field4Input, resources.getLocalizedString(R.string.please_fill_value));
                        }
                        if (args.getInt("custom_field5_error") == 1) //field is required
                        {
                            showFieldError(field5Input, resources.getLocalizedString(R.string.please_fill_value));
                        }
                    }
                    // With any error, the dialog stays open for correction.
                    if (quit)
                        dlg.dismiss();    //close dialog only if error free
                }
            });
        }
    }

    /**
     * The arguments must hold quantity and price as numeric strings, or parsing throws
     * NumberFormatException. They must also hold all five label keys, since a missing label is
     * null and its trim() throws.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        inflater = getActivity().getLayoutInflater();
        resources = new MiscUtil(getActivity());
        dialogView = inflater.inflate(R.layout.dialog_custom_fields, null);

        // Keeping this reference lets onStart write results into the bundle the caller passed in.
        args = getArguments();         //get the arguments set to us

        productId = getArguments().getInt("product_id");
        manufacturerId = getArguments().getInt("manufacturer_id");
        organizationId = getArguments().getInt("organization_id");
        quantity = Integer.parseInt(getArguments().getString("quantity"));
        price = Float.parseFloat(getArguments().getString("price"));
        requiredField1 = getArguments().getInt("required_field1");
        requiredField2 = getArguments().getInt("required_field2");
        requiredField3 = getArguments().getInt("required_field3");
        requiredField4 = getArguments().getInt("required_field4");
        requiredField5 = getArguments().getInt("required_field5");

        //field labels
        field1Label = getArguments().getString("custom_field1_label");
        field2Label = getArguments().getString("custom_field2_label");
        field3Label = getArguments().getString("custom_field3_label");
        field4Label = getArguments().getString("custom_field4_label");
        field5Label = getArguments().getString("custom_field5_label");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        //set value to local variable
        field1Input = dialogView.findViewById(R.id.custom_field1);
        // Refills field 1 with text saved by an earlier confirm, if any.
        field1Input.setText(getArguments().getString("custom_field1_text"));
        //check is field should be displayed or not
        if (field1Label.trim().length() > 0) {

            field1LabelView = dialogView.findViewById(R.id.custom_field1_text);
            field1LabelView.setText(Html.fromHtml(field1Label));

            field1LabelView.setVisibility(View.VISIBLE);
            field1Input.setVisibility(View.VISIBLE);
            field1Input.requestFocus();

            //add extra functionality
            field1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            // The error appears whenever the key exists, whatever value it holds.
            if (getArguments().containsKey("custom_field1_error")) {
                field1Input.setError(resources.getLocalizedString(R.string.field_is_required));
            }
            if (getArguments().containsKey("custom_field1_text")) {
                field1Input.setText(getArguments().getString("custom_field1_text"));
            }
        }
        /////////////////////////////

        field2Input = dialogView.findViewById(R.id.custom_field2);
        // Pre-filled from result_custom_field2, and then overwritten by custom_field2_text when
        // that key exists.
        field2Input.setText(getArguments().getString("result_custom_field2"));
        if (field2Label.trim().length() > 0) {

            field2LabelView = dialogView.findViewById(R.id.custom_field2_text);
            field2LabelView.setText(Html.fromHtml(field2Label));
            field2LabelView.setVisibility(View.VISIBLE);
            field2Input.setVisibility(View.VISIBLE);

            // Each shown field sends focus to the earliest shown field, so focus ends on the first
            // non-blank label. With labels only for fields 2 and 4, field 2 gets focus.
            if (field1Label.trim().length() > 0) { //if field1 not empty then focus there and not here
                field1Input.requestFocus();
            } else {
                field2Input.requestFocus();
            }
            //add extra functionality
            field2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            if (getArguments().containsKey("custom_field2_error")) {
                field2Input.setError(resources.getLocalizedString(R.string.field_is_required));
            }

            if (getArguments().containsKey("custom_field2_text")) {
                field2Input.setText(getArguments().getString("custom_field2_text"));
            }
        }
        ///////////////////////////

        field3Input = dialogView.findViewById(R.id.custom_field3);
        field3Input.setText(getArguments().getString("result_custom_field3"));
        if (field3Label.trim().length() > 0) {

            field3LabelView = dialogView.findViewById(R.id.custom_field3_text);
            field3LabelView.setText(Html.fromHtml(field3Label));

            field3LabelView.setVisibility(View.VISIBLE);
            field3Input.setVisibility(View.VISIBLE);
            // Same rule as for field 2: focus goes to field 1 or 2 if either is shown, otherwise
            // to field 3.
            if (field1Label.trim().length() > 0) { //if field1 not empty then focus there and not here
                field1Input.requestFocus();
            } else if (field2Label.trim().length() > 0) { //if field2 not empty then focus there and not here
                field2Input.requestFocus();
            } else {
                field3Input.requestFocus();
            }
            //add extra functionality
            field3Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            if (getArguments().containsKey("custom_field3_error")) {
                field3Input.setError(resources.getLocalizedString(R.string.field_is_required));
            }

            if (getArguments().containsKey("custom_field3_text")) {
                field3Input.setText(getArguments().getString("custom_field3_text"));
            }
        }
        ///////////////////////////

        field4Input = dialogView.findViewById(R.id.custom_field4);
        field4Input.setText(getArguments().getString("result_custom_field4"));
        if (field4Label.trim().length() > 0) {

            field4LabelView = dialogView.findViewById(R.id.custom_field4_text);
            field4LabelView.setText(Html.fromHtml(field4Label));

            field4LabelView.setVisibility(View.VISIBLE);
            field4Input.setVisibility(View.VISIBLE);

            // Focus goes to the earliest shown field among fields 1 to 4.
            if (field1Label.trim().length() > 0) { //if field1 not empty then focus there and not here
                field1Input.requestFocus();
            } else if (field2Label.trim().length() > 0) { //if field2 not empty then focus there and not here
                field2Input.requestFocus();
            } else if (field3Label.trim().length() > 0) { //if field3 not empty then focus there and not here
                field3Input.requestFocus();
            } else {
                field4Input.requestFocus();
            }
            //add extra functionality
            field4Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            if (getArguments().containsKey("custom_field4_error")) {
                field4Input.setError(resources.getLocalizedString(R.string.field_is_required));
            }

            if (getArguments().containsKey("custom_field4_text")) {
                field4Input.setText(getArguments().getString("custom_field4_text"));
            }
        }
        ///////////////////////////

        field5Input = dialogView.findViewById(R.id.custom_field5);
        field5Input.setText(getArguments().getString("result_custom_field5"));
        if (field5Label.trim().length() > 0) {

            field5LabelView = dialogView.findViewById(R.id.custom_field5_text);
            field5LabelView.setText(Html.fromHtml(field5Label));

            field5LabelView.setVisibility(View.VISIBLE);
            field5Input.setVisibility(View.VISIBLE);
            // Focus goes to the earliest shown field among all five, which completes the
            // first-shown-field rule.
            if (field1Label.trim().length() > 0) { //if field1 not empty then focus there and not here
                field1Input.requestFocus();
            } else if (field2Label.trim().length() > 0) { //if field2 not empty then focus there and not here
                field2Input.requestFocus();
            } else if (field3Label.trim().length() > 0) { //if field3 not empty then focus there and not here
                field3Input.requestFocus();
            } else if (field4Label.trim().length() > 0) { //if field4 not empty then focus there and not here
                field4Input.requestFocus();
            } else {
                field5Input.requestFocus();
            }
            //add extra functionality
            field5Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

            if (getArguments().containsKey("custom_field5_error")) {
                field5Input.setError(resources.getLocalizedString(R.string.field_is_required));
            }

            if (getArguments().containsKey("custom_field5_text")) {
                field5Input.setText(getArguments().getString("custom_field5_text"));
            }
        }
        ///////////////////////////
        builder.setView(dialogView)
                .setPositiveButton(resources.getLocalizedString(R.string.ok), new DialogInterface.OnClickListener() {
                    // Left empty because onStart installs the real handler on this button.
                    public void onClick(DialogInterface dialog, int id) {
                        // logic handles elsewhere and hence keeping it empty
                    }
                })
                .setNegativeButton(resources.getLocalizedString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // An empty handler still gives a Cancel button, which dismisses the dialog
                    // without writing any result.
                    public void onClick(DialogInterface dialog, int id) {
                        // logic handled elsewhere. Hence keeping it empty
                    }
                });

        // The scheme is kept only if the caller supplied one, so the result bundle carries it back
        // unchanged.
        if (getArguments().containsKey("schemeVo")) {
            scheme = (Scheme) getArguments().getSerializable("schemeVo");
        }
        final Dialog dialog = builder.create();
        // The dialog's window resizes when the soft keyboard opens, so the fields stay visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;

    }

    /**
     * Moves focus to the field and sets the message as its error, wrapped in white font HTML.
     */
    public void showFieldError(EditText field, String message) {
        field.requestFocus();
        field.setError(Html.fromHtml("<font color='white'>" + message + "</font>"));
    }

    /*- Callbacks ---------------------------------------------------------------------------------*/


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // activity is set only when the host context is an Activity, and the OK handler does
        // nothing further without it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        try {
            // Casting a null target fragment gives a null listener. A target that does not
            // implement the interface throws ClassCastException, which is logged and leaves
            // listener unchanged.
            listener = (OnCustomFieldsListener) getTargetFragment();
            Log.e("Listener is ",""+listener);
        }catch(ClassCastException e){
            e.printStackTrace();
        }catch(Exception e){
            Log.e("Maybe be here ","is the error");
            e.printStackTrace();
        }

    }
    /**
     * The callback receives the argument bundle holding custom_field1_text to custom_field5_text,
     * the error flags and any schemeVo, along with the host activity.
     */
    public interface OnCustomFieldsListener {
        void onCustomFieldsAdded(Bundle bundle, Activity activity);
    }}
