package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Drawer rows of navigation_drawer_list_item_layout; DrawerMenuAdapter binds its rows through this
 * holder.
 */
public class NavigationListAdapter {

    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
    }
}
