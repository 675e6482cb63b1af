/*
 * Declares calls that may each throw RemoteException: C and v take a Bundle, L6 takes two
 * IObjectWrapper values and a Bundle and returns an IObjectWrapper, L1 takes an IObjectWrapper,
 * GoogleMapOptions and a Bundle, and o0 accepts a k_2, whose stub l_2 passes a b_2 to K5. The
 * remaining calls, onResume, onPause, onDestroy and onLowMemory among them, take no arguments.
 */
package e8;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public interface c_2 extends IInterface {

    void C(Bundle bundle) throws RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper L6(com.google.android.gms.dynamic.IObjectWrapper layoutInflaterObjectWrapper, com.google.android.gms.dynamic.IObjectWrapper viewGroupObjectWrapper, Bundle bundle) throws RemoteException;

    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void v(Bundle bundle) throws RemoteException;

    void o0(k_2 callback) throws RemoteException;

    void f1() throws RemoteException;

    void m() throws RemoteException;

    void L1(com.google.android.gms.dynamic.IObjectWrapper activityObjectWrapper, GoogleMapOptions options, Bundle bundle) throws RemoteException;

    void p() throws RemoteException;
}
