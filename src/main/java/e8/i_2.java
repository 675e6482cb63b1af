/*
 * Declares E0, which receives one LatLng; j_2 calls it for code 1.
 */
package e8;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

public interface i_2 extends IInterface {

    void E0(LatLng latLng);
}
