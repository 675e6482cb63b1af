/*
 * Parcelable creator that rebuilds a d_2 from a SafeParcel. It reads a boolean from field 1 and
 * longs from fields 2 and 3, and skips any other field id. Values not present in the parcel stay
 * false, 0 and 0.
 */
package z6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class e_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean flag = false;
        long thirdValue = 0;
        long secondValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                secondValue = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                thirdValue = SafeParcelReader.readLong(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The field order in the parcel differs from the constructor order: the field 3 value is
        // passed second and the field 2 value third.
        return new d_2(flag, thirdValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new d_2[size];
    }
}
