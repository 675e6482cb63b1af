/*
 * Declares three calls that each take one zzx value; p_2 dispatches codes 1, 2 and 3 to them.
 */
package e8;

import android.os.IInterface;

public interface o_2 extends IInterface {

    void y3(com.google.android.gms.internal.maps.zzx marker) ;

    void L5(com.google.android.gms.internal.maps.zzx marker);

    void o6(com.google.android.gms.internal.maps.zzx marker) ;
}
