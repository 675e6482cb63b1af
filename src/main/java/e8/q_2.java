/*
 * Sends calls under the ICameraUpdateFactoryDelegate descriptor through the IBinder given to the
 * constructor, implementing a_2. Every method follows the same steps: take a request parcel from
 * zza, write the arguments, hand it with a method-specific code to zzH, read a binder from the
 * returned parcel, wrap it with IObjectWrapper.Stub.asInterface and recycle the returned parcel.
 * The codes are 7, 8, 9 and 4 for n6, m3, t8 and b8.
 */
package e8;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class q_2 extends com.google.android.gms.internal.maps.zza
        implements a_2 {

    /**
     * Package-private, so only classes in e8 can create this proxy from a binder.
     */
    q_2(IBinder delegate) {
        super(delegate, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper n6(CameraPosition cameraPosition)
            throws RemoteException {
        // zza() starts the request parcel; arguments are then written in the order the remote side
        // reads them.
        Parcel outParcelable = zza();
        com.google.android.gms.internal.maps.zzc.zzd(outParcelable, cameraPosition);
        Parcel inParcelable = zzH(7, outParcelable);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(inParcelable.readStrongBinder());
        // Recycled only after the binder has been read out, since a recycled parcel goes back to
        // the pool and must not be read again.
        inParcelable.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper m3(LatLng latLng) throws RemoteException {
        Parcel outParcelable = zza();
        com.google.android.gms.internal.maps.zzc.zzd(outParcelable, latLng);
        Parcel inParcelable = zzH(8, outParcelable);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(inParcelable.readStrongBinder());
        inParcelable.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper t8(LatLng latLng, float zoom)
            throws RemoteException {
        Parcel outParcelable = zza();
        com.google.android.gms.internal.maps.zzc.zzd(outParcelable, latLng);
        // The zoom goes after the LatLng, keeping the arguments in parameter order.
        outParcelable.writeFloat(zoom);
        Parcel inParcelable = zzH(9, outParcelable);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(inParcelable.readStrongBinder());
        inParcelable.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper b8(float zoom) throws RemoteException {
        // Only the zoom float goes into this request, sent with code 4.
        Parcel parcel = zza();
        parcel.writeFloat(zoom);
        Parcel parcel2 = zzH(4, parcel);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(parcel2.readStrongBinder());
        parcel2.recycle();
        return result;
    }
}
