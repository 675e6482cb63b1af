/*
 * Declares calls that may each throw RemoteException: two take CircleOptions or MarkerOptions and
 * return zzl or zzx values, clear takes nothing, two take an IObjectWrapper, e6 returns an e_2, q8
 * takes a boolean, and four accept o_2, g_2, i_2 or m_2 objects, whose receiving stubs are p_2,
 * h_2, j_2 and n_2.
 */
package e8;

import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {

    com.google.android.gms.internal.maps.zzl Y8(com.google.android.gms.maps.model.CircleOptions options) throws RemoteException;

    com.google.android.gms.internal.maps.zzx k2(com.google.android.gms.maps.model.MarkerOptions options) throws RemoteException;

    void clear() throws RemoteException;

    void K4(com.google.android.gms.dynamic.IObjectWrapper update) throws RemoteException;

    void M7(com.google.android.gms.dynamic.IObjectWrapper update) throws RemoteException;

    e_2 e6() throws RemoteException;

    void q8(boolean enabled) throws RemoteException;

    void S7(o_2 listener) throws RemoteException;

    void B7(g_2 listener) throws RemoteException;

    void d7(i_2 listener) throws RemoteException;

    void s1(m_2 listener) throws RemoteException;
}
