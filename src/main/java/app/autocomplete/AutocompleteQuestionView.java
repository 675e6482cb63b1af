package app.autocomplete;

import app.adapter.AutoCompleteLeadFormAdapter;
import app.model.Cart;
import app.model.Organization;
import app.widget.AttachmentRepository;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.vallafen.R;

import java.util.function.Function;

/**
 * A buyer question: typing offers the buyers by name, and the answer is the name of the buyer
 * picked from the list. Text typed or changed without picking gives no answer (""), so a required
 * question asks for a pick. questionIndex is the question's position in the form's question list;
 * the question key is its question id.
 */
public class AutocompleteQuestionView {
    int type;
    int questionIndex;
    Integer questionKey;
    View view;
    TextView hintLabel;
    AutoCompleteTextView autoCompleteView;
    String answer = "";

    public AutocompleteQuestionView(Context context, int type, int questionIndex, Cart question, String defaultAnswer) {
        this(context, type, questionIndex, question, defaultAnswer, new AutoCompleteLeadFormAdapter(context,
                R.layout.auto_complete_form_dropdown, new AttachmentRepository(context).getBuyers()),
                Organization::getOfficeAddress);
    }

    /** A question answered by picking an item of the adapter; nameOf gives the picked item's answer. */
    protected <T> AutocompleteQuestionView(Context context, int type, int questionIndex, Cart question,
                                           String defaultAnswer, final ArrayAdapter<T> adapter,
                                           final Function<T, String> nameOf) {
        this.type = type;
        this.questionIndex = questionIndex;
        this.questionKey = question.getCartCount();
        view = LayoutInflater.from(context).inflate(R.layout.form_autocomplete_question, null, false);
        hintLabel = view.findViewById(R.id.hint_label_text_view);
        autoCompleteView = view.findViewById(R.id.form_question_autocomplete);
        if (question.getCartSize() == 1) {
            hintLabel.setText(question.getCartName() + "*");
        } else {
            hintLabel.setText(question.getCartName());
        }
        autoCompleteView.setAdapter(adapter);
        if (defaultAnswer != null && defaultAnswer.length() > 0) {
            answer = defaultAnswer;
            autoCompleteView.setText(defaultAnswer, false);
        }
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                answer = nameOf.apply(adapter.getItem(position));
                autoCompleteView.setText(answer, false);
                autoCompleteView.setError(null);
            }
        });
        autoCompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(answer)) {
                    answer = "";
                }
            }
        });
    }

    public String getAnswer() {
        return answer;
    }

    public Integer getQuestionKey() {
        return questionKey;
    }

    public AutoCompleteTextView getAutoCompleteView() {
        return autoCompleteView;
    }

    public View getView() {
        return view;
    }

    public int getQuestionId() {
        return questionIndex;
    }
}
