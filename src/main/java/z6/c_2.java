package z6;

import com.google.android.gms.common.api.Status;

public interface c_2 {
    /**
     * Takes an f_2 and returns a c7.g_2 result typed on Status.
     */
    c7.g_2<Status> e(f_2 event);
}
