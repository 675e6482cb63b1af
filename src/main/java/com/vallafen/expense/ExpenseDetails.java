package com.vallafen.expense;

import app.expense.ExpenseController;
import app.model.Report;
import app.util.MiscUtil;
import base.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.vallafen.R;

/**
 * Shows one expense. The list passes it under the extra "expenseItem"; the stored record is read
 * again (ExpenseController.findExpense) so the fields the list query leaves out, like the expense
 * type, are shown too. Field use follows ExpenseAdapter: name is the payee, label the description,
 * ratio the amount, title the date, suffix the payment method, header the category, separator the expense type,
 * summary the status and note the image path.
 */
public class ExpenseDetails extends BaseActivity {

    Context context = this;
    MiscUtil appManager;
    ExpenseController expenseController;
    Report expense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rep_activity_expense_details);
        appManager = new MiscUtil(context);
        expenseController = new ExpenseController(context);

        showToolbar(R.string.rep_expense_details_title);

        expense = (Report) getIntent().getSerializableExtra("expenseItem");
        Report stored = expenseController.findExpense(expense);
        if (stored != null) {
            expense = stored;
        }
        if (expense != null) {
            showExpense(expense);
        }
    }

    private void showExpense(Report expense) {
        ((TextView) findViewById(R.id.rep_expense_payee)).setText(expense.getName());
        ((TextView) findViewById(R.id.rep_expense_amount)).setText("₹ " + expense.getRatio());
        ((TextView) findViewById(R.id.rep_expense_date)).setText(expense.getTitle());
        ((TextView) findViewById(R.id.rep_expense_description)).setText(expense.getLabel());
        ((TextView) findViewById(R.id.rep_expense_payment_method)).setText(expense.getSuffix());
        ((TextView) findViewById(R.id.rep_expense_category)).setText(expense.getHeader());
        ((TextView) findViewById(R.id.rep_expense_type)).setText(expense.getSeparator());
        ((TextView) findViewById(R.id.rep_expense_status)).setText(expense.getSummary());
        ImageView image = (ImageView) findViewById(R.id.rep_expense_image);
        // The image column holds a local file once downloaded, a web address before that, and
        // "no image" or nothing when the expense has none; Glide loads either kind of path.
        String path = expense.getNote();
        if (path != null && path.length() > 0 && !path.equals("no image")) {
            image.setVisibility(View.VISIBLE);
            Glide.with(context).load(path).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }
}
