package com.vallafen.expense;

import app.adapter.DrawerAdapter2;
import app.adapter.ExpenseAdapter;
import app.expense.ExpenseController;
import app.model.Report;
import app.util.MiscUtil;
import base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import java.util.ArrayList;

/**
 * Lists the stored expenses, newest date first, filtered by payee name as the user types. The Sort
 * item opens the right drawer (DrawerAdapter2): sort by date or by payee, or reset the sort. A tap
 * on an expense opens ExpenseDetails; the add button opens AddExpenseActivity.
 */
public class Expenses extends BaseActivity {

    /**
     * Page of the list being shown; the drawer resets it to 0 whenever it reloads the list.
     */
    public int currentPage = 0;

    Context context = this;
    MiscUtil appManager;
    ExpenseController expenseController;
    ExpenseAdapter expenseAdapter;
    DrawerAdapter2 drawerAdapter;
    RecyclerView expensesList;
    EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expensesList = showSortList(R.layout.rep_activity_expenses, R.string.rep_expenses_title, R.id.rep_expenses_list);
        searchInput = (EditText) findViewById(R.id.rep_expenses_search);
        appManager = new MiscUtil(context);
        expenseController = new ExpenseController(context);

        String[] labels = new String[]{appManager.getLocalizedString(R.string.date),
                appManager.getLocalizedString(R.string.name), appManager.getLocalizedString(R.string.clear_filter)};
        int[] icons = new int[]{R.drawable.ic_calendar_white_24dp, R.drawable.ic_alphabetical_white_24dp,
                R.drawable.ic_window_close_white_24dp};
        drawerAdapter = new DrawerAdapter2(this, labels, icons, "expenses", sortDrawer, searchInput);
        drawerList.setAdapter(drawerAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search keeps the sort last chosen in the drawer.
                currentPage = 0;
                showExpenses(expenseController.searchExpenses(s.toString().trim(), drawerAdapter.queryParams, 0));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.rep_add_expense).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AddExpenseActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also reloads after an expense was added.
        showExpenses(expenseController.searchExpenses(searchInput.getText().toString().trim(), drawerAdapter.queryParams, 0));
    }

    public void showExpenses(ArrayList<Report> expenses) {
        if (expenseAdapter == null) {
            expenseAdapter = new ExpenseAdapter(context, expenses);
            expensesList.setAdapter(expenseAdapter);
        } else {
            expenseAdapter.replaceItems(expenses);
            expenseAdapter.notifyDataSetChanged();
        }
        showEmpty(expenses);
    }
}
