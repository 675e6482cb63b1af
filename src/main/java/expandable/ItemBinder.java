package expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the tree rows whose content names this binder's layout.
 */
public abstract class ItemBinder<VH extends ItemBinder.ViewHolder> {

    public abstract int getLayoutId();

    public abstract void bindView(VH holder, int position, ExpandableItem item);

    public abstract VH createViewHolder(View view);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
