package e8;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder stub that unpacks a long-press position from incoming calls and passes it to E0.
 */
public abstract class j_2 extends z7.b_2
        implements i_2 {

    public j_2() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    protected final boolean Q0(int code, Parcel parcel, Parcel parcel2, int flags) {
        switch (code) {
            case 1:
                LatLng arg0 = z7.c_2.b(parcel, LatLng.CREATOR);
                E0(arg0);
                parcel2.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
