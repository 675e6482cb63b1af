package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.vallafen.R;

/**
 * Spinner with a "please wait" message, shown while a screen loads its data; the screen dismisses
 * it when the data is there.
 */
public class DataLoadingDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
