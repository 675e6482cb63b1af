package app.ui.reorder;

/**
 * A row that shows its own look while MoveCallback drags it.
 */
public interface ItemTouchViewHolder {
    /**
     * Called when the row is picked up for a drag.
     */
    void onItemSelected();

    /**
     * Called when the drag ends, to put the row back in its default state.
     */
    void onItemClear();
}
