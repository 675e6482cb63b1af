package app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the account manager for the sync account type; hands it the Authenticator's binder.
 */
public class AuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
