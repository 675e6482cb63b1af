package com.vallafen.feeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.vallafen.R;
import com.vallafen.service.FeedMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Pushes as Firebase hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class FeedPushTest {

    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("vallafen@fcm.googleapis.com").setMessageId("m-1");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.buildService(FeedMessagingService.class).create().get().onMessageReceived(message.build());
    }

    @Test
    public void pushedFeedShowsOpensAndTakesACommentAndALike() {
        push("type", "feed", "message", "New monsoon range", "description", "Launch", "tab", "1");
        FeedsActivity feeds = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = feeds.findViewById(R.id.form_fragment_list);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals("New monsoon range", ((TextView) list.getChildAt(0).findViewById(R.id.form_feed_text)).getText().toString());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(feeds).getNextStartedActivity();
        CommentsActivity feed = Robolectric.buildActivity(CommentsActivity.class, opened).setup().get();
        assertEquals(0, new app.feed.FeedStore(feed).getUnreadCursor().getCount());
        ((EditText) feed.findViewById(R.id.comment)).setText("Good news");
        feed.findViewById(R.id.commentSend).performClick();
        feed.findViewById(R.id.like).performClick();
        assertEquals("1 Comment", ((TextView) feed.findViewById(R.id.commentValue)).getText().toString());
        assertEquals("1 Like", ((TextView) feed.findViewById(R.id.likeValue)).getText().toString());
    }

    @Test
    public void pullLogFilePushSchedulesTheLogWork() throws Exception {
        push("type", "pull_log_file");
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("PULL_LOG_FILE_TAG").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }
}
