package com.vallafen.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.vallafen.R;
import com.vallafen.ServerBacked;
import com.vallafen.organization.BuyerOrderFlowTest;
import com.vallafen.service.FeedMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.List;

import app.util.SessionManager;

/** Pushes as Firebase hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class FeedPushTest extends ServerBacked {

    /** A WorkManager of this test's application: Robolectric keeps the one of the first test that used it. */
    @Before
    public void freshWorkManager() {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @After
    public void dropWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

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
    public void pushedFeedWhoseImageIsMissingIsStillStored() throws Exception {
        push("type", "feed", "message", "Festive offers", "images", "[\"" + server.url() + "/image/missing.png\"]", "tab", "1");
        String stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            stored = BuyerOrderFlowTest.text("SELECT text FROM ma_feeds WHERE text = 'Festive offers'");
        }
        assertEquals("Festive offers", stored);
    }

    @Test
    public void pullLogFilePushPutsTheDaysLogAtTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BuyerOrderFlowTest.logIn("vikram.shah@example.com", "manager123");
        push("type", "pull_log_file");
        assertEquals(WorkInfo.State.SUCCEEDED, runPulledWork());
        List<JsonObject> files = server.store().table("log_files");
        assertEquals(1, files.size());
        assertEquals("10_" + LocalDate.now() + ".txt", files.get(0).get("file_name").getAsString());
        assertTrue(files.get(0).get("log").getAsString().contains("Download org url"));
    }

    @Test
    public void aLogPullTheServerMissesIsCountedAndRetried() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BuyerOrderFlowTest.logIn("vikram.shah@example.com", "manager123");
        server.stop();
        push("type", "pull_log_file");
        assertEquals(WorkInfo.State.ENQUEUED, runPulledWork());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertFalse(session.isLogFileUploadStatus());
        assertFalse(session.isLogFileUploading());
        assertEquals(1, session.getLogFileUploadingRetryCount());
    }

    /** Runs the work the pull_log_file push scheduled, as the system does once the network is up. */
    private static WorkInfo.State runPulledWork() throws Exception {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        WorkInfo pulled = work.getWorkInfosForUniqueWork("PULL_LOG_FILE_TAG").get().get(0);
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).startWork(pulled.getId().toString());
        for (int i = 0; i < 100 && !pulled.getState().isFinished()
                && (pulled.getState() != WorkInfo.State.ENQUEUED || pulled.getRunAttemptCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            pulled = work.getWorkInfoById(pulled.getId()).get();
        }
        return pulled.getState();
    }
}
