package e8;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Proxy that sends camera update requests to a remote factory and wraps the binder each reply
 * returns.
 */
public final class q_2 extends z7.a_2
        implements a_2 {

    q_2(IBinder delegate) {
        super(delegate, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final o7.b_2 n6(CameraPosition cameraPosition)
            throws RemoteException {
        // Q0 starts the request parcel; arguments are then written in the order the remote side
        // reads them.
        Parcel outParcelable = Q0();
        z7.c_2.d(outParcelable, cameraPosition);
        // Transaction codes are fixed by the remote interface: 7 here, 8 for a point, 9 for a
        // point with zoom, 4 for zoom alone.
        Parcel inParcelable = v1(7, outParcelable);
        o7.b_2 result = o7.b_2.a_2.v1(inParcelable.readStrongBinder());
        // The reply is recycled once the binder has been read from it.
        inParcelable.recycle();
        return result;
    }

    @Override
    public final o7.b_2 m3(LatLng latLng) throws RemoteException {
        Parcel outParcelable = Q0();
        z7.c_2.d(outParcelable, latLng);
        Parcel inParcelable = v1(8, outParcelable);
        o7.b_2 result = o7.b_2.a_2.v1(inParcelable.readStrongBinder());
        inParcelable.recycle();
        return result;
    }

    @Override
    public final o7.b_2 t8(LatLng latLng, float zoom)
            throws RemoteException {
        Parcel outParcelable = Q0();
        z7.c_2.d(outParcelable, latLng);
        // The zoom goes after the LatLng, matching the read order for code 9.
        outParcelable.writeFloat(zoom);
        Parcel inParcelable = v1(9, outParcelable);
        o7.b_2 result = o7.b_2.a_2.v1(inParcelable.readStrongBinder());
        inParcelable.recycle();
        return result;
    }

    @Override
    public final o7.b_2 b8(float zoom) throws RemoteException {
        Parcel parcel = Q0();
        parcel.writeFloat(zoom);
        Parcel parcel2 = v1(4, parcel);
        o7.b_2 result = o7.b_2.a_2.v1(parcel2.readStrongBinder());
        parcel2.recycle();
        return result;
    }
}
