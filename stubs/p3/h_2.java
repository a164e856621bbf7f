// Stand-in for com.google.android.gms.common.api.Api.AbstractClientBuilder (p3.h_2); kind 0 builds the telemetry client.
package p3;

import android.content.Context;
import android.os.Looper;
import app.telemetry.TelemetryServiceClient;

public class h_2 {
    public h_2(int kind) {
    }

    /** buildClient. */
    public Object buildClient(Context context, Looper looper, a2.j settings, Object options, g3.i_2 connected, g3.i_2 failed) {
        return new TelemetryServiceClient(context, looper, settings, (app.wire.TelemetryOptions) options, connected, failed);
    }
}
