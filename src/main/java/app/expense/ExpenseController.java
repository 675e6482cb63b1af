/*
 * A thin layer over expense data for the expense screens. Most methods pass straight through to
 * one ExpenseInteractor built in the constructor. validateForm and isSameExpense run locally: the
 * first checks the payee field and then the date label, showing at most one error per call. The
 * second compares two Report objects field by field, with special handling of the note.
 */
package app.expense;

import app.model.ContactCard;
import app.model.Option;
import app.model.Report;
import app.util.MiscUtil;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallafen.R;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ExpenseController {

	Context context;

	ExpenseInteractor database;

	MiscUtil utils;

	/**
	 * Builds the interactor and MiscUtil from the same context, and keeps the context for the
	 * Toast in validateForm.
	 */
	public ExpenseController(Context context) {
		this.context = context;
		database = new ExpenseInteractor(context);
		utils = new MiscUtil(context);
	}

	public void insertExpense(Report expenseModel) {
		// The second argument is always 0 here; callers of this method cannot choose it.
		database.insertExpense(expenseModel, 0);
	}

	public Report findExpense(Report expenseModel) {
		return database.getExpense(expenseModel);
	}

	public ArrayList<Report> searchExpenses(
			String query, ContactCard client, int expenseItemID) {
		return database.searchExpenses(query, client, expenseItemID);
	}

	public ArrayList<Option> getExpenseCategories(
			int organizationId) {
		return database.getExpenseCategories(organizationId);
	}

	public ArrayList<Option> getPaymentMethods(int organizationId) {
		return database.getPaymentMethods(organizationId);
	}

	public ArrayList<Option> getExpenseTypes(
			int organizationId) {
		return database.getExpenseTypes(organizationId);
	}

	public boolean exists(String expenseID, int paymentMode, String createDate) {
		return database.expenseExists(expenseID, paymentMode,
				createDate);
	}

	/**
	 * Returns true when the form is invalid, not when it is valid. The name is checked first: a
	 * blank or whitespace-only name sets an error on that field and returns without looking at the
	 * date, so at most one message shows per call. A null view skips its check, and if both views
	 * are null the result is false.
	 */
	public boolean validateForm(EditText name, TextView dateTV) {
		if (name != null && name.getText().toString().trim().length() <= 0) {
			name.setFocusable(true);
			name.setError(utils
					.getLocalizedString(R.string.payee_name_cannot_be_empty));
			return true;
		} else  if (dateTV != null
				&& dateTV.getText().toString().trim().length() <= 0) {
			Toast toast = Toast.makeText(
					context,
					R.string.please_select_expense_date,
					Toast.LENGTH_SHORT);
			toast.show();
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when both reports are non-null and height, name, title, ratio, priority,
	 * label and note all match. Name, title and label are compared with equals, and the other
	 * fields with ==.
	 */
	public boolean isSameExpense(Report expenseModel,
			Report expenseModel2) {
		boolean isSameExpense = false;
		if (expenseModel != null && expenseModel2 != null) {
			new Gson();
			if (expenseModel.getHeight() == expenseModel2.getHeight()) {
				if (expenseModel.getName().equals(expenseModel2.getName())) {
					if (expenseModel.getTitle().equals(expenseModel2.getTitle())) {
						if (expenseModel.getRatio() == (
								expenseModel2.getRatio())) {
							if (expenseModel.getPriority() == expenseModel2
									.getPriority()) {
								if (expenseModel.getLabel().equals(
										expenseModel2.getLabel())) {
									// "no image" on the first model counts as no image at all
									if (expenseModel.getNote() == null
											&& expenseModel2.getNote() == null) {
										return true;
									} else if (expenseModel.getNote() != null
											&& expenseModel.getNote().equals(
													"no image")
											&& expenseModel2.getNote() == null) {
										return true;
									} else if (expenseModel.getNote() != null
											&& expenseModel2.getNote() != null) {
										// When both notes are present, plain string equality
										// decides.
										if (expenseModel.getNote().equals(
												expenseModel2.getNote())) {
											return true;
										} else {
											return false;
										}
									} else {
										// Reached when exactly one note is null and the pair is
										// not the "no image"/null case; for example, a null first
										// note with a second note of "no image" gives false, since
										// that rule only works one way.
										return false;
									}

								} else {
									return false;
								}
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		// Only reached when a report is null; the flag is never set, so this returns false.
		return isSameExpense;
	}

	public void deleteExpense(Report expenseModel) {
		// Hands the report to the interactor's updateExpense; nothing else is done with it here.
		database.updateExpense(expenseModel);
	}
}
