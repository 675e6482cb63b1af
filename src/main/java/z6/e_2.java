package z6;

import android.os.Parcel;
import android.os.Parcelable;

public final class e_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop. The loop reads headers until that point, and
        // fields not read keep the defaults set below.
        int end = h7.b_2.C(parcel);
        boolean flag = false;
        long thirdValue = 0;
        long secondValue = 0;
        while (parcel.dataPosition() < end) {
            int header = h7.b_2.u(parcel);
            int fieldId = h7.b_2.m(header);
            if (fieldId == 1) {
                flag = h7.b_2.n(parcel, header);
            } else if (fieldId == 2) {
                secondValue = h7.b_2.x(parcel, header);
            } else if (fieldId != 3) {
                h7.b_2.B(parcel, header);
            } else {
                thirdValue = h7.b_2.x(parcel, header);
            }
        }
        h7.b_2.l(parcel, end);
        // The constructor order differs from the field ids: field 3 goes second and field 2 goes
        // third.
        return new d_2(flag, thirdValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new d_2[size];
    }
}
