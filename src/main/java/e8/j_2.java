/*
 * Receives incoming parcels under the IOnMapLongClickListener descriptor and turns code 1 into an
 * E0 call with the LatLng read from the parcel. Subclasses supply E0; any other code returns false
 * without reading the parcel or writing a reply.
 */
package e8;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

public abstract class j_2 extends com.google.android.gms.internal.maps.zzb
        implements i_2 {

    public j_2() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    protected final boolean zza(int code, Parcel parcel, Parcel parcel2, int flags) {
        switch (code) {
            case 1:
                LatLng arg0 = com.google.android.gms.internal.maps.zzc.zza(parcel, LatLng.CREATOR);
                E0(arg0);
                parcel2.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
