package app.customfield;

import app.adapter.FormAnswerAdapter;
import app.location.LocationQuestionView;
import app.location2.LocationHelper;
import app.model.Cart;
import app.model.Product3;
import app.model.SchemeResult;
import app.util.MiscUtil;
import app.util.SessionManager;
import app.widget.AttachmentRepository;
import app.widget.QuestionTypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.autocomplete.AutocompleteQuestionView;
import app.autocomplete.ProductAutocompleteQuestionView;
import app.image.ImageQuestionView;
import app.select.SelectQuestionView;
import app.input.NumberQuestionView;
import app.spinner.SpinnerQuestionView;
import app.form.FormCallback;
import app.date.DateQuestionView;
import app.text.TextQuestionView;
import survey.MultipleChoiceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the three listener interfaces so that the question views it creates can be handed
 * this object and call back into it.
 */
public class CustomFieldWidget implements FormCallback, FormFieldListener, ResultListener {
    /**
     * Form whose name, questions and answers are loaded from formRepository; also copied into the
     * result's product number.
     */
    int formId = 0;
    /**
     * Stays -1 in add mode because the constructor ignores the passed id there; display mode
     * renders answers only when it is above zero.
     */
    int formResponseId = -1;
    /**
     * Chooses display, add or edit behaviour in renderForm, setupQuestions and getFinalResponse.
     */
    WidgetUtils.WidgetType widgetType;
    /**
     * Question list from the repository; getFinalResponse walks it for the required-field check,
     * so it must be set by renderForm first.
     */
    ArrayList<Cart> questions;
    String TAG = "CustomFieldWidget";
    /**
     * Set by onResult and used as a position in locationFields when a map-pick result arrives.
     */
    public int activeItemIndex = -1;
    /**
     * Passed to WidgetUtils.setActivityResult in onSave.
     */
    public int widgetId = 0;
    /**
     * Form name shown in the header and appended to the "fill all details" toast when non-empty.
     */
    String headerText = "";
    // field maps
    ArrayMap<Integer, TextQuestionView> dateFields;
    /**
     * PRODUCT_AUTOCOMPLETE views; their answers are stored under getQuestionKey() rather than the
     * map key.
     */
    ArrayMap<Integer, ProductAutocompleteQuestionView> productFields;
    /**
     * IMAGE views; setImageValue picks one by position, so entry order matters here.
     */
    ArrayMap<Integer,  ImageQuestionView> imageFields;
    ArrayMap<Integer,  String> textFields;
    /**
     * LIST question views.
     */
    ArrayMap<Integer, SelectQuestionView> listFields;
    /**
     * DROPDOWN, DROPDOWN_SEARCH and DROPDOWN_MULTI views.
     */
    ArrayMap<Integer, SpinnerQuestionView> dropdownFields;
    /**
     * AUTOCOMPLETE views; answers are stored under getQuestionKey().
     */
    ArrayMap<Integer, AutocompleteQuestionView> autocompleteFields;
    /**
     * All five MULTIPLE_CHOICE_* variants share this map.
     */
    ArrayMap<Integer, MultipleChoiceView> selectFields;
    /**
     * Despite the name, holds the EMAIL and MOBILE input views, which are also the ones
     * format-checked in getFinalResponse.
     */
    ArrayMap<Integer, NumberQuestionView> checkboxFields;
    /**
     * LOCATION views, addressed by position from onActivityResult.
     */
    ArrayMap<Integer, LocationQuestionView> locationFields;
    /**
     * Despite the name, holds DateQuestionView instances for DATE questions.
     */
    ArrayMap<Integer, DateQuestionView> attachmentFields;
    // variables and data
    AttachmentRepository formRepository;
    /**
     * Shared answer store: collectAnswers writes into it and returns it, and getFinalResponse
     * hands this same map to the result. It is never cleared, so later calls overwrite entries
     * with the same key and keep the rest.
     */
    ArrayMap<Integer, String> answersMap;

    // layouts
    Context context;
    /**
     * Receives formLayout as a child at the end of renderForm.
     */
    LinearLayout parentLayout;
    /**
     * Vertical container that holds the header at index 0 and the question views inserted after
     * it.
     */
    LinearLayout formLayout;
    LinearLayout.LayoutParams layoutParams;

    /**
     * cameraRow is read by onActivityResult as the position in imageFields that receives the new
     * photo path.
     */
    private int cameraRow;     //Use this variables to store camera position
    private int cameraColumn;  //that setCameraPosition() stores previously
    SessionManager settings;
    int displayIndex = 0;
    int lastIndex = 0;
    /**
     * Saved answers for formResponseId; in edit mode setupQuestions reads them to prefill each
     * view.
     */
    ArrayList<SchemeResult> formAnswers;
    /**
     * Baseline for change detection in edit mode; it refers to the same list as formAnswers.
     */
    ArrayList<SchemeResult> editAnswers;
    /**
     * Supplies localized strings, error display and email or phone checks; collectAnswers replaces
     * it with a fresh instance.
     */
    MiscUtil utils;
    /**
     * Carried through to the result via setUnit.
     */
    WidgetUtils.ModuleType callback;

    /**
     * Only stores state and creates helpers; no views are built until renderForm runs. In add mode
     * formResponseId stays -1 whatever is passed.
     */
    public CustomFieldWidget(Context context, LinearLayout parentLayout, WidgetUtils.WidgetType widgetType,
                             int formId, int formResponseId, WidgetUtils.ModuleType callback, int widgetId, int displayIndex){
        // Width fills the parent and height wraps content, for formLayout.
        this.layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.parentLayout = parentLayout;
        this.formLayout = new LinearLayout(context);
        this.formLayout.setLayoutParams(layoutParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        this.displayIndex = displayIndex;
        this.widgetType = widgetType;
        this.formId = formId;
        int widgetTypeVal = widgetType.getType();
        if(widgetTypeVal != WidgetUtils.WidgetType.ADD_WIDGET.getType()){
            this.formResponseId = formResponseId;
        }
        this.formRepository = new AttachmentRepository(context);
        this.answersMap = new ArrayMap<>();
        this.formAnswers = new ArrayList<>();
        this.callback = callback;
        this.utils = new MiscUtil(context);
        this.settings = new SessionManager(context);
        this.widgetId = widgetId;
    }

    /**
     * Reads the current input of every view in every field map and writes one entry per question
     * into answersMap, mapping empty or placeholder input to "" so later checks see a blank. Maps
     * are null until setupQuestions runs, so each block is guarded. Keys differ by type: most use
     * the view's getQuestionId(), multiple-choice and location use the map key, and autocomplete
     * and product use getQuestionKey().
     */
    private ArrayMap<Integer, String> collectAnswers(Context context) {
        Log.e(TAG, "getting final list ");
        if(dateFields != null){
            if(!dateFields.isEmpty()){
                for (int i = 0; i < dateFields.size(); i++) {
                    TextQuestionView view = dateFields.valueAt(i);
                    // Whitespace-only text counts as empty: an answer of "   " is stored as "".
                    if(view.getAnswer() != null && view.getAnswer().trim().length()>0){
                        answersMap.put(view.getQuestionId(),  view.getAnswer());
                    }else{
                        answersMap.put(view.getQuestionId(),  "");
                    }
                }
            }
        }
        if(selectFields != null){
            if(!selectFields.isEmpty()){
                utils = new MiscUtil(context);
                for (int i = 0; i < selectFields.size(); i++) {
                    MultipleChoiceView view = selectFields.valueAt(i);
                    if(view.getSelectedValue() != null && view.getSelectedValue().length()>0){
                        // The localized "select a value" placeholder is matched case-insensitively
                        // and stored as "", so an untouched selector reads as unanswered.
                        if(view.getSelectedValue().equalsIgnoreCase(utils.getLocalizedString(R.string.select_a_value))){

                            answersMap.put(selectFields.keyAt(i),  "");
                        }else{
                            answersMap.put(selectFields.keyAt(i),  view.getSelectedValue());
                        }
                    }else{
                        answersMap.put(selectFields.keyAt(i),  "");
                    }
                }
            }
        }
        if(dropdownFields != null){
            if(!dropdownFields.isEmpty()){
                for (int i = 0; i < dropdownFields.size(); i++) {
                    SpinnerQuestionView view = dropdownFields.valueAt(i);
                    // A dropdown answer of "0" is treated as no selection and stored as "".
                    if(view.getAnswer()!= null && view.getAnswer().trim().length()>0 && !view.getAnswer().equalsIgnoreCase("0")){
                        answersMap.put(view.getQuestionId(),  view.getAnswer());
                    }else{
                        answersMap.put(view.getQuestionId(),  "");
                    }
                }
            }
        }
        if(checkboxFields != null){
            if(!checkboxFields.isEmpty()){
                for (int i = 0; i < checkboxFields.size(); i++) {
                    NumberQuestionView view = checkboxFields.valueAt(i);
                    // The same rule applies to EMAIL and MOBILE inputs: "0" or blank becomes "".
                    if(view.getAnswer() != null && view.getAnswer().trim().length()>0 && !view.getAnswer().equalsIgnoreCase("0")){
                        answersMap.put(view.getQuestionId(),  view.getAnswer());
                    }else{
                        answersMap.put(view.getQuestionId(),  "");
                    }
                }
            }
        }
        if(imageFields != null){
            if(!imageFields.isEmpty()){
                for (int i = 0; i < imageFields.size(); i++) {
                    ImageQuestionView view = imageFields.valueAt(i);
                    // The image path is stored as the view returns it, with no blank check, so it
                    // may be null when no photo was taken.
                    answersMap.put(view.getQuestionId(),  view.getImagePath());
                }
            }
        }
        if(listFields != null){
            if(!listFields.isEmpty()){
                for (int i = 0; i < listFields.size(); i++) {
                    SelectQuestionView view = listFields.valueAt(i);
                    answersMap.put(view.getQuestionId(),  view.getAnswer());
                }
            }
        }
        if(locationFields != null){
            if(!locationFields.isEmpty()){
                for (int i = 0; i < locationFields.size(); i++) {
                    LocationQuestionView view = locationFields.valueAt(i);
                    // Stored as latitude, space, comma, longitude: 12.5 and 77.1 become "12.5
                    // ,77.1".
                    answersMap.put(locationFields.keyAt(i),  view.getLatitude() + " ," + view.getLongitude());
                }
            }
        }
        if(selectFields != null) {
            if(!attachmentFields.isEmpty()) {
                for (int i = 0; i < attachmentFields.size(); i++) {
                    // Date answers are copied as the view returns them.
                    DateQuestionView view = attachmentFields.valueAt(i);
                    answersMap.put(view.getQuestionId(), view.getAnswer());
                }
            }
        }
        if(autocompleteFields != null) {
            if(!autocompleteFields.isEmpty()) {
                Log.e(TAG,"answer list for autocomplete is not empty");
                utils = new MiscUtil(context);
                for (int i = 0; i < autocompleteFields.size(); i++) {
                    AutocompleteQuestionView view = autocompleteFields.valueAt(i);
                    // The map key is the question id the view was stored under.
                    Log.d(TAG,"buyer ansers are "+ autocompleteFields.keyAt(i) + " , "+view.getQuestionId());
                    Log.e(TAG,"buyer ansers are "+ autocompleteFields.keyAt(i) + " , "+view.getQuestionId());
                    // Null or empty answers become "".
                    if(view.getAnswer()!= null && view.getAnswer().length() > 0) {
                        if(view.getAnswer().equalsIgnoreCase("")){
                            answersMap.put(view.getQuestionKey(), "");
                        }else {
                            Log.e(TAG,"question get answer is "+view.getQuestionKey());
                            Log.e(TAG,"answer for buyer is "+view.getAnswer());
                            answersMap.put(view.getQuestionKey(), view.getAnswer());
                        }
                    }else{
                        answersMap.put(view.getQuestionKey(), "");
                    }
                }
            }
        }
        if(productFields != null) {
            if(!productFields.isEmpty()) {
                utils = new MiscUtil(context);
                for (int i = 0; i < productFields.size(); i++) {
                    ProductAutocompleteQuestionView view = productFields.valueAt(i);
                    Log.d(TAG,"Product ansers are "+ productFields.keyAt(i) + " , "+view.getQuestionId());
                    // Same handling as the autocomplete block: null or empty becomes "", otherwise
                    // the answer is kept.
                    if(view.getAnswer()!= null && view.getAnswer().length() > 0) {
                        if(view.getAnswer().equalsIgnoreCase("")){
                            answersMap.put(view.getQuestionKey(), "");
                        }else {
                            answersMap.put(view.getQuestionKey(), view.getAnswer());
                        }
                    }else{
                        answersMap.put(view.getQuestionKey(), "");
                    }
                }
            }
        }
        Log.d(TAG, "answer is before"+ answersMap.toString());
        Log.e(TAG, "answer is before"+ answersMap.toString());
        // Returns the shared field itself, so callers see the same entries as answersMap.
        return answersMap;
    }

    /**
     * Each show*Error helper scans its map for the entry whose key equals questionId and marks
     * that view; an unknown id changes nothing. This one sets the error on the autocomplete text
     * view.
     */
    private void showAutocompleteError(int questionId){
        for (int i = 0; i < autocompleteFields.size(); i++) {
            if (questionId == autocompleteFields.keyAt(i)) {
                AutocompleteQuestionView selectView = autocompleteFields.valueAt(i);
                selectView.getAutoCompleteView().setError(utils.getLocalizedString(R.string.You_have_to_select_the_autocomplete_value));
            }
        }
    }

    /**
     * Shows the "please add image" message in the image view's error label.
     */
    private void showImageError(int questionId){
        for (int i = 0; i < imageFields.size(); i++) {
            if (questionId == imageFields.keyAt(i)) {
                ImageQuestionView selectView = imageFields.valueAt(i);
                utils.showTextViewError(selectView.getErrorView(), utils.getLocalizedString(R.string.please_add_image));
            }
        }
    }

    /**
     * Shows "please select value" in the list view's error label.
     */
    private void showListError(int questionId){
        for (int i = 0; i < listFields.size(); i++) {
            if (questionId == listFields.keyAt(i)) {
                SelectQuestionView selectView = listFields.valueAt(i);
                utils.showTextViewError(selectView.getErrorView(), utils.getLocalizedString(R.string.please_select_value));
            }
        }
    }

    /**
     * Marks the EMAIL or MOBILE input with "please fill value".
     */
    private void showCheckboxError(int questionId){
        for (int i = 0; i < checkboxFields.size(); i++) {
            if (questionId == checkboxFields.keyAt(i)) {
                NumberQuestionView selectView = checkboxFields.valueAt(i);
                utils.showEditTextError(selectView.getInputView(), utils.getLocalizedString(R.string.please_fill_value));
            }
        }
    }

    /**
     * Marks the dropdown's input view with "please select value".
     */
    private void showDropdownError(int questionId, int viewType){
        for (int i = 0; i < dropdownFields.size(); i++) {
            if (questionId == dropdownFields.keyAt(i)) {
                SpinnerQuestionView selectView = dropdownFields.valueAt(i);
                utils.showEditTextError(selectView.getInputView(), utils.getLocalizedString(R.string.please_select_value));
            }
        }
    }

    /**
     * Marks the DATE view's error label with "please fill value".
     */
    private void showTextError(int questionId ){
        for (int i = 0; i < attachmentFields.size(); i++) {
            if (questionId == attachmentFields.keyAt(i)) {
                DateQuestionView selectView = attachmentFields.valueAt(i);
                utils.showTextViewError(selectView.getErrorView(), utils.getLocalizedString(R.string.please_fill_value));
            }
        }
    }

    /**
     * Marks the multiple-choice view's hint label with "please select value".
     */
    private void showSelectError(int questionId, int viewType){
        for (int i = 0; i < selectFields.size(); i++) {
            if (questionId == selectFields.keyAt(i)) {
                MultipleChoiceView selectView = selectFields.valueAt(i);
                utils.showTextViewError(selectView.getHintLabel(), utils.getLocalizedString(R.string.please_select_value));
            }
        }
    }

    /**
     * Sets the autocomplete error on the product view's text field.
     */
    private void showProductError(int questionId){
        for (int i = 0; i < productFields.size(); i++) {
            if (questionId == productFields.keyAt(i)) {
                ProductAutocompleteQuestionView selectView = productFields.valueAt(i);
                selectView.getAutoCompleteView().setError(utils.getLocalizedString(R.string.You_have_to_select_the_autocomplete_value));
            }
        }
    }

    /**
     * viewType 1 marks the primary input and any other value the secondary one; showFieldError
     * passes 2 only for TEXT_LABEL.
     */
    private void showDateError(int questionId, int viewType){
        for (int i = 0; i < dateFields.size(); i++) {
            if (questionId == dateFields.keyAt(i)) {
                TextQuestionView selectView = dateFields.valueAt(i);
                if (viewType == 1) {
                    utils.showEditTextError(selectView.getPrimaryInput(), utils.getLocalizedString(R.string.please_fill_value));
                } else {
                    utils.showEditTextError(selectView.getSecondaryInput(), utils.getLocalizedString(R.string.please_fill_value));
                }
            }
        }
    }

    /**
     * Shows a custom message, such as the invalid email or mobile text, on the input in
     * checkboxFields whose key equals the question's getCartCount().
     */
    private void showValidationError(Cart question, Integer questionId , String msg){
        for (int i = 0; i < checkboxFields.size(); i++) {
            if (question.getCartCount() == checkboxFields.keyAt(i)) {
                NumberQuestionView selectView = checkboxFields.valueAt(i);
                utils.showEditTextError(selectView.getInputView(),msg);
            }
        }
    }

    /**
     * Registers this widget's id with WidgetUtils; onActivityResult clears it again with
     * resetActivityResult.
     */
    @Override
    public void onSave() {
        WidgetUtils.setActivityResult(widgetId);
    }

    /**
     * Puts a photo path into the image view at position row. ArrayMap keeps entries ordered by key
     * hash, which for Integer keys is ascending question id, so row counts image questions by id.
     * A row at or past the map size is ignored.
     */
    public void setImageValue(int row,int column, String path) {
        if(imageFields != null && imageFields.size() > row) {
                ImageQuestionView view = imageFields.valueAt(row);
                view.setImagePath(path);
        }
    }

    /**
     * Returns the last cached fix without asking for a new one: network provider first, then GPS
     * only if that gave nothing, and null if neither has a fix or any exception occurs. The lint
     * suppression is needed because no permission check is made here; a missing permission ends in
     * the catch.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        Location location = null;
        try {

            Log.e(TAG,"Checking Network location yup");

                LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

                boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if(network_enabled)
                {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if(location!=null){
                        Log.e("Network location is ","Lat :  "+location.getLatitude()+" Lon : "+location.getLongitude());
                    }

                }else{
                    Log.e("network not available ","yup");
                }
                // GPS is consulted only when the network lookup produced no location.
                if(location == null && gps_enabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(location!= null){
                        Log.e("Gps location is ","Lat :  "+location.getLatitude()+" Lon : "+location.getLongitude());
                    }
                }else{
                    Log.e("gps not available ","yup");
                }


        } catch (Exception ex) {
            Log.e("unable to get Location",""+ex.getMessage());
        }
        return location;
    }

    public void logDebug(String message){
        Log.e(TAG,"--> "+ message);
    }

    /**
     * Records which location view started the map pick, so its result can be written back to that
     * view.
     */
    @Override
    public void onResult(int index) {
        activeItemIndex  = 	index;
    }

    /**
     * Adds a header with the form name, then builds the body for the current mode and attaches
     * formLayout to parentLayout. Any exception is only printed, which can leave the form partly
     * built or not attached.
     */
    public void renderForm(){
        try{
            LayoutInflater inflater = LayoutInflater.from(context);
            View headerLayout = inflater.inflate(R.layout.cutom_field_header, null);
            TextView headerName = headerLayout.findViewById(R.id.headerName);
            headerText = formRepository.getFormName(formId);
            // The header is hidden when the repository returns a null or empty name.
            if(headerText != null && headerText.length() > 0){
                headerName.setVisibility(View.VISIBLE);
                headerName.setText(headerText);
            }else{
                headerName.setVisibility(View.GONE);
            }
            logDebug("FORM MASTER " + formId + " FORMID " + formResponseId);
            logDebug("widget id is "+widgetType.getType());
            formLayout.addView(headerName);
            if(widgetType.getType() == WidgetUtils.WidgetType.DISPLAY_WIDGET.getType()){
                logDebug("IN display widget");
                // A display widget with no saved response shows only the header.
                if(formResponseId > 0){
                    logDebug("Displaying form using custom form widget");
                    formAnswers = formRepository.getFormAnswers(formResponseId);
                    RecyclerView recyclerView = new RecyclerView(context);
                    if(formAnswers != null) {
                        RecyclerView.Adapter adapter = new FormAnswerAdapter(context, formAnswers);
                        recyclerView.setAdapter(adapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(layoutManager);
                        // The adapter is created with the full list, so one notify is enough for
                        // the first draw.
                        adapter.notifyDataSetChanged();
                        formLayout.addView(recyclerView);
                    }
                }
            }else if(widgetType.getType() == WidgetUtils.WidgetType.ADD_WIDGET.getType()){
                // questionsSet only controls the log line below; an empty or null list leaves the
                // form with just its header.
                questions = formRepository.getFormQuestions(formId,  widgetType.getType());
                int questionsSet = 0;
              if(questions != null){
                    if(questions.size() > 0){
                        questionsSet = 1;
                        setupQuestions(questions);
                   }
              }
                if(questionsSet != 1){
                    logDebug("SOMETHING WENT WRONG BEFORE SETTING UP QuestionsList");
                }
            }else if(widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType()){
                // Answers are loaded before setupQuestions because it reads formAnswers to prefill
                // each view.
                formAnswers = formRepository.getFormAnswers(formResponseId);
                editAnswers = formAnswers;
                questions = formRepository.getFormQuestions(formId,  widgetType.getType());
                int questionsSet = 0;
                if(questions != null){
                    if(questions.size() > 0){
                        questionsSet = 1;
                        setupQuestions(questions);
                    }
                }
                if(questionsSet != 1){
                    logDebug("SOMETHING WENT WRONG BEFORE SETTING UP QuestionsList");
                }
            }
            logDebug("ADDING VIEW TO MASTER LAYOUT");
            // Attached last, so every question view is already in formLayout when it joins the
            // screen.
            parentLayout.addView(formLayout);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by an image view before it takes a photo; the stored row is used when the camera
     * result arrives in onActivityResult.
     */
    @Override
    public void setCameraPosition(int cameraArrayRow, int cameraArrayColumn) {
        Log.e("IN ADDFORMACTIVITY", "setCameraArrayMapPosition interface position "+ cameraArrayColumn);
        cameraRow = cameraArrayRow;
        cameraColumn = cameraArrayColumn;
    }

    /**
     * Collects and validates all answers and returns a Product3 whose active flag tells the caller
     * whether it can be used. It starts inactive and becomes active only when no required field is
     * empty, every email and mobile answer passes its format check, and all setters succeed.
     * Errors are shown on the matching views or in a toast.
     */
    public Product3 getFinalResponse(){
        Product3 productSample = new Product3();
        productSample.setActive(false);
        collectAnswers(context);
        Log.d(TAG,"final answer is "+answersMap.toString());
            int totalErrors = 0;
            int loopIndex = 0;
            // Required check: in edit mode, or in add mode for questions whose getCartLimit() is
            // not 1, a question with getCartVersion() 0 and getCartSize() 1 fails when its answer
            // is missing, blank or "0". These are the same filters setupQuestions uses to decide
            // which questions get a view.
            for (Cart question : questions) {
                Log.d(TAG,"answers is "+answersMap.get(question.getCartCount()) +","+question.getCartCount()  + " , " + question.getCartName()+","+question.getCartLimit()+","+ question.getCartPriority()+","+question.getCartVersion());
                if (widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType() || (widgetType.getType() == WidgetUtils.WidgetType.ADD_WIDGET.getType() && question.getCartLimit()!= 1) ) {
                    if (question.getCartVersion() == 0) {
                        if (question.getCartSize() == 1) {
                            if (answersMap.get(question.getCartCount()) == null || answersMap.get(question.getCartCount()).trim().length() <= 0 || answersMap.get(question.getCartCount()).equalsIgnoreCase("0")) {
                                showFieldError(question, answersMap.keyAt(loopIndex));
                                totalErrors += 1;
                            }
                        }
                    }
                }
                loopIndex += 1;
            }
            // Format checks run only once every required field has passed.
            if(totalErrors == 0){
                try{
                    for (int index = 0; index < answersMap.size(); index++) {
                        int questionId = answersMap.keyAt(index);
                        String questionAnswer = answersMap.valueAt(index);
                        // Each answer's question is looked up again in the repository to read its
                        // type and filters.
                        Cart question = formRepository.getQuestion(questionId);
                        if (widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType() || (widgetType.getType() == WidgetUtils.WidgetType.ADD_WIDGET.getType() && question.getCartLimit()!=1 )) {
                            if (question.getCartVersion() == 0) {
                                if (question.getCartTotal() == QuestionTypes.EMAIL) {
                                    // Empty answers skip the format check, so an optional email
                                    // may be left blank.
                                    if (questionAnswer != null && questionAnswer.length() > 0) {
                                        if (!utils.isValidEmail(questionAnswer)) {
                                            showValidationError(question, answersMap.keyAt(index), utils.getLocalizedString(R.string.enter_valid_email));
                                            totalErrors += 1;
                                        }
                                    }
                                }else if (question.getCartTotal() == QuestionTypes.MOBILE) {
                                    if (questionAnswer != null && questionAnswer.length() > 0) {
                                        if (!utils.isPhoneNumber(questionAnswer)) {
                                            showValidationError(question, answersMap.keyAt(index), utils.getLocalizedString(R.string.enter_valid_mobile));
                                            totalErrors += 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when the format checks also found no errors.
                    if (totalErrors == 0) {
                        // In add mode this stores -1, since formResponseId is never set there.
                        productSample.setBatchSize(formResponseId);
                        productSample.setProductNumber(formId);
                        productSample.setAttributes(answersMap);
                        // The customer id from the session is parsed as an int for four fields. A
                        // non-numeric id throws NumberFormatException, which the catch turns into
                        // a toast, and the result stays inactive.
                        productSample.setWeight(Integer.parseInt(settings.getCustomerId()));
                        productSample.setVolume(Integer.parseInt(settings.getCustomerId()));
                        productSample.setMaxQuantity(Integer.parseInt(settings.getCustomerId()));
                        productSample.setMinQuantity(Integer.parseInt(settings.getCustomerId()));
                        productSample.setUnit(callback);
                        // In edit mode every answer is compared with its stored value;
                        // TextUtils.equals treats two nulls as equal. Stored "5" against current
                        // "5" keeps the result unchanged, while any one difference makes it
                        // visible.
                        if (widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType()) {
                            boolean flagUnmodified = true;

                            for (int e =0; e < answersMap.size(); e++) {
                                String unmodifiedString = WidgetUtils.findNameById(answersMap.keyAt(e),editAnswers);
                                Log.e("AnsList k:" + String.valueOf(answersMap.keyAt(e)) + " -- v:" + answersMap.valueAt(e),
                                        "unmodified k:" + String.valueOf(answersMap.keyAt(e)) + " -- v:" + unmodifiedString);

                                if (!TextUtils.equals(answersMap.valueAt(e), unmodifiedString)) {
                                    flagUnmodified = false;
                                }
                            }
                            if (flagUnmodified == false) {
                                productSample.setVisible(true);
                                productSample.setActive(true);
                            } else {
                                logDebug(utils.getLocalizedString(R.string.no_changes_detected_in_the_form));
                                // An edit with no changes is still active but not visible.
                                productSample.setVisible(false);
                                productSample.setActive(true);
                            }
                        } else {
                            // In add mode a passing form is always active and visible is not set.
                            productSample.setActive(true);
                            if (widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType()) {
                                logDebug(utils.getLocalizedString(R.string.form_response_modified_successfully));
                            } else {
                                logDebug(utils.getLocalizedString(R.string.form_response_inserted_successfully));
                            }
                        }
                    }
                }catch(Exception e){
                    Toast.makeText(context, "Error in "+e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }else{
                // Shown when any required field was empty; the header name is appended only if
                // non-empty.
                Toast.makeText(context, "Please fill all details "+(headerText.length() > 0 ? " in "+headerText : "") , Toast.LENGTH_SHORT).show();
            }
        return productSample;
    }

    /**
     * Handles results for activities this widget started, only when the result is RESULT_OK. The
     * request code picks the action: firstCode stores a camera photo, secondCode records the
     * current location, and thirdCode applies a picked map position.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)    {
        logDebug("Passed ActivityResult to widget Id "+ widgetId);
        // The registration made in onSave is cleared first, whatever the result.
        WidgetUtils.resetActivityResult();
        if (resultCode == Activity.RESULT_OK) {
            //getting values as per request code
            if(requestCode == WidgetUtils.firstCode) {
                String photoPath = null;
                if(data != null) {
                    // The camera returns a bitmap in the "data" extra; it is written as a JPEG at
                    // quality 90 to the app's external files folder, named by the current time in
                    // milliseconds.
                    Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                    File extStore = new File(MiscUtil.getExternalFilesPath(), System.currentTimeMillis() + ".jpg");
                    //Write file
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(extStore);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    photoPath = extStore.getAbsolutePath();
                }
                // Runs even when data is null, which passes a null path to the image view at
                // cameraRow.
                setImageValue(cameraRow,cameraColumn, photoPath);
            }
            if(requestCode == WidgetUtils.secondCode){
                try{
                    Location location = getLastKnownLocation();
                    // When no cached fix exists, a Location is built from two values read through
                    // utils.getStoredDouble so that LocationHelper always gets one.
                    if (location == null) {
                        Log.e(TAG, "Setting fake locations");
                        location = new Location("");
                        location.setLatitude(utils.getStoredDouble(1));
                        location.setLongitude(utils.getStoredDouble(2));
                    }
                    LocationHelper.INSTANCE.setLastLocation(location);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(requestCode == WidgetUtils.thirdCode){
                if(data != null) {
                    // Missing extras default to 0.0.
                    Double latitude = data.getDoubleExtra("latitude", 0.0);
                    Double longitude = data.getDoubleExtra("longitude", 0.0);
                    // Only updates when activeItemIndex lies below the number of location views.
                    if (locationFields.size() > activeItemIndex) {
                        Log.d(TAG,"values of lat long are "+latitude+" , "+longitude);
                        LocationQuestionView view = locationFields.valueAt(activeItemIndex);
                        view.updateLocation(latitude, longitude);
                    }
                }

            }
        }
    }

    /**
     * Maps a question's type, from getCartTotal(), to the error helper of the map that holds its
     * view, always using getCartCount() as the lookup key. A type with no branch here, such as
     * LOCATION, falls through with no view change.
     */
    public void showFieldError(Cart question, Integer questionId ){
        if (question.getCartTotal() == QuestionTypes.TEXT) {
            showDateError(question.getCartCount(), 1);
        }else if (question.getCartTotal() == QuestionTypes.TEXT_AREA) {
            showDateError(question.getCartCount(), 1);
        } else if (question.getCartTotal() == QuestionTypes.TEXT_NUMERIC) {
            showDateError(question.getCartCount(), 1);
        } else if (question.getCartTotal() == QuestionTypes.TEXT_LABEL) {
            // TEXT_LABEL views are marked on their secondary input, the other text types on the
            // primary one.
            showDateError(question.getCartCount(), 2);
        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_CHECKBOX) {
            showSelectError(question.getCartCount(), 1);
        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_RADIO) {
            showSelectError(question.getCartCount(), 1);
        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_SWITCH) {
            showSelectError(question.getCartCount(), 3);
        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_TOGGLE) {
            showSelectError(question.getCartCount(), 4);
        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_BUTTON) {
            showSelectError(question.getCartCount(), 2);
        } else if (question.getCartTotal() == QuestionTypes.DROPDOWN ) {
            showDropdownError(question.getCartCount(), 2);
        } else if (question.getCartTotal() == QuestionTypes.DROPDOWN_SEARCH) {
            showDropdownError(question.getCartCount(), 2);
        } else if (question.getCartTotal() == QuestionTypes.DROPDOWN_MULTI) {
            showDropdownError(question.getCartCount(), 2);
        } else if (question.getCartTotal() == QuestionTypes.IMAGE) {
            showImageError(question.getCartCount());
        } else if (question.getCartTotal() == QuestionTypes.EMAIL) {
            showCheckboxError(question.getCartCount());
        }else if (question.getCartTotal() == QuestionTypes.MOBILE) {
            showCheckboxError(question.getCartCount());
        }else if (question.getCartTotal() == QuestionTypes.LIST) {
            showListError(question.getCartCount());
        }else if (question.getCartTotal() == QuestionTypes.DATE) {
            showTextError(question.getCartCount());
        }else if (question.getCartTotal() == QuestionTypes.AUTOCOMPLETE) {
            showAutocompleteError(question.getCartCount());
        }else if (question.getCartTotal() == QuestionTypes.PRODUCT_AUTOCOMPLETE) {
            showProductError(question.getCartCount());
        }
    }
    /**
     * Rebuilds every field map, then creates one view per question that passes the mode filter,
     * registers it in the map for its type and inserts it into formLayout at a running row index.
     * An empty list leaves the maps as they were. Any exception stops the loop, so later questions
     * get no view.
     */
    public void setupQuestions(ArrayList<Cart> questionsList){
        try {
            if (questionsList.size() > 0) {
                questions = questionsList;
                textFields = new  ArrayMap<Integer, String>();
                dropdownFields = new ArrayMap<Integer, SpinnerQuestionView>();
                selectFields = new ArrayMap<Integer, MultipleChoiceView>();
                dateFields = new  ArrayMap<Integer, TextQuestionView>();
                checkboxFields = new ArrayMap<Integer, NumberQuestionView>();
                listFields = new  ArrayMap<Integer, SelectQuestionView>();
                imageFields = new  ArrayMap<Integer, ImageQuestionView>();
                locationFields = new  ArrayMap<Integer, LocationQuestionView>();
                attachmentFields = new  ArrayMap<Integer, DateQuestionView>();
                autocompleteFields = new  ArrayMap<Integer, AutocompleteQuestionView>();
                productFields = new  ArrayMap<Integer, ProductAutocompleteQuestionView>();
                // while loop
                Iterator i = questions.iterator();
                // In add mode views get null, so they start empty. In edit mode they get the
                // stored answer for their id. Otherwise this stays "".
                String modifiedName = "";
                // Starts at 1 so that the header at index 0 stays first; it goes up once for each
                // question that passes the filter.
                int layoutrowCount = 1;
                while (i.hasNext()) {
                    // here question list is traversed for selecting the proper view for each question
                    Cart question = (Cart) i.next();
                    logDebug("question is " + question.getCartName());
                    logDebug("question id is " + question.getCartCount());
                    logDebug("question ype id is " + question.getCartTotal());
                    if (widgetType.getType() == WidgetUtils.WidgetType.ADD_WIDGET.getType()) {
                        modifiedName = null;
                    } else if (widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType() && formAnswers != null) {
                        // using helper function to loop through the modified map and return the values if id matches the question id
                        modifiedName = WidgetUtils.findNameById(question.getCartCount(),formAnswers);
                    }
                    // Edit mode shows every question with getCartVersion() 0; add mode also drops
                    // those whose getCartLimit() is 1. getFinalResponse uses the same rule.
                    if (question.getCartVersion() == 0 && (widgetType.getType() == WidgetUtils.WidgetType.EDIT_WIDGET.getType() || question.getCartLimit() != 1)) {
                        logDebug("setting questions ");
                        logDebug("question added " + question.getCartCount() + "," + question.getCartName());
                        if (question.getCartTotal() == QuestionTypes.TEXT) {
                            // The first constructor argument selects the text view's mode: 1 for
                            // TEXT, 4 for TEXT_AREA, 3 for TEXT_NUMERIC and 2 for TEXT_LABEL.
                            TextQuestionView view = new TextQuestionView(1, question, context, layoutrowCount, modifiedName);
                            dateFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 10, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.TEXT_AREA) {
                            TextQuestionView view = new TextQuestionView(4, question, context, layoutrowCount, modifiedName);
                            dateFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 10, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.TEXT_NUMERIC) {
                            TextQuestionView view = new TextQuestionView(3, question, context, layoutrowCount, modifiedName);
                            dateFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 10, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.TEXT_LABEL) {
                            TextQuestionView view = new TextQuestionView(2, question, context,layoutrowCount, modifiedName);
                            dateFields.put(question.getCartCount(), view);
                            // TEXT_LABEL inserts the compact view instead of the root view.
                            View mainView = view.getCompactView();
                            mainView.setPadding(0, 10, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_CHECKBOX) {
                            // The multiple-choice variants differ only in the mode number passed
                            // here: 5 checkbox, 1 radio, 3 switch, 4 toggle, 2 button.
                            MultipleChoiceView view = new MultipleChoiceView(
                                    context, question.getCartName(), 5, layoutrowCount, question, modifiedName);
                            selectFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_RADIO) {
                            MultipleChoiceView view = new MultipleChoiceView(
                                    context, question.getCartName(), 1, layoutrowCount, question, modifiedName);
                            selectFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_SWITCH) {
                            MultipleChoiceView view = new MultipleChoiceView(
                                    context, question.getCartName(), 3, layoutrowCount, question, modifiedName);
                            selectFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_TOGGLE) {
                            MultipleChoiceView view = new MultipleChoiceView(
                                    context, question.getCartName(), 4, layoutrowCount, question, modifiedName);
                            selectFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.MULTIPLE_CHOICE_BUTTON) {
                            MultipleChoiceView view = new MultipleChoiceView(
                                    context, question.getCartName(), 2, layoutrowCount, question, modifiedName);
                            selectFields.put(question.getCartCount(), view);
                            View mainView = view.getRootView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.DROPDOWN) {
                            // Dropdown modes are 1 for DROPDOWN, 2 for DROPDOWN_SEARCH and 3 for
                            // DROPDOWN_MULTI.
                            SpinnerQuestionView selectView = new SpinnerQuestionView(1, question.getCartName(), context, layoutrowCount, question, modifiedName);
                            dropdownFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.DROPDOWN_SEARCH) {
                            SpinnerQuestionView selectView = new SpinnerQuestionView(2, question.getCartName(), context, layoutrowCount, question, modifiedName);
                            dropdownFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.DROPDOWN_MULTI) {
                            SpinnerQuestionView selectView = new SpinnerQuestionView(3, question.getCartName(), context, layoutrowCount, question, modifiedName);
                            dropdownFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.IMAGE) {
                            // The current imageFields size, taken before put, gives the view its
                            // position among image questions. This is passed twice, once for each
                            // listener role, so the view can report its camera position back.
                            ImageQuestionView selectView = new ImageQuestionView(context, layoutrowCount, question, imageFields.size(), modifiedName, this, this);
                            imageFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.EMAIL) {
                            // EMAIL uses number-view mode 3 and MOBILE mode 2; both land in
                            // checkboxFields.
                            NumberQuestionView selectView = new NumberQuestionView(3, layoutrowCount, context, question, modifiedName);
                            checkboxFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.MOBILE) {
                            NumberQuestionView selectView = new NumberQuestionView(2, layoutrowCount, context, question, modifiedName);
                            checkboxFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.LIST) {
                            SelectQuestionView selectView = new SelectQuestionView(context, layoutrowCount, question, modifiedName);
                            listFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.LOCATION) {
                            // Receives its position among location views and this, so it can
                            // report its index through onResult before a map pick.
                            LocationQuestionView selectView = new LocationQuestionView(layoutrowCount, context, question, modifiedName, locationFields.size(), this);
                            locationFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getLayout();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.DATE) {
                            DateQuestionView selectView = new DateQuestionView(context, question, layoutrowCount, modifiedName);
                            attachmentFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 20, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        } else if (question.getCartTotal() == QuestionTypes.AUTOCOMPLETE) {
                            // Autocomplete and product views are built without the row index and
                            // get the smaller top padding of the text views.
                            AutocompleteQuestionView selectView = new AutocompleteQuestionView(context, 1, 0, question, modifiedName);
                            autocompleteFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 10, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        }else if (question.getCartTotal() == QuestionTypes.PRODUCT_AUTOCOMPLETE) {
                            ProductAutocompleteQuestionView selectView = new ProductAutocompleteQuestionView(context, 1, 0, question, modifiedName);
                            productFields.put(question.getCartCount(), selectView);
                            View mainView = selectView.getView();
                            mainView.setPadding(0, 10, 0, 0);
                            formLayout.addView(mainView, layoutrowCount);
                        }
                        layoutrowCount += 1;
                    }
                }
            }
        }catch (Exception i){
            i.printStackTrace();
        }
    }



}
