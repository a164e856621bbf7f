/*
 * Wraps an IBinder and the interface descriptor it was obtained for as an IInterface. Both values
 * are set once at construction, and asBinder returns the stored binder unchanged.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;

public final class TelemetryBinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public TelemetryBinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }
}
