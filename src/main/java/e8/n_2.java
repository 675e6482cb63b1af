package e8;

import android.os.Parcel;

/**
 * Binder stub that passes marker clicks to A4 and writes its result back.
 */
public abstract class n_2 extends z7.b_2
        implements m_2 {

    public n_2() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    protected final boolean Q0(int code, Parcel parcel, Parcel parcel2, int flags) {
        switch (code) {
            case 1:
                z7.j_2 arg0 = z7.k_2.v1(parcel.readStrongBinder());
                boolean result = A4(arg0);
                parcel2.writeNoException();
                // The result is written after the no-exception header, which is the order the
                // caller reads them in.
                z7.c_2.a(parcel2, result);
                return true;
            default:
                return false;
        }
    }
}
