package app.ui.reorder;

/**
 * Receives the two adapter positions of a drag-to-reorder move.
 */
public interface MoveListener {
    /**
     * Called when an item has been dragged from its position onto another one.
     *
     * @param fromPosition the starting position of the moved item.
     * @param toPosition the position of the item it was moved onto.
     */
    void onMove(int fromPosition, int toPosition);
}
