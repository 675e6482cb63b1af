package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that, when expanded, measures to its full content height, for use inside a
 * scrolling parent.
 */
public class ExpandableHeightListView extends ExpandableListView {

    boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            int rows = getCount();
            super.onMeasure(widthMeasureSpec, expandSpec);
            // The filter adapters expand a group while it is measured, which adds rows after the
            // count the measure went by: measure again so the height takes them in.
            if (getCount() != rows) {
                super.onMeasure(widthMeasureSpec, expandSpec);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            // The measured height is fixed into the layout params so the parent lays out every
            // row.
            params.height = getMeasuredHeight();
            setLayoutParams(params);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
