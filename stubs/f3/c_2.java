// Stand-in for com.google.android.gms.common.api.GoogleApi (f3.c_2): an api bound to the process's manager.
package f3;

import android.content.Context;
import com.google.crypto.tink.internal.i0_2;

public class c_2 {
    public final Context context;
    public final i0_2 api;
    public final app.wire.TelemetryOptions options;
    public final b_2 g;
    public final g3.d_2 h;

    public c_2(Context context, i0_2 api, app.wire.TelemetryOptions options, b_2 settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.g = settings;
        this.h = g3.d_2.get(this.context);
    }
}
