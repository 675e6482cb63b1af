package app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the sync framework for the authority AppConstants.providerAuthority; hands it the
 * binder of the one SyncAdapter of the process.
 */
public class SyncService extends Service {

    private static final Object syncAdapterLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
