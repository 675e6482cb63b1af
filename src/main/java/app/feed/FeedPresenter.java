package app.feed;

import app.model.Batch;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class FeedPresenter {
    public String tag = "Presentator";
    private FeedStore feedStore;
    private Context context;


    public FeedPresenter(Context context) {
        this.context = context;
        feedStore = new FeedStore(context);
    }

    public void refresh() {
        feedStore.onFeedChanged();
    }

    ArrayList<Batch> getFeeds(boolean showLike) {

        Log.e(tag, "get feeds list");
        return feedStore.getFeeds(showLike);
    }

    /**
     * Likes and comments are counted from the local tables before inserting, so the stored totals
     * reflect what is already saved for this message id.
     */
    public void insertFeed(String message, String IMAGES, String description, String messageId, int tabNumber) {
       Log.e(tag, "insert feed");
       // countOtherRows reads the likes table and countFeedRows the comments table.
       int likes = feedStore.countOtherRows(messageId);
       int comments = feedStore.countFeedRows(messageId);


        feedStore.insertFeed(message, IMAGES, description,messageId, tabNumber, likes, comments);
    }
}
