/*
 * Wraps a payment store and a form check for one Android context. Every data method builds a new
 * PaymentStore from the saved context and passes its call on, so no store is kept between calls.
 * The two search methods also save their latest result in a shared list, replacing it each time.
 * validateEntry checks the entry form, marks each bad field with its own error, and returns false
 * if any check failed.
 */
package app.payment;

import app.exception.DataException;
import app.model.Payment2;
import app.util.MiscUtil;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.vallafen.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionManager {

	Context context;

	/**
	 * Used only to show the amount field's error; the bank and cheque fields go through messenger
	 * instead.
	 */
	AddPaymentFragment errorHelper = new AddPaymentFragment();
	private MiscUtil messenger;

	/**
	 * Each fetchBetweenDates or fetchFiltered call replaces this list rather than adding to it, so
	 * it holds just the last search result.
	 */
	List<Payment2> transactions = new ArrayList<>();

	public TransactionManager(Context context) {
		this.context = context;
		messenger = new MiscUtil(this.context);
	}

	// insert new record in database
	public boolean insert(Payment2 payment) throws DataException {
		PaymentStore paymentStore = new PaymentStore(context);
		return paymentStore.addPayment(payment);

	}

	// delete record from the database
	public void delete(Payment2 payment) {
		PaymentStore paymentStore = new PaymentStore(context);
		paymentStore.deletePayment(payment.getTransactionId());
	}

	// update record in database
	public void update(Payment2 payment) {
		PaymentStore paymentStore = new PaymentStore(context);
		paymentStore.updatePayment(payment);
	}

	// return single record from the database
	public Payment2 getTransaction(int id) {
		PaymentStore paymentStore = new PaymentStore(context);
		Payment2 payment2 = new Payment2();
		payment2 = paymentStore.getPayment(id);
		return payment2;
	}

	// fetches and returns list from the database
	public ArrayList<Payment2> listTransactions(int id) {

		PaymentStore paymentStore = new PaymentStore(context);
		ArrayList<Payment2> payment2ArrayList = paymentStore.getAvailableStatuses(id);

		return payment2ArrayList;
	}

	// fetch records between dates
	public List<Payment2> fetchBetweenDates(String start_date, String end_date) throws DataException {
		PaymentStore paymentStore = new PaymentStore(context);
		transactions = paymentStore.searchPayments(start_date, end_date);
		return transactions;
	}

	public List<Payment2> fetchFiltered(String key, String value) throws DataException {
		PaymentStore paymentStore = new PaymentStore(context);
		transactions = paymentStore.searchBuyerPayments(key, value);
		return transactions;
	}

	public boolean validateEntry(EditText amountEt, String paymentType, EditText bankNameEt, EditText bankBranchnameEt,
								 EditText chequeNumberEt, TextView tv) {
		boolean isEligible = true;
		// An empty amount and an amount that parses to zero both get the same error and a false
		// result.
		if (amountEt.getText().toString().length() > 0) {
			// Text that is not a number, such as ".", is treated as zero so it gets the amount
			// error below.
			double amount;
			try {
				amount = Float.parseFloat(amountEt.getText().toString());
			} catch (NumberFormatException e) {
				amount = 0;
			}

			// Only an exact zero is rejected: "0" gives floor 0 and ceil 0, while "0.5" gives
			// floor 0 and ceil 1 and so passes.
			if (Math.floor(amount) == Math.ceil(amount) && Math.floor(amount) == 0) {
				isEligible = false;
				errorHelper.showFieldError(amountEt, "Please fill valid amount");
			}
		} else {
			isEligible = false;
			errorHelper.showFieldError(amountEt, "Please fill valid amount");
		}
		// The bank fields are checked only for a cheque. equalsIgnoreCase also accepts "cheque",
		// and paymentType must not be null.
		if (paymentType.equalsIgnoreCase("Cheque")) {
			// There is no early return, so every empty cheque field gets its own error in one
			// pass.
			if (bankNameEt.getText().length() <= 0) {
				isEligible = false;
				messenger.showEditTextError(bankNameEt, messenger.getLocalizedString(R.string.please_fill_value));
			}
			if (bankBranchnameEt.getText().length() <= 0) {
				isEligible = false;
				messenger.showEditTextError(bankBranchnameEt, messenger.getLocalizedString(R.string.please_fill_value));
			}
			if (chequeNumberEt.getText().length() <= 0) {
				isEligible = false;
				messenger.showEditTextError(chequeNumberEt, messenger.getLocalizedString(R.string.please_fill_value));
			}
		}

		return isEligible;
	}

}
