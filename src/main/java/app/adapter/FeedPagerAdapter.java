/*
 * Supplies two fixed feed tabs to a ViewPager. Position 0 is the liked feed and any other position
 * is the not-liked feed; the two-entry title array sets both the page labels and the page count.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.feed.LikeFeedFragment;
import app.feed.NoLikeFeedFragment;

public class FeedPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"Feed Like", "Feed No Like"};

    LikeFeedFragment likeFragment;
    NoLikeFeedFragment noLikeFragment;

    public FeedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        noLikeFragment = new NoLikeFeedFragment();
        likeFragment = new LikeFeedFragment();
        if (position == 0) {
            return new LikeFeedFragment();
        } else {
            return new NoLikeFeedFragment();
        }
    }


}
