/*
 * Receives incoming parcels under the IOnMarkerDragListener descriptor and maps codes 1, 2 and 3
 * to y3, L5 and o6, which subclasses supply. Each case converts the parcel's binder with zzw.zzb
 * before the call and writes only the no-exception header to the reply. Any other code returns
 * false without reading the parcel.
 */
package e8;

import android.os.Parcel;

public abstract class p_2 extends com.google.android.gms.internal.maps.zzb
        implements o_2 {

    public p_2() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    protected final boolean zza(int code, Parcel parcel, Parcel reply, int flags) {
        switch (code) {
            case 1:
                com.google.android.gms.internal.maps.zzx arg0 = com.google.android.gms.internal.maps.zzw.zzb(parcel.readStrongBinder());
                y3(arg0);
                reply.writeNoException();
                return true;
            case 2:
                com.google.android.gms.internal.maps.zzx arg02 = com.google.android.gms.internal.maps.zzw.zzb(parcel.readStrongBinder());
                L5(arg02);
                reply.writeNoException();
                return true;
            case 3:
                com.google.android.gms.internal.maps.zzx arg03 = com.google.android.gms.internal.maps.zzw.zzb(parcel.readStrongBinder());
                o6(arg03);
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
