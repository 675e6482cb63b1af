/*
 * Declares A4, which takes a zzx value and returns a boolean; n_2 calls it for code 1.
 */
package e8;

import android.os.IInterface;

public interface m_2 extends IInterface {

    boolean A4(com.google.android.gms.internal.maps.zzx marker);
}
