/*
 * Sends two one-boolean calls under the IUiSettingsDelegate descriptor through the IBinder given
 * to the constructor, implementing e_2. Each writes its boolean with zzc.zzc into a parcel from
 * zza and passes it to zzc with its own code, 1 or 8; nothing is read back.
 */
package e8;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class r_2 extends com.google.android.gms.internal.maps.zza
        implements e_2 {

    r_2(IBinder delegate) {
        super(delegate, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public final void X4(boolean enabled) throws RemoteException {
        Parcel parcel = zza();
        com.google.android.gms.internal.maps.zzc.zzc(parcel, enabled);
        zzc(1, parcel);
    }

    @Override
    public final void v6(boolean enabled) throws RemoteException {
        Parcel parcel = zza();
        com.google.android.gms.internal.maps.zzc.zzc(parcel, enabled);
        zzc(8, parcel);
    }
}
