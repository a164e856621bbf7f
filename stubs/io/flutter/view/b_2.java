// Stand-in for the Flutter engine's BinaryMessenger, which R8 merged with a "kind + target" holder (b_2).
// Channels created on one messenger register their handler here by name, so the host (or a test) can
// deliver a platform message to the handler the app registered, as the engine does.
package io.flutter.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b_2 {
    public final Object p;
    public final Map<String, app.channel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    // Dart-side receivers of the events each EventChannel sends, by channel name.
    public final Map<String, r7.k_2> receivers = new ConcurrentHashMap<>();

    public b_2(int kind, Object target) {
        this.p = target;
    }

    /** Kind 3, the "log telemetry" RemoteCall: sends target to the client's IClientTelemetryService (one-way), then completes source. */
    public void accept(Object client, c4.j source) throws android.os.RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.service.IClientTelemetryService");
            data.writeTypedObject((android.os.Parcelable) p, 0);
            ((app.telemetry.TelemetryBinderProxy) ((app.wire.ServiceClient) client).service).binder.transact(1, data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
        source.setResult(null);
    }
}
