package z6;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.clearcut.p5_2;

final class b_2 extends c7.a_2.a_3 {
    b_2() {
    }

    /**
     * Ignores options and builds a p5_2 from the other arguments.
     */
    @Override
    public final c7.a_2.f_2 a(Context context, Looper looper, g7.e_2 settings, Object options, c7.f_2.a_2 callbacks, c7.f_2.b_2 failureListener) {
        return new p5_2(context, looper, settings, callbacks, failureListener);
    }
}
