// Stand-in for com.google.android.gms.common.internal.service.zap (r3.c_2): the client telemetry features.
package r3;

import e3.d_2;

public final class c_2 {
    public static final d_2 a = new d_2();
    public static final d_2[] b = {a};

    private c_2() {
    }
}
