package app.adapter;

import android.content.DialogInterface;
import android.util.Log;

import com.vallafen.R;
import com.vallafen.returns.ListReturnsActivity;

import app.exception.DataException;
import returns.ReturnRepository;

class ReturnListConfirmDeleteListener implements DialogInterface.OnClickListener {
  final ReturnListDeleteClickListener listener;

  ReturnListConfirmDeleteListener(ReturnListDeleteClickListener clickListener) {
    this.listener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int id) {
    ReturnRepository repository = new ReturnRepository(this.listener.adapter.context);

    try {
      // The return is deleted by the id held in getQuantity.
      repository.deleteReturn(this.listener.item.getQuantity());
    } catch (DataException e) {
      // On failure a support toast is shown, but the row is still removed from the list below.
      Log.d("ReturrnListAdapter",e.getMessage());
      ListReturnsActivity activity=new ListReturnsActivity();
      activity.showToast(this.listener.adapter.context,this.listener.adapter.context.getString(R.string.support_1000));
    }

    ListReturnsActivity returnsActivity = new ListReturnsActivity();
    // Removes the row by the position captured at bind time, then refreshes the list.
    returnsActivity.removeItem(this.listener.adapter.returns, this.listener.position);
    this.listener.adapter.notifyDataSetChanged();
  }
}
