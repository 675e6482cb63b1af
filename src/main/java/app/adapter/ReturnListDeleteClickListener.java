package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.vallafen.R;

import app.model.OrderItem;

/**
 * Asks for confirmation before deleting one row; it keeps the adapter, item and position for the
 * confirm handler.
 */
class ReturnListDeleteClickListener implements View.OnClickListener {
  final ReturnListAdapter adapter;
  final OrderItem item;
  final int position;

  ReturnListDeleteClickListener(ReturnListAdapter returnListAdapter, OrderItem item, int pos) {
    this.adapter = returnListAdapter;
    this.item = item;
    this.position = pos;
  }

  @Override
  public void onClick(final View view) {
    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
    builder.setTitle(adapter.helper.getLocalizedString(R.string.delete))
      .setMessage(R.string.delete_item)
      .setPositiveButton(adapter.helper.getLocalizedString(R.string.yes), new ReturnListConfirmDeleteListener(this))
      .setNegativeButton(adapter.helper.getLocalizedString(R.string.no), new ReturnListCancelDeleteListener(this));
    builder.create().show();
  }
}
