package app.input;

import app.model.Cart;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallafen.R;

/**
 * A contact question: variant 2 takes a mobile number, variant 3 an email address. The format is
 * checked by CustomFieldWidget when the form is saved.
 */
public class NumberQuestionView {
    int variant;
    int row;
    int questionId;
    View view;
    TextView hintLabel;
    EditText inputView;

    public NumberQuestionView(int variant, int row, Context context, Cart question, String defaultAnswer) {
        this.variant = variant;
        this.row = row;
        this.questionId = question.getCartCount();
        view = LayoutInflater.from(context).inflate(R.layout.form_text_question, null, false);
        hintLabel = view.findViewById(R.id.hint_label_text_view);
        inputView = view.findViewById(R.id.form_question_input);
        if (variant == 2) {
            inputView.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (variant == 3) {
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (question.getCartSize() == 1) {
            hintLabel.setText(question.getCartName() + "*");
        } else {
            hintLabel.setText(question.getCartName());
        }
        if (defaultAnswer != null) {
            inputView.setText(defaultAnswer);
        } else if (question.getCartLabel() != null) {
            inputView.setText(question.getCartLabel());
        }
    }

    public String getAnswer() {
        return inputView.getText().toString().trim();
    }

    public EditText getInputView() {
        return inputView;
    }

    public View getView() {
        return view;
    }

    public int getQuestionId() {
        return questionId;
    }
}
