/*
 * Supplies the parameters for binding to the client telemetry service: descriptor and start-action
 * strings, the required feature list, a minimum APK version, and request extras built from the
 * stored options. When a binder arrives, createServiceInterface reuses a local
 * TelemetryBinderProxy if the binder already holds one. Otherwise it wraps the binder in a new
 * proxy.
 */
package app.telemetry;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import android.content.Context;

import a2.j;

import g3.i_2;

import app.wire.ServiceClient;
import app.wire.TelemetryOptions;

public final class TelemetryServiceClient extends ServiceClient {
    public final TelemetryOptions options;

    public TelemetryServiceClient(Context context, Looper looper, j settings, TelemetryOptions options, i_2 connectionListener, i_2 failureListener) {
        super(context, looper, 270, settings, connectionListener, failureListener);
        this.options = options;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy. A local interface that is not a
        // TelemetryBinderProxy is ignored, and the remote binder is wrapped instead.
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof TelemetryBinderProxy)) ? new TelemetryBinderProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService") : (TelemetryBinderProxy) queryLocalInterface;
        }
        return null;
    }

    @Override
    public final e3.d_2[] getApiFeatures() {
        return r3.c_2.b;
    }

    /**
     * The "api" key is set only when options.api is non-null; otherwise the bundle is empty.
     */
    @Override
    public final Bundle getServiceRequestExtras() {
        TelemetryOptions options = this.options;
        // Dereferences options, so a null one fails here with NullPointerException instead of
        // producing an empty bundle.
        options.getClass();
        Bundle bundle = new Bundle();
        String str = options.api;
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    /**
     * Must match the descriptor used in createServiceInterface when querying and wrapping the binder.
     */
    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }
}
