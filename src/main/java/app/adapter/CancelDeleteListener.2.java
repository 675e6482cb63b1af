package app.adapter;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and changes nothing else.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
  final DeleteClickListener listener;

  CancelDeleteListener(DeleteClickListener clickListener) {
    this.listener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int id) {
    dialogInterface.dismiss();
  }
}
