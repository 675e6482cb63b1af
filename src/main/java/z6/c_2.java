package z6;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface c_2 {
    /**
     * Takes an f_2 and returns a PendingResult typed on Status.
     */
    PendingResult<Status> e(f_2 event);
}
