/*
 * Opens a five-line dialog for typing a text comment onto an AddPaymentFragment, using the
 * fragment's context and strings. A CommentDialogShowListener takes over the dialog's OK button
 * once it is shown.
 */
package app.payment;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.vallafen.R;

class CommentButtonListener implements View.OnClickListener {

    final AddPaymentFragment fragment;

    CommentButtonListener(AddPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        final EditText commentInput = new EditText(fragment.context);

        commentInput.setMaxLines(5);
        commentInput.setLines(5);
        commentInput.setGravity(Gravity.TOP);
        commentInput.setHint(fragment.getString(R.string.add_comment) + "...");

        builder.setView(commentInput);

        // OK starts with no listener because its handler is replaced after show, which stops the
        // default dismiss when the comment is empty.
        builder.setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new CommentDialogDismissListener(this));

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new CommentDialogShowListener(this, alertDialog, commentInput));
        alertDialog.show();
    }
}
