package filenodes;

import app.model.Summary;

import com.vallafen.R;

import expandable.LayoutItem;

/**
 * A leaf row of a tree view, drawn as a file row (item_file) with the Summary's label.
 */
public class FileItem implements LayoutItem {
    public Summary item;

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
