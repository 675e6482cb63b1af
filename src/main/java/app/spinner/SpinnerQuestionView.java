package app.spinner;

import app.model.AttendanceStats;
import app.model.Cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallafen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dropdown question shown as a read-only input that opens the options on a tap: variant 1 a
 * plain list to pick one, variant 2 a list with a search box to pick one, variant 3 a list to tick
 * several. One pick is answered as {"id":option id,"name":option}, several as
 * [{"id":option id,"answer":option},...] (the forms FormAnswerAdapter reads); nothing picked is "".
 * The stored answer (edit) or else the default value (an option's text, or several joined by
 * commas) is picked first.
 */
public class SpinnerQuestionView {
    int variant;
    int row;
    int questionId;
    String label;
    Context context;
    View view;
    TextView hintLabel;
    EditText inputView;
    ArrayList<AttendanceStats> options;
    String[] optionNames;
    boolean[] checked;
    int selectedIndex = -1;

    public SpinnerQuestionView(int variant, String label, Context context, int row, Cart question, String defaultAnswer) {
        this.variant = variant;
        this.label = label;
        this.context = context;
        this.row = row;
        this.questionId = question.getCartCount();
        view = LayoutInflater.from(context).inflate(R.layout.form_text_question, null, false);
        hintLabel = view.findViewById(R.id.hint_label_text_view);
        inputView = view.findViewById(R.id.form_question_input);
        inputView.setFocusable(false);
        inputView.setHint(R.string.select_a_value);
        if (question.getCartSize() == 1) {
            hintLabel.setText(label + "*");
        } else {
            hintLabel.setText(label);
        }
        options = question.getOrderItems() != null ? question.getOrderItems() : new ArrayList<AttendanceStats>();
        optionNames = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            optionNames[i] = options.get(i).getLabel();
        }
        checked = new boolean[options.size()];
        preselect(defaultAnswer != null ? defaultAnswer : question.getCartLabel());
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpinnerQuestionView.this.variant == 3) {
                    showMultipleChoice();
                } else if (SpinnerQuestionView.this.variant == 2) {
                    showSearchList();
                } else {
                    showSingleChoice();
                }
            }
        });
    }

    private void preselect(String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        try {
            if (value.trim().startsWith("[")) {
                JSONArray picked = new JSONArray(value);
                for (int i = 0; i < picked.length(); i++) {
                    names.add(picked.getJSONObject(i).optString("answer"));
                }
            } else if (value.trim().startsWith("{")) {
                names.add(new JSONObject(value).optString("name"));
            } else if (variant == 3) {
                for (String name : value.split(",")) {
                    names.add(name);
                }
            } else {
                names.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (String name : names) {
            for (int i = 0; i < optionNames.length; i++) {
                if (optionNames[i] != null && optionNames[i].trim().equalsIgnoreCase(name.trim())) {
                    checked[i] = true;
                    selectedIndex = i;
                }
            }
        }
        showSelection();
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < checked.length; i++) {
            checked[i] = i == index;
        }
        showSelection();
    }

    private void showSelection() {
        String text = "";
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                text = text.length() > 0 ? text + ", " + optionNames[i] : optionNames[i];
            }
        }
        inputView.setText(text);
        if (text.length() > 0) {
            inputView.setError(null);
        }
    }

    private void showSingleChoice() {
        new AlertDialog.Builder(context)
                .setTitle(label)
                .setSingleChoiceItems(optionNames, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showSearchList() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchInput = new EditText(context);
        searchInput.setHint(R.string.menu_search);
        ListView listView = new ListView(context);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, optionNames);
        listView.setAdapter(adapter);
        layout.addView(searchInput);
        layout.addView(listView);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(label).setView(layout).create();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                for (int i = 0; i < optionNames.length; i++) {
                    if (optionNames[i].equals(name)) {
                        select(i);
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showMultipleChoice() {
        final boolean[] picked = checked.clone();
        new AlertDialog.Builder(context)
                .setTitle(label)
                .setMultiChoiceItems(optionNames, picked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        picked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = picked;
                        showSelection();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public String getAnswer() {
        try {
            if (variant == 3) {
                JSONArray answer = new JSONArray();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        JSONObject option = new JSONObject();
                        option.put("id", options.get(i).getPresent());
                        option.put("answer", optionNames[i]);
                        answer.put(option);
                    }
                }
                return answer.length() > 0 ? answer.toString() : "";
            }
            if (selectedIndex >= 0) {
                JSONObject answer = new JSONObject();
                answer.put("id", options.get(selectedIndex).getPresent());
                answer.put("name", optionNames[selectedIndex]);
                return answer.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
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
