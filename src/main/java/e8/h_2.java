package e8;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

/**
 * Binder stub that unpacks a click position from incoming calls and passes it to G0.
 */
public abstract class h_2 extends z7.b_2
        implements g_2 {

    public h_2() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    protected final boolean Q0(int code, Parcel parcel, Parcel parcel2, int flags) {
        // Code 1 is the only call; any other code returns false so the base class can handle it.
        switch (code) {
            case 1:
                LatLng arg0 = z7.c_2.b(parcel, LatLng.CREATOR);
                G0(arg0);
                parcel2.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
