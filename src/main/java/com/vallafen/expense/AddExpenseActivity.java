package com.vallafen.expense;

import app.expense.ExpenseController;
import app.model.Option;
import app.model.Report;
import app.util.MiscUtil;
import app.util.SessionManager;
import base.BaseActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Form for a new expense: payee, date, amount, category, expense type, payment method and
 * description, stored through ExpenseController with the status "Pending Upload", which the
 * expenses upload sends, and with the user's last location (type 29). Field use follows
 * ExpenseInteractor: name is the payee, title the date, ratio the amount, header the category,
 * separator the expense type, priority the payment method id and label the description.
 */
public class AddExpenseActivity extends BaseActivity {

    Context context = this;
    MiscUtil appManager;
    SessionManager session;
    ExpenseController expenseController;
    EditText payee;
    TextView date;
    EditText amount;
    Spinner category;
    Spinner expenseType;
    Spinner paymentMethod;
    EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rep_activity_add_expense);
        appManager = new MiscUtil(context);
        session = new SessionManager(context);
        expenseController = new ExpenseController(context);
        showToolbar(R.string.rep_add_expense_title);

        payee = findViewById(R.id.rep_expense_payee_ed);
        date = findViewById(R.id.rep_expense_date_tv);
        amount = findViewById(R.id.rep_expense_amount_ed);
        category = findViewById(R.id.rep_expense_category_sp);
        expenseType = findViewById(R.id.rep_expense_type_sp);
        paymentMethod = findViewById(R.id.rep_expense_method_sp);
        description = findViewById(R.id.rep_expense_description_ed);

        int organizationId = appManager.parseIntOrZero(session.getOrganizationId());
        category.setAdapter(optionAdapter(expenseController.getExpenseCategories(organizationId)));
        expenseType.setAdapter(optionAdapter(expenseController.getExpenseTypes(organizationId)));
        paymentMethod.setAdapter(optionAdapter(expenseController.getPaymentMethods(organizationId)));

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        date.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.rep_expense_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExpense();
            }
        });
    }

    ArrayAdapter<Option> optionAdapter(ArrayList<Option> options) {
        ArrayAdapter<Option> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    void saveExpense() {
        if (expenseController.validateForm(payee, date)) {
            return;
        }
        Option type = (Option) expenseType.getSelectedItem();
        String expenseDate = date.getText().toString().trim();
        if (type != null && expenseController.exists(expenseDate, type.getId(), type.getName())) {
            Toast.makeText(context, appManager.getLocalizedString(R.string.rep_expense_exists), Toast.LENGTH_SHORT).show();
            return;
        }
        Report expense = new Report();
        expense.setWidth(appManager.parseIntOrZero(session.getCustomerId()));
        expense.setName(payee.getText().toString().trim());
        expense.setTitle(expenseDate);
        String typedAmount = amount.getText().toString().trim();
        expense.setRatio(appManager.isNumeric(typedAmount) ? Double.parseDouble(typedAmount) : 0);
        Option picked = (Option) category.getSelectedItem();
        expense.setHeader(picked != null ? picked.getName() : "");
        expense.setSeparator(type != null ? type.getName() : "");
        picked = (Option) paymentMethod.getSelectedItem();
        expense.setPriority(picked != null ? picked.getId() : 0);
        expense.setLabel(description.getText().toString().trim());
        expense.setFooter(appManager.getCurrentDateTime());
        expense.setCaption(expense.getFooter());
        expense.setSummary("Pending Upload");
        expense.setDetail(appManager.lastLocationSnapshot());
        expenseController.insertExpense(expense);
        appManager.queueUploadAndSync(10);
        Toast.makeText(context, appManager.getLocalizedString(R.string.rep_expense_added), Toast.LENGTH_SHORT).show();
        finish();
    }
}
