/*
 * Declares five calls that may throw RemoteException: b1 takes an IObjectWrapper and an int, P3
 * and P0 take an IObjectWrapper and return d_2 and c_2, P3 also taking GoogleMapOptions, d returns
 * an a_2, and N returns a zzi.
 */
package e8;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface u_2 extends IInterface {

    void b1(com.google.android.gms.dynamic.IObjectWrapper activityObjectWrapper, int value) throws RemoteException;

    d_2 P3(com.google.android.gms.dynamic.IObjectWrapper activityObjectWrapper,
                                         GoogleMapOptions options) throws RemoteException;

    c_2 P0(com.google.android.gms.dynamic.IObjectWrapper activityObjectWrapper) throws RemoteException;

    a_2 d() throws RemoteException;

    com.google.android.gms.internal.maps.zzi N() throws RemoteException;
}
