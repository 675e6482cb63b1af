/*
 * Receives incoming parcels under the IOnMapReadyCallback descriptor; for code 1 it reads a
 * binder, turns it into a b_2 and passes that to K5, which subclasses supply. Any other code
 * returns false without touching either parcel.
 */
package e8;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class l_2 extends com.google.android.gms.internal.maps.zzb
        implements k_2 {

    public l_2() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    protected final boolean zza(int code, Parcel parcel, Parcel reply, int flags) {
        switch (code) {
            case 1:
                IBinder arg0 = parcel.readStrongBinder();
                b_2 googleMapDelegate;
                // A null binder gives K5 a null argument instead of failing.
                if (arg0 == null) {
                    googleMapDelegate = null;
                } else {
                    // queryLocalInterface returns the object itself when it lives in this process
                    // under that descriptor, so it is used directly; otherwise, or when it is not
                    // a b_2, the binder goes into a new w_2.
                    IInterface iInterface = arg0.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                    if (iInterface instanceof b_2) {
                        googleMapDelegate = (b_2) iInterface;
                    } else {
                        googleMapDelegate = new w_2(arg0);
                    }
                }
                K5(googleMapDelegate);
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
