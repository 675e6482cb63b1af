package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.vallafen.R;

/**
 * Shown while the device's automatic date and time is off (the screens watch
 * Vallafen.autoTimeEnabled), because visits and payments are stamped with the device clock. The
 * button opens the system date settings.
 */
public class AutoTimeDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.org2_auto_time_title)
                .setMessage(R.string.org2_auto_time_message)
                .setPositiveButton(R.string.org2_auto_time_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .create();
    }
}
