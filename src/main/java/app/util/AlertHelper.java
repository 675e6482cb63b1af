package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vallafen.R;

public class AlertHelper {

    /**
     * Shows a message dialog with a single OK button that dismisses it.
     *
     * @param context Context in which the alert is shown
     * @param title   Title of the alert
     * @param message Message of the alert
     * @param status  true for a success (info) icon, false for a failure (alert) icon, null for none
     */
    public void showAlert(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (status != null) {
            builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
