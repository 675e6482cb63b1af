/*
 * Binds tree entries whose content is a CategoryItem into the item_dir layout, showing the label
 * from the item's summary. The arrow icon is hidden on leaf entries and shown on all others.
 * createViewHolder builds a DirViewHolder, which looks up both views once so bindView can reuse
 * them.
 */
package app.ui.fileitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallafen.R;

import categories.CategoryItem;
import expandable.ExpandableItem;
import expandable.ItemBinder;

public class DirItemAdapter extends ItemBinder<DirItemAdapter.DirViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    @Override
    public void bindView( DirViewHolder holder, int position, ExpandableItem item) {
        CategoryItem c = (CategoryItem)item.getContent();
        holder.nameView.setText(c.summary.getLabel());

        // INVISIBLE rather than GONE keeps the arrow's space in the layout on leaf rows.
        if(item.isLeaf())
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        else
            holder.arrowIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public DirViewHolder createViewHolder(View view) {
        return new DirViewHolder(view);
    }

    public static class DirViewHolder extends ItemBinder.ViewHolder {

        private TextView nameView;
        private ImageView arrowIcon;

        public DirViewHolder(View view) {
            super(view);
            arrowIcon = view.findViewById(R.id.iv_arrow);
            nameView = view.findViewById(R.id.tv_name);

        }
    }
}
