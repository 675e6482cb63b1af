package e8;

import android.os.Parcel;

/**
 * Binder stub that sends drag events to the listener by transaction code.
 */
public abstract class p_2 extends z7.b_2
        implements o_2 {

    public p_2() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    protected final boolean Q0(int code, Parcel parcel, Parcel reply, int flags) {
        // Codes 1, 2 and 3 go to y3, L5 and o6 in the order the interface declares them.
        switch (code) {
            case 1:
                z7.j_2 arg0 = z7.k_2.v1(parcel.readStrongBinder());
                y3(arg0);
                reply.writeNoException();
                return true;
            case 2:
                z7.j_2 arg02 = z7.k_2.v1(parcel.readStrongBinder());
                L5(arg02);
                reply.writeNoException();
                return true;
            case 3:
                z7.j_2 arg03 = z7.k_2.v1(parcel.readStrongBinder());
                o6(arg03);
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
