/*
 * Builds the input view for one survey question from a Cart, choosing the widget by type: 1 and 5
 * a dropdown, 2 a toggle, 3 radio buttons, 4 checkboxes. The Cart's tags supply the visible texts,
 * and its order items, matched by position, supply the labels that are stored as the answer. Each
 * widget's listener writes the current answer into selectedValue. For type 4 each checkbox's state
 * lives in its order item's total, which updateSelectedAnswers joins into selectedAnswers. A
 * preset answer, or the Cart's label when none is given, preselects the matching choice while the
 * view is built.
 */
package survey;

import app.model.AttendanceStats;
import app.model.Cart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.vallafen.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This multiple choice view will
 * take your values and show the
 * respective views using each type.
 * For each call it will create a new view.
 */
public class MultipleChoiceView {
    String questionText;
    int questionId;
    Context context;
    int choiceCount;
    TextView hintLabel;
    View rootView;
    /**
     * The answer read by the caller: for type 4 a copy of selectedAnswers, for type 5 the chosen
     * item's present value as text, otherwise the chosen label.
     */
    String selectedValue;//guider in each selection
    /**
     * Labels of the order items whose total is 1, joined with a comma and a space by
     * updateSelectedAnswers.
     */
    String selectedAnswers;//need only if checkBox involved
    Spinner spinner;
    RadioGroup radioGroup;
    LinearLayout checkBoxContainer;
    Switch toggle;
    private String tag="MultipleChoicesClass";
    int type;

    /**
     * When defaultAnswer is non-null the Cart's label is never consulted, even if defaultAnswer is
     * empty. The type must be 1 to 5, since rootView is assigned only in those branches and is
     * used at the end.
     */
    public MultipleChoiceView(final Context context, String questionText, final int type, final int questionId, final Cart question,String defaultAnswer) {
        this.context = context;
        this.questionText = questionText;
        this.type = type;
        this.questionId = questionId;
        choiceCount = question.getCartCount();
        // Every widget assumes that tag i and order item i describe the same choice.
        ArrayList<String> data = question.getCartTags();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (type == 1) {
            rootView = inflater.inflate(R.layout.dropdown_layout, null, false);
            spinner = rootView.findViewById(R.id.dropdown);
            ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, data);
            //Setting the ArrayAdapter data on the Spinner
            spinner.setAdapter(aa);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    setQuestionId(questionId);
                    // Stores the label of the order item at the spinner position, not the
                    // displayed tag.
                    setSelectedValue(question.getOrderItems().get(position).getLabel());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    //do nothing
                }
            });
            //check here for default selected value
            if(defaultAnswer!=null){
                // An empty default selects nothing here and does not fall back to the Cart's
                // label.
                if(defaultAnswer.length()>0){
                     setDefaultSelection(question,defaultAnswer,type);
                }
            }else{
                if(question.getCartLabel()!=null){
                    if(question.getCartLabel().length()>0){
                        setDefaultSelection(question,question.getCartLabel(),type);
                    }
                }
            }
        } else if (type == 2) {
            rootView = inflater.inflate(R.layout.toggle_button_layout, null, false);
            toggle = rootView.findViewById(R.id.toggle_button);
            // Needs at least two tags: tag 0 is the on text and tag 1 the off text, and order
            // items 0 and 1 give the matching stored labels.
            toggle.setTextOn(data.get(0));
            toggle.setTextOff(data.get(1));
            //check here for default toggle value
            if(defaultAnswer!=null){
                // When a default answer is given but does not match, the toggle is set off and the
                // off label is selected.
                if (data.get(0).equalsIgnoreCase(defaultAnswer)) {
                     toggle.setChecked(true);
                     // selectedValue is set directly because the change listener is attached only
                     // after this preset.
                     setSelectedValue(question.getOrderItems().get(0).getLabel());
                } else {
                     toggle.setChecked(false);
                     setSelectedValue(question.getOrderItems().get(1).getLabel());
                }
            }else{
                // Compares against tag 0, not against order item 0's label; a null Cart label
                // compares unequal and leaves the toggle off.
                if (data.get(0).equalsIgnoreCase(question.getCartLabel())) {
                    toggle.setChecked(true);
                    setSelectedValue(question.getOrderItems().get(0).getLabel());
                } else {
                    // An unchecked toggle takes the off label as its value.
                    toggle.setChecked(false);
                    setSelectedValue(question.getOrderItems().get(1).getLabel());
                }
            }

            // Registered after setChecked above, so the preset does not fire it.
            toggle.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            setQuestionId(questionId);
                            if (isChecked == true) {
                                 setSelectedValue(question.getOrderItems().get(0).getLabel());
                            } else {
                                 setSelectedValue(question.getOrderItems().get(1).getLabel());
                            }
                        }
                    }
            );
        }
        if (type == 3) {
            rootView = inflater.inflate(R.layout.radio_button_layout, null, false);
            radioGroup = rootView.findViewById(R.id.radio_group);
            // Removes any children the inflated layout already holds, so only the generated
            // buttons remain.
            radioGroup.removeAllViews();
            RadioButton radioButton;
            for (int i = 0; i < data.size(); i++) {
                radioButton = new RadioButton(context);
                // The tag holds the index the listener uses to find the order item; the id, 0 to
                // n-1, lets the RadioGroup keep a single selection.
                radioButton.setTag(i);
                radioButton.setId(i);
                radioButton.setText(data.get(i));
                if(defaultAnswer!=null){
                    if(defaultAnswer.length()>0){
                        // The order item's label must equal the whole default answer, ignoring
                        // case.
                        if (question.getOrderItems().get(i).getLabel().equalsIgnoreCase(defaultAnswer)) {
                            radioButton.setChecked(true);
                            setQuestionId(questionId);
                            setSelectedValue(question.getOrderItems().get(i).getLabel());
                        }
                    }
                }else{
                    // Checks getCartLabel() for null, like types 1 and 5.
                    if(question.getCartLabel()!=null && question.getCartLabel().length()>0){
                        if (question.getOrderItems().get(i).getLabel().equalsIgnoreCase(question.getCartLabel())) {
                            radioButton.setChecked(true);
                            setQuestionId(questionId);
                            setSelectedValue(question.getOrderItems().get(i).getLabel());
                        }else{
                            radioButton.setChecked(false);
                        }
                    }else{
                        radioButton.setChecked(false);
                    }
                }
                radioButton.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Only a newly checked button updates the answer; the false event
                                // from the button that loses the selection is ignored.
                                if (isChecked) {
                                    setQuestionId(questionId);
                                    setSelectedValue(question.getOrderItems().get((int) buttonView.getTag()).getLabel());
                                }
                            }
                        }
                );
                radioGroup.addView(radioButton);
            }
        } else if (type == 4) {
            rootView = inflater.inflate(R.layout.checkbox_layout, null, false);
            checkBoxContainer = rootView.findViewById(R.id.checkbox_button_insert);
            checkBoxContainer.removeAllViews();
            CheckBox checkBox;
            // Index of the last preselected box, or -1 when none matched.
            int replaceFlag=-1;
            for (int i = 0; i < data.size(); i++) {
                checkBox = new CheckBox(context);
                checkBox.setTag(i);
                checkBox.setText(data.get(i));
                if(defaultAnswer!=null){
                    logError("Answers are not null len "+defaultAnswer.length());

                    if(defaultAnswer.trim().length()>0){
                        // Splitting on commas leaves a leading space on later pieces, which the
                        // contains test below tolerates: "Red, Blue" gives "Red" and " Blue", and
                        // " Blue" contains "Blue".
                        String[] ansCurrentSet=defaultAnswer.split(",");
                        logError("Array split size--> "+ansCurrentSet.length);
                        if(ansCurrentSet.length>0){
                            //this means container of answers are fine
                            for(int itr=0;itr<ansCurrentSet.length;itr++){
                              // This is a substring test, so a label found anywhere inside a piece
                              // checks the box.
                              if(ansCurrentSet[itr].contains(question.getOrderItems().get(i).getLabel())){
                                  logError("Answers are not null and matched");
                                  logError("Ans "+defaultAnswer+"\t content "+question.getOrderItems().get(i).getLabel());
                                  checkBox.setChecked(true);
                                  setQuestionId(questionId);
                                  // Preselection from defaultAnswer marks the item total so
                                  // selectedAnswers includes every preselected box.
                                  question.getOrderItems().get(i).setTotal(1);//selecting
                                  updateSelectedAnswers(question);
                                  // selectedValue mirrors the whole joined list rather than this
                                  // single label.
                                  setSelectedValue(getSelectedAnswers());
                                  replaceFlag=i;
                              }
                            }
                        }
                    }else{
                        logError("Ans "+defaultAnswer+"\t content "+question.getOrderItems().get(i).getLabel());
                        logError("Answers are not null and not matched");
                    }

                }else{
                    // Without a default, only a box whose label equals the whole Cart label,
                    // ignoring case, is preselected.
                    if(question.getCartLabel()!=null && question.getCartLabel().length()>0
                            && question.getOrderItems().get(i).getLabel().equalsIgnoreCase(question.getCartLabel())){
                        logError("Answers are null and in else if");
                        checkBox.setChecked(true);
                        setQuestionId(questionId);
                        question.getOrderItems().get(i).setTotal(1);//selecting
                        updateSelectedAnswers(question);
                        setSelectedValue(getSelectedAnswers());
                        replaceFlag=i;

                    }else{
                        logError("Answers in else skipping");
                        checkBox.setChecked(false);
                    }
                }

                // Each toggle writes 1 or 0 into the order item's total, changing the caller's
                // Cart, then rebuilds the joined answer from all items.
                checkBox.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    setQuestionId(questionId);
                                    question.getOrderItems().get((int) buttonView.getTag()).setTotal(1);//selecting
                                    updateSelectedAnswers(question);
                                    setSelectedValue(getSelectedAnswers());

                                } else {
                                    question.getOrderItems().get((int) buttonView.getTag()).setTotal(0);//deselecting
                                    updateSelectedAnswers(question);
                                    setSelectedValue(getSelectedAnswers());
                                }
                                // Unchecks every RadioButton child whose tag differs from this
                                // box's index.
                                clearOtherRadioButtons(checkBoxContainer, (int) buttonView.getTag());
                            }
                        }
                );
                checkBoxContainer.addView(checkBox);
            }
            if(replaceFlag!=-1){
                clearOtherRadioButtons(checkBoxContainer, replaceFlag);
            }


        }

        if (type == 5) {
            rootView = inflater.inflate(R.layout.dropdown_layout, null, false);
            spinner = rootView.findViewById(R.id.dropdown);
            JSONObject obj = new JSONObject();
            ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, data);
            //Setting the ArrayAdapter data on the Spinner
            spinner.setAdapter(aa);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Stores the chosen item's present value as text instead of its label.
                    setSelectedValue(String.valueOf(question.getOrderItems().get(position).getPresent()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    //do nothing
                }
            });
            //check here for default selected value
            if(defaultAnswer!=null){
                if(defaultAnswer.length()>0){
                     setDefaultSelection(question,defaultAnswer,type);
                }
            }else{
                if(question.getCartLabel()!=null){
                    if(question.getCartLabel().length()>0){
                        setDefaultSelection(question,question.getCartLabel(),type);
                    }
                }
            }
        }
        // Every inflated layout must contain this id, since the result is used directly.
        hintLabel = this.rootView.findViewById(R.id.hint_label_text_view);
        // A cart size of exactly 1 appends an asterisk to the question text.
        if (question.getCartSize() == 1) {
            hintLabel.setText(questionText + "*");
        } else {
            hintLabel.setText(questionText);
        }

    }

    /**
     * Selects the first order item whose trimmed label equals the answer, ignoring case. Type 1
     * compares the answer as given, while type 5, the other caller, expects a JSON object and
     * compares its name field, so {"name":"Yes"} selects the item labelled yes.
     */
    private void setDefaultSelection(Cart question,String ans,int type) {
        String value=ans;
         if(type!=1){
             //cases for object of json
             try{
                 JSONObject jsonObject=new JSONObject(ans);//must contain key 'name'
                 value=jsonObject.getString("name");
             }catch (JSONException je){
                 Log.e("SET DEFAULT SELECTION ISSUE ","Multiple choice class--> "+je.getMessage());
                 // A parse failure or a missing name leaves an empty value, which matches only a
                 // label that is blank after trimming.
                 value="";
             }
         }
        // Counts positions, since order item i is shown as spinner entry i.
        int ii=0;
        for(AttendanceStats at:question.getOrderItems()){
            if(at.getLabel().trim().equalsIgnoreCase(value.trim())){
                // selectedValue is not set here; only the spinner's item listener writes it. If no
                // label matches, the spinner keeps its current position.
                spinner.setSelection(ii);
                break;
            }
            ii++;
        }
    }

    public void logError(String msg){
        Log.e("MULTIPLE CHOICE CLASS","--> "+msg);
    }

    /*standard setters and getters*/
    public String getSelectedAnswers() {
        return selectedAnswers;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public TextView getHintLabel() {
        return hintLabel;
    }

    public View getRootView() {
        return rootView;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getChoiceCount() {
        return choiceCount;
    }

    /**
     * Joins the labels of items whose total is exactly 1, in list order, with ", ": totals 1, 0, 1
     * on A, B, C give "A, C". A null Cart or a null item list yields an empty string.
     */
    public void updateSelectedAnswers(Cart question) {
        String temp = "";
        if (question != null && question.getOrderItems() != null) {
            for (AttendanceStats at : question.getOrderItems()) {
                if (at.getTotal() == 1) {
                    if (temp.length() <= 0) {
                        temp = at.getLabel();
                    } else {
                        temp += ", " + at.getLabel();
                    }
                }
            }
        } else {
            selectedAnswers = "";
        }
        selectedAnswers = temp;
    }


    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }


    /*------------clearing other buttons----------------*/
    /**
     * This method will handle the other
     * buttons clearance of user selected
     * option.
     *
     * @param layout         the layout that contains the buttons.
     * @param exemplarIndex  to ignore for.
     */
    public  boolean clearOtherRadioButtons(LinearLayout layout, int exemplarIndex) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View o = layout.getChildAt(i);
            Log.d(tag,"elements are "+exemplarIndex +" , "+o.getTag());
            if (o instanceof RadioButton) {
                if ((int) o.getTag() != exemplarIndex) {
                    ((RadioButton) o).setChecked(false);
                }
            }
        }
        return true;
    }



}
