package app.adapter;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and changes nothing else.
 */
class ReturnListCancelDeleteListener implements DialogInterface.OnClickListener {
  final ReturnListDeleteClickListener listener;

  ReturnListCancelDeleteListener(ReturnListDeleteClickListener clickListener) {
    this.listener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int id) {
    dialogInterface.dismiss();
  }
}
