/*
 * Declares G0, which receives one LatLng; h_2 calls it for code 1.
 */
package e8;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

public interface g_2 extends IInterface {

    void G0(LatLng latLng);
}
