package e8;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for a map: adding objects, moving the camera, getting UI settings and setting
 * listeners.
 */
public interface b_2 extends IInterface {

    z7.g_2 Y8(f8.d_2 options) throws RemoteException;

    z7.j_2 k2(f8.f_2 options) throws RemoteException;

    void clear() throws RemoteException;

    void K4(o7.b_2 update) throws RemoteException;

    void M7(o7.b_2 update) throws RemoteException;

    e_2 e6() throws RemoteException;

    void q8(boolean enabled) throws RemoteException;

    void S7(o_2 listener) throws RemoteException;

    void B7(g_2 listener) throws RemoteException;

    void d7(i_2 listener) throws RemoteException;

    void s1(m_2 listener) throws RemoteException;
}
