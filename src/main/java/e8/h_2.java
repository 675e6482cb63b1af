/*
 * Receives incoming parcels under the IOnMapClickListener descriptor and turns code 1 into a G0
 * call with the LatLng read from the parcel. Subclasses supply G0; any other code returns false
 * without reading the parcel or writing a reply.
 */
package e8;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

public abstract class h_2 extends com.google.android.gms.internal.maps.zzb
        implements g_2 {

    public h_2() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    protected final boolean zza(int code, Parcel parcel, Parcel parcel2, int flags) {
        switch (code) {
            case 1:
                LatLng arg0 = com.google.android.gms.internal.maps.zzc.zza(parcel, LatLng.CREATOR);
                G0(arg0);
                parcel2.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
