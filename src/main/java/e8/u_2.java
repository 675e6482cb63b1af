package e8;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Binder interface that creates map-related delegates, each bound to a wrapped activity.
 */
public interface u_2 extends IInterface {

    void b1(o7.b_2 activityObjectWrapper, int value) throws RemoteException;

    d_2 P3(o7.b_2 activityObjectWrapper,
                                         GoogleMapOptions options) throws RemoteException;

    c_2 P0(o7.b_2 activityObjectWrapper) throws RemoteException;

    a_2 d() throws RemoteException;

    z7.d_2 N() throws RemoteException;
}
