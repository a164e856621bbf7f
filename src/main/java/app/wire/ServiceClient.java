/*
 * Queues calls until the service binder arrives. runConnected either runs a call at once or stores
 * it, and binds for the first stored call. onServiceConnected then builds the interface and drains
 * the queue in order.
 */
package app.wire;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A client of one Play services service: it binds the service through the start action getStartServiceAction() and keeps the
 * interface createServiceInterface() makes of its binder; calls made before the bind completes wait for it.
 */
public abstract class ServiceClient extends ClientSession implements ServiceConnection {
    public final Context context;
    public IInterface service;
    private final ArrayList<Runnable> waiting = new ArrayList<>();

    public ServiceClient(Context context, Looper looper, int serviceId, a2.j settings, g3.i_2 connected, g3.i_2 failed) {
        this.context = context;
    }

    public abstract IInterface createServiceInterface(IBinder binder);

    public abstract e3.d_2[] getApiFeatures();

    public abstract Bundle getServiceRequestExtras();

    public abstract int getMinApkVersion();

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public abstract boolean usesClientTelemetry();

    /** Runs call with the service bound, binding it first if needed. */
    public final void runConnected(Runnable call) {
        if (service != null) {
            call.run();
            return;
        }
        waiting.add(call);
        // Only the first queued call binds; later calls wait on that same bind.
        if (waiting.size() == 1) {
            // setPackage limits the intent to the Play services package, so only that package's
            // service can match.
            context.bindService(new Intent(getStartServiceAction()).setPackage("com.google.android.gms"), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The interface is built before draining, so queued calls find service already set.
        service = createServiceInterface(binder);
        for (Runnable call : waiting) {
            call.run();
        }
        // Cleared only after the loop, so a call that throws stops the drain and leaves every call
        // still in the list.
        waiting.clear();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // After a disconnect, the next runConnected queues its call and calls bindService again.
        service = null;
    }
}
