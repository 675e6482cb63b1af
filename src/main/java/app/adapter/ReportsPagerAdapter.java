/*
 * Serves a two-page pager with SummaryFragment at position 0 and ReportsFragment at position 1,
 * each created new whenever the pager asks. Titles come from addTitles, which must supply at least
 * two before the pager reads page titles.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.reports.ReportsFragment;
import app.reports.SummaryFragment;

public class ReportsPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<String> titles = new ArrayList<String>();

    public ReportsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at two, whatever number of titles was added.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new SummaryFragment();
            case 1:
                return new ReportsFragment();
            default:
                return null;
        }
    }

    public void addTitles(String [] titles){
        for(String title : titles){
            this.titles.add(title);
        }
    }
}
