package com.vallafen.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import app.util.SessionManager;

/**
 * Started by LoginInteractor after a login: fetches the push token, stores it and records whether
 * the server has it, then broadcasts "registrationComplete" to the receiver LoginInteractor
 * registered. The server takes the token only as the gcmToken of validateLogin (there is no route
 * of its own for it), so it counts as sent when it is the token that login sent; a new token is
 * stored and goes with the next validateLogin.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SessionManager session = new SessionManager(this);
        try {
            String token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            Log.i(TAG, "GCM Registration Token: " + token);
            boolean sentWithLogin = token.equals(session.getGcmToken());
            session.setGcmToken(token);
            session.setSentTokenToServer(sentWithLogin);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            session.setSentTokenToServer(false);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
