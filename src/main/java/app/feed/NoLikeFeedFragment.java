package app.feed;

/**
 * Feed tab 2: LikeFeedFragment showing the feeds sent for tab 2 (FeedPresenter.getFeeds(false)).
 */
public class NoLikeFeedFragment extends LikeFeedFragment {

    @Override
    boolean firstTab() {
        return false;
    }
}
