// Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceId): Firebase is not
// reached from this build; the token is a random id made once per install and kept in SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREF_NAME = "instance_id";
    private static final String TOKEN_KEY = "token";

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Returns a finished task holding this install's token, made and stored on the first call.
     * The task fails when no application is running to keep the token in.
     */
    public Task<InstanceIdResult> getInstanceId() {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No application to keep the instance id in"));
        }
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String token = preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(TOKEN_KEY, token).apply();
            }
            return Tasks.forResult(new InstanceIdResult(token));
        }
    }
}
