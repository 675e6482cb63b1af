/*
 * Binds tree entries whose content is a FileItem into the item_file layout, setting the row's text
 * to the label of the FileItem's item; FileViewHolder finds that text view once when created.
 */
package app.ui.fileitems;

import android.view.View;
import android.widget.TextView;

import com.vallafen.R;

import filenodes.FileItem;
import expandable.ExpandableItem;
import expandable.ItemBinder;

public class FileItemAdapter extends ItemBinder<FileItemAdapter.FileViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    @Override
    public void bindView(final FileViewHolder holder, int position, ExpandableItem item) {
        FileItem f = (FileItem) item.getContent();
        holder.nameView.setText(f.item.getLabel());
    }

    @Override
    public FileViewHolder createViewHolder(View view) {
        return new FileViewHolder(view);
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the adapter that created it.
     */
    public class FileViewHolder extends ItemBinder.ViewHolder {

        public TextView nameView;

        public FileViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
