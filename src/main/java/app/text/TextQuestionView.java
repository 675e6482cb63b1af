package app.text;

import app.model.Cart;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallafen.R;

/**
 * A free text question. The variant picks the input: 1 a one-line text, 4 a text area, 3 a number,
 * 2 a label row with the input beside the question (the compact view, whose input is the secondary
 * one). The other variants use the root view with the primary input. The stored answer (edit) or
 * else the question's default value fills the input.
 */
public class TextQuestionView {
    int variant;
    int row;
    int questionId;
    Context context;
    View rootView;
    View compactView;
    TextView hintLabel;
    EditText primaryInput;
    EditText secondaryInput;

    public TextQuestionView(int variant, Cart question, Context context, int row, String defaultAnswer) {
        this.variant = variant;
        this.row = row;
        this.context = context;
        this.questionId = question.getCartCount();
        LayoutInflater inflater = LayoutInflater.from(context);
        EditText input;
        if (variant == 2) {
            compactView = inflater.inflate(R.layout.form_text_question_compact, null, false);
            hintLabel = compactView.findViewById(R.id.hint_label_text_view);
            secondaryInput = compactView.findViewById(R.id.form_question_input);
            input = secondaryInput;
        } else {
            rootView = inflater.inflate(R.layout.form_text_question, null, false);
            hintLabel = rootView.findViewById(R.id.hint_label_text_view);
            primaryInput = rootView.findViewById(R.id.form_question_input);
            input = primaryInput;
            if (variant == 4) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setMinLines(3);
            } else if (variant == 3) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
        // A cart size of 1 marks a required question, as in MultipleChoiceView.
        if (question.getCartSize() == 1) {
            hintLabel.setText(question.getCartName() + "*");
        } else {
            hintLabel.setText(question.getCartName());
        }
        if (defaultAnswer != null) {
            input.setText(defaultAnswer);
        } else if (question.getCartLabel() != null) {
            input.setText(question.getCartLabel());
        }
    }

    public String getAnswer() {
        EditText input = variant == 2 ? secondaryInput : primaryInput;
        return input.getText().toString();
    }

    public View getRootView() {
        return rootView;
    }

    public View getCompactView() {
        return compactView;
    }

    public EditText getPrimaryInput() {
        return primaryInput;
    }

    public EditText getSecondaryInput() {
        return secondaryInput;
    }

    public int getQuestionId() {
        return questionId;
    }
}
