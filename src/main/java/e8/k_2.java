/*
 * Declares K5, which receives a b_2; l_2 calls it for code 1.
 */
package e8;

import android.os.IInterface;

public interface k_2 extends IInterface {

    void K5(b_2 googleMapDelegate) ;
}
