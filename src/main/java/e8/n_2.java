/*
 * Receives incoming parcels under the IOnMarkerClickListener descriptor; code 1 converts the
 * parcel's binder with zzw.zzb, passes the result to A4 and sends A4's boolean back. Any other
 * code returns false.
 */
package e8;

import android.os.Parcel;

public abstract class n_2 extends com.google.android.gms.internal.maps.zzb
        implements m_2 {

    public n_2() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    protected final boolean zza(int code, Parcel parcel, Parcel parcel2, int flags) {
        switch (code) {
            case 1:
                com.google.android.gms.internal.maps.zzx arg0 = com.google.android.gms.internal.maps.zzw.zzb(parcel.readStrongBinder());
                boolean result = A4(arg0);
                parcel2.writeNoException();
                // Written after writeNoException, so the reply holds the no-exception header first
                // and the boolean second.
                com.google.android.gms.internal.maps.zzc.zzc(parcel2, result);
                return true;
            default:
                return false;
        }
    }
}
