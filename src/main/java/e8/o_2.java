package e8;

import android.os.IInterface;

/**
 * Receives the start, progress and end of a marker drag.
 */
public interface o_2 extends IInterface {

    void y3(z7.j_2 marker) ;

    void L5(z7.j_2 marker);

    void o6(z7.j_2 marker) ;
}
