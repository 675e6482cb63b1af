package app.autocomplete;

import app.adapter.ProductAutoCompleteAdapter;
import app.model.Cart;
import app.product.ProductInteractor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.vallafen.R;

/**
 * A product question: typing offers the products by name, and the answer is the name of the
 * product picked from the list; text not picked from the list gives no answer (""). questionIndex
 * is the question's position in the form's question list; the question key is its question id.
 */
public class ProductAutocompleteQuestionView {
    int type;
    int questionIndex;
    Integer questionKey;
    View view;
    TextView hintLabel;
    AutoCompleteTextView autoCompleteView;
    String answer = "";

    public ProductAutocompleteQuestionView(Context context, int type, int questionIndex, Cart question, String defaultAnswer) {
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
        // An empty name matches every product.
        final ProductAutoCompleteAdapter adapter = new ProductAutoCompleteAdapter(context,
                R.layout.auto_complete_form_dropdown, new ProductInteractor(context).findProductsByName(0, ""));
        autoCompleteView.setAdapter(adapter);
        if (defaultAnswer != null && defaultAnswer.length() > 0) {
            answer = defaultAnswer;
            autoCompleteView.setText(defaultAnswer, false);
        }
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                answer = adapter.getItem(position).getProductName();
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
