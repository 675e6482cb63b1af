/*
 * Builds organization tabs from a list of title strings. The titles set the page count and labels,
 * and each title is matched against localized names to choose the fragment for its page. Callers
 * fill titles with addTitles and can drop one with removeTab; because every page reports
 * POSITION_NONE, any change rebuilds all pages.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vallafen.R;
import com.vallafen.organization.ViewProfileFragment;

import app.organization.CatalogueFragment;
import app.organization.StockAuditFragment;
import app.payment.AddPaymentFragment;
import app.util.MiscUtil;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    int pageLimit = 4;
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<Integer> tabIds = new ArrayList<Integer>();
    Context context;
    MiscUtil helper;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        helper = new MiscUtil(context);
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and recreate every fragment on
        // notifyDataSetChanged, which keeps pages aligned with titles after one is removed.
        return POSITION_NONE;
    }

    /**
     * Appends the titles in order and keeps duplicates; it does not notify the pager itself.
     */
    public void addTitles(String[] t) {
        for (String s : t) {
            titles.add(s);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Titles are trimmed and compared case-insensitively to the current localized strings; an
        // out-of-range position or an unmatched title falls back to the profile page.
        if (position < titles.size()) {
            String title = titles.get(position).trim();

            Log.e("Postion  in TabAdapter " + position, "With title " + title);

            if (title.equalsIgnoreCase(helper.getLocalizedString(R.string.profile))) {
                return new ViewProfileFragment();
            } else if (title.equalsIgnoreCase(helper.getLocalizedString(R.string.catalogue))) {
                return new CatalogueFragment();
            } else if (title.equalsIgnoreCase(helper.getLocalizedString(R.string.payment))) {
                return new AddPaymentFragment();
            } else if (title.equalsIgnoreCase(helper.getLocalizedString(R.string.stock_audit))) {
                return new StockAuditFragment();
            }

        }

        return new ViewProfileFragment();

    }

    public void removeTab(String tabText, int tabPosition) {
        try {
            if (tabText != null) {
                // Removes only the first title equal to tabText.
                titles.remove(tabText);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
