package app.date;

import app.model.Cart;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallafen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date question: a tap opens a date picker, and the answer is the picked date as yyyy-MM-dd
 * (the form MiscUtil.formatDate shows). The picker starts on the current answer, else today.
 */
public class DateQuestionView {
    int row;
    int questionId;
    View view;
    TextView hintLabel;
    TextView dateView;
    String answer = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public DateQuestionView(final Context context, Cart question, int row, String defaultAnswer) {
        this.row = row;
        this.questionId = question.getCartCount();
        view = LayoutInflater.from(context).inflate(R.layout.form_date_question, null, false);
        hintLabel = view.findViewById(R.id.hint_label_text_view);
        dateView = view.findViewById(R.id.form_question_date);
        if (question.getCartSize() == 1) {
            hintLabel.setText(question.getCartName() + "*");
        } else {
            hintLabel.setText(question.getCartName());
        }
        if (defaultAnswer != null) {
            setAnswer(defaultAnswer);
        } else if (question.getCartLabel() != null) {
            setAnswer(question.getCartLabel());
        }
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                try {
                    if (answer.length() > 0) {
                        calendar.setTime(dateFormat.parse(answer));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(year, month, day);
                        setAnswer(dateFormat.format(picked.getTime()));
                        dateView.setError(null);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void setAnswer(String answer) {
        this.answer = answer;
        dateView.setText(answer);
    }

    public String getAnswer() {
        return answer;
    }

    public TextView getErrorView() {
        return dateView;
    }

    public View getView() {
        return view;
    }

    public int getQuestionId() {
        return questionId;
    }
}
