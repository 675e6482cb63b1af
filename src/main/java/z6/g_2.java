/*
 * Parcelable creator that rebuilds an f_2 from a SafeParcel. It walks each field header up to the
 * object end and fills one local per field id from 2 to 9: a nested zzr, a byte array, two int
 * arrays, a string array, an array of byte arrays, a boolean and an ExperimentTokens array. Field
 * ids outside 2 to 9 are skipped. ensureAtEnd checks that reading stopped exactly at the declared
 * end.
 */
package z6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.internal.clearcut.zzr;
import com.google.android.gms.phenotype.ExperimentTokens;

public final class g_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzr nested = null;
        byte[] bytes = null;
        int[] ints = null;
        String[] strings = null;
        int[] moreInts = null;
        byte[][] byteArrays = null;
        ExperimentTokens[] items = null;
        // Unlike the other locals, this defaults to true when field 8 is absent. The array and
        // object fields default to null.
        boolean flag = true;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    nested = SafeParcelReader.createParcelable(parcel, header, zzr.CREATOR);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    ints = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    strings = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 6:
                    moreInts = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 7:
                    byteArrays = SafeParcelReader.createByteArrayArray(parcel, header);
                    break;
                case 8:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    items = SafeParcelReader.createTypedArray(parcel, header, ExperimentTokens.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the values in field-id order.
        return new f_2(nested, bytes, ints, strings, moreInts, byteArrays, flag, items);
    }

    @Override
    public final Object[] newArray(int size) {
        return new f_2[size];
    }
}
