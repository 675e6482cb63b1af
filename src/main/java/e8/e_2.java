/*
 * Declares two calls that each pass one boolean; r_2 implements both.
 */
package e8;

import android.os.IInterface;
import android.os.RemoteException;

public interface e_2 extends IInterface {

    void X4(boolean enabled) throws RemoteException;

    void v6(boolean enabled) throws RemoteException;
}
