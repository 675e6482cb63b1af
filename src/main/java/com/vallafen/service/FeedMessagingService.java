package com.vallafen.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.feed.FeedPresenter;
import app.util.MiscUtil;
import sync.SyncScheduler;

/**
 * Receives the server's pushes. Its data "type" says what a push is: "feed" carries a feed (its
 * "message", "images" as a JSON array of links, "description" as the title and the "tab" it
 * shows on), stored under the push's message id; "pull_log_file" asks for the log file.
 */
public class FeedMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FeedMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "push " + remoteMessage.getMessageId() + " " + data);
        if ("feed".equals(data.get("type"))) {
            new FeedPresenter(this).insertFeed(data.get("message"), data.get("images"), data.get("description"),
                    remoteMessage.getMessageId(), new MiscUtil(this).parseIntOrZero(data.get("tab")));
        } else if ("pull_log_file".equals(data.get("type"))) {
            SyncScheduler.schedulePullLogFile(this);
        }
    }
}
