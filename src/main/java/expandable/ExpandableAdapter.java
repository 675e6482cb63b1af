package expandable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree as a list: the root items and, below each expanded item, its children, indented
 * by depth. Each row is drawn by the ItemBinder whose layout its content names; a tap goes to the
 * ExpandListener, which opens or closes the item through toggleItem.
 */
public class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpandListener {
        boolean onItemClick(ExpandableItem item, RecyclerView.ViewHolder holder);

        void onExpandChanged(boolean isExpanding, RecyclerView.ViewHolder holder);
    }

    private final List<ExpandableItem> roots;
    private final List<ExpandableItem> shownItems = new ArrayList<>();
    private final List<? extends ItemBinder> binders;
    private ExpandListener expandListener;

    public ExpandableAdapter(List<ExpandableItem> roots, List<? extends ItemBinder> binders) {
        this.roots = roots;
        this.binders = binders;
        collectShownItems();
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Opens a closed item or closes an open one, and redraws the list.
     */
    public void toggleItem(ExpandableItem item) {
        item.toggle();
        collectShownItems();
        notifyDataSetChanged();
    }

    public void refreshItem(ExpandableItem item) {
        int position = shownItems.indexOf(item);
        if (position >= 0)
            notifyItemChanged(position);
    }

    private void collectShownItems() {
        shownItems.clear();
        for (ExpandableItem item : roots)
            addShown(item);
    }

    private void addShown(ExpandableItem item) {
        shownItems.add(item);
        if (item.isExpanded()) {
            for (Object child : item.getChildren())
                addShown((ExpandableItem) child);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return shownItems.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // the layout's own start padding, to which the indent of each depth is added
        view.setTag(view.getPaddingStart());
        return binderFor(viewType).createViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ExpandableItem item = shownItems.get(position);
        int indent = Math.round(24 * holder.itemView.getResources().getDisplayMetrics().density);
        holder.itemView.setPaddingRelative((Integer) holder.itemView.getTag() + item.getDepth() * indent,
                holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && expandListener != null)
                    expandListener.onItemClick(shownItems.get(current), holder);
            }
        });
        binderFor(getItemViewType(position)).bindView((ItemBinder.ViewHolder) holder, position, item);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    private ItemBinder binderFor(int layoutId) {
        for (ItemBinder binder : binders) {
            if (binder.getLayoutId() == layoutId)
                return binder;
        }
        throw new IllegalStateException("No ItemBinder for layout " + layoutId);
    }
}
