/*
 * Declares four calls that each return an IObjectWrapper and may throw RemoteException, taking a
 * CameraPosition, a LatLng, a LatLng with a zoom float, or a zoom float alone; q_2 implements all
 * four.
 */
package e8;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public interface a_2 extends IInterface {

    com.google.android.gms.dynamic.IObjectWrapper n6(CameraPosition cameraPosition) throws RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper m3(LatLng latLng) throws RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper t8(LatLng latLng, float zoom) throws RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper b8(float zoom) throws RemoteException;
}
