package z6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.clearcut.x5_2;

public final class g_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Each field is read by its id, and any id other than 2 to 9 is skipped, so fields can
        // come in any order.
        int end = h7.b_2.C(parcel);
        x5_2 nested = null;
        byte[] bytes = null;
        int[] ints = null;
        String[] strings = null;
        int[] moreInts = null;
        byte[][] byteArrays = null;
        i8.a_2[] items = null;
        // The flag defaults to true when field 8 is absent. The arrays and the nested object stay
        // null when their fields are missing.
        boolean flag = true;
        while (parcel.dataPosition() < end) {
            int header = h7.b_2.u(parcel);
            switch (h7.b_2.m(header)) {
                case 2:
                    nested = h7.b_2.f(parcel, header, x5_2.CREATOR);
                    break;
                case 3:
                    bytes = h7.b_2.b(parcel, header);
                    break;
                case 4:
                    // Fields 4 and 6 are both int arrays and are kept apart only by their id.
                    ints = h7.b_2.d(parcel, header);
                    break;
                case 5:
                    strings = h7.b_2.h(parcel, header);
                    break;
                case 6:
                    moreInts = h7.b_2.d(parcel, header);
                    break;
                case 7:
                    byteArrays = h7.b_2.c(parcel, header);
                    break;
                case 8:
                    flag = h7.b_2.n(parcel, header);
                    break;
                case 9:
                    items = h7.b_2.j(parcel, header, i8.a_2.CREATOR);
                    break;
                default:
                    h7.b_2.B(parcel, header);
                    break;
            }
        }
        // This checks that reading stopped exactly at end, the limit found at the start.
        h7.b_2.l(parcel, end);
        return new f_2(nested, bytes, ints, strings, moreInts, byteArrays, flag, items);
    }

    @Override
    public final Object[] newArray(int size) {
        return new f_2[size];
    }
}
