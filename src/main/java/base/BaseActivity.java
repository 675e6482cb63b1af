package base;

import app.db.AppConstants;
import app.util.MiscUtil;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * The right drawer of a list screen that has one: its Sort item (rep_sort_menu) opens and
     * closes it.
     */
    protected DrawerLayout sortDrawer;
    /** The right drawer's list of sort and filter items, found by showSortList. */
    protected ListView drawerList;

    /**
     * Sets the toolbar up as the action bar with the given title; its up arrow closes the screen.
     */
    public void showToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The same with the screen's toolbar (R.id.toolbar) and a title from the app's strings. */
    public void showToolbar(int title) {
        showToolbar((Toolbar) findViewById(R.id.toolbar), new MiscUtil(this).getLocalizedString(title));
    }

    /**
     * Shows a list screen's layout with its titled toolbar and the right drawer that its Sort item
     * opens (drawerList); returns the screen's list, laid out top to bottom.
     */
    public RecyclerView showSortList(int layout, int title, int listId) {
        setContentView(layout);
        sortDrawer = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.right_drawer);
        showToolbar(title);
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        return list;
    }

    /**
     * Shows the list's empty view, with the no-result image, when the list is null or empty, and
     * hides it otherwise.
     */
    public void showEmpty(java.util.List<?> list) {
        View empty = findViewById(R.id.empty);
        if (list == null || list.size() <= 0) {
            empty.setVisibility(View.VISIBLE);
            ((ImageView) empty.findViewById(R.id.no_result_image)).setImageResource(new MiscUtil(this).getNoResultImageRes());
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sortDrawer != null) {
            getMenuInflater().inflate(R.menu.rep_sort_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (sortDrawer != null && item.getItemId() == R.id.rep_action_sort) {
            if (!sortDrawer.isDrawerOpen(AppConstants.toastGravity)) {
                sortDrawer.openDrawer(AppConstants.toastGravity);
            } else {
                sortDrawer.closeDrawer(AppConstants.toastGravity);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
