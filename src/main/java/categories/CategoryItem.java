package categories;

import app.model.Summary;

import com.vallafen.R;

import expandable.LayoutItem;

/**
 * A product category in the catalogue's category tree, drawn as a directory row (item_dir). The
 * Summary holds the category id as total and the name with its child count as label.
 */
public class CategoryItem implements LayoutItem {
    public Summary summary;

    public CategoryItem(Summary summary) {
        this.summary = summary;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }
}
