package app.select;

import app.model.Cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallafen.R;

import java.util.ArrayList;

/**
 * A list question: the options are listed and one is picked; the answer is the picked option's
 * text ("" until one is picked). The stored answer (edit) or else the default value is picked
 * first when it matches an option.
 */
public class SelectQuestionView {
    int row;
    int questionId;
    View view;
    TextView hintLabel;
    RadioGroup optionGroup;
    String answer = "";

    public SelectQuestionView(Context context, int row, Cart question, String defaultAnswer) {
        this.row = row;
        this.questionId = question.getCartCount();
        view = LayoutInflater.from(context).inflate(R.layout.radio_button_layout, null, false);
        hintLabel = view.findViewById(R.id.hint_label_text_view);
        optionGroup = view.findViewById(R.id.radio_group);
        optionGroup.removeAllViews();
        if (question.getCartSize() == 1) {
            hintLabel.setText(question.getCartName() + "*");
        } else {
            hintLabel.setText(question.getCartName());
        }
        String selected = defaultAnswer != null ? defaultAnswer : question.getCartLabel();
        ArrayList<String> options = question.getCartTags();
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                final RadioButton option = new RadioButton(context);
                option.setId(View.generateViewId());
                option.setText(options.get(i));
                optionGroup.addView(option);
                if (selected != null && options.get(i).equalsIgnoreCase(selected.trim())) {
                    option.setChecked(true);
                    answer = options.get(i);
                }
            }
        }
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton option = group.findViewById(checkedId);
                if (option != null && option.isChecked()) {
                    answer = option.getText().toString();
                    hintLabel.setError(null);
                }
            }
        });
    }

    public String getAnswer() {
        return answer;
    }

    public TextView getErrorView() {
        return hintLabel;
    }

    public View getView() {
        return view;
    }

    public int getQuestionId() {
        return questionId;
    }
}
