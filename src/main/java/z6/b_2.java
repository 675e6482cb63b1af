/*
 * Client builder for a Google Play services Api. It turns its builder arguments into a clearcut
 * zzj client.
 */
package z6;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.clearcut.zzj;

final class b_2 extends Api.AbstractClientBuilder {
    b_2() {
    }

    /**
     * Ignores options and builds a zzj from the other arguments.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failureListener) {
        // The options object is not passed on; only the context, looper, settings and the two
        // callbacks go in.
        return new zzj(context, looper, settings, callbacks, failureListener);
    }
}
