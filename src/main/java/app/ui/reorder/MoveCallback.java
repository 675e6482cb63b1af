/*
 * Configures ItemTouchHelper for reordering by long-press drag alone: swiping is disabled and
 * onSwiped does nothing. Each move the helper reports is passed to a MoveListener as a pair of
 * adapter positions. Holders that implement ItemTouchViewHolder are told when a drag picks them up
 * and when their view is cleared.
 */
package app.ui.reorder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MoveCallback extends ItemTouchHelper.Callback {
    private String tag = MoveCallback.class.getSimpleName();
    MoveListener listener;

    public MoveCallback(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeFlag(2, 51);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    //reports the positions of the dragged item and of the item it was dropped onto
    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dest) {
        // Either position can be RecyclerView.NO_POSITION (-1) when the holder's adapter position
        // is not currently known.
        listener.onMove(src.getAdapterPosition(), dest.getAdapterPosition());
        return true;
    }

    //lets the holder show its active state when it gets selected
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
        // A non-zero state means a holder has just been picked up; the instanceof check also skips
        // a null holder, since it is false for null.
        if (direction != 0)
            if (viewHolder instanceof ItemTouchViewHolder) {
                final ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
                itemTouchViewHolder.onItemSelected();
            }
        super.onSelectedChanged(viewHolder, direction);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    //puts the view back in its default state
    @Override
    public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
        // The base class restores the view's default properties first, then the holder resets its
        // own state.
        super.clearView(rv, viewHolder);

        if (viewHolder instanceof ItemTouchViewHolder) {
            final ItemTouchViewHolder itemTouchViewHolder = (ItemTouchViewHolder) viewHolder;
            itemTouchViewHolder.onItemClear();
        }
    }

}
