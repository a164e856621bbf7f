package com.elronor.app.bridge;

import android.content.Context;
import android.net.Network;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Ref;

/**
 * Tethering state source backed by the hidden {@code TetheringManager.registerTetheringEventCallback}
 * API, reached through reflection only.
 *
 * <ul>
 *  <li>{@link #hasInterfaces} reports whether any tethering interfaces are currently known.</li>
 *  <li>{@link #waitUntilNoTethering} polls for up to five seconds and returns {@code true} once no
 *      interfaces remain, {@code false} if they are still there when the time runs out.</li>
 * </ul>
 */
public final class TetherEvents {

    public TetherEvents(Context context) {
        this.context = context;
    }

    public final Context context;

    /** Tethering interfaces last reported by the callback; empty until then. */
    public volatile List interfaces = EmptyList.INSTANCE;

    /** -1 until a value is reported. */
    public volatile int state = -1;

    public volatile Object lastResult = EmptyList.INSTANCE;

    /** Single thread on which the tethering callback is delivered. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new BridgeThreadFactory(4));

    public final boolean hasInterfaces() { return !interfaces.isEmpty(); }

    /** Polls every 100 ms for up to 5 s; true once no tethering interfaces remain. */
    public final boolean waitUntilNoTethering() {
        try {
            long deadline = System.currentTimeMillis() + 5000L;
            // Wall-clock deadline: changing the system time shortens or lengthens the wait.
            while (hasInterfaces() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100L);
            }
            // Checked again after the loop, so running out of time returns false.
            return !hasInterfaces();
        } catch (Throwable t) {
            // Rethrows InterruptedException and anything else unchanged, without declaring it as
            // checked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Registers the callback object once. Any failure along the reflective path is logged, not thrown.
     */
    public final synchronized void registerCallback() {
        // Synchronized together with this flag, so concurrent callers register at most one
        // callback.
        if (this.registered) { return; }
        try {
            Object systemService = context.getSystemService("tethering");
            // A missing service ends in the catch below, leaving registered false.
            if (systemService == null) { throw new IllegalStateException("no tethering manager"); }
            Class<?> callbackClass = Class.forName("android.net.TetheringManager$TetheringEventCallback");
            // The handler needs a reference to the proxy it serves: filled in once the proxy exists.
            final Ref.ObjectRef self = new Ref.ObjectRef();
            Object callback = Proxy.newProxyInstance(
                    callbackClass.getClassLoader(),
                    new Class<?>[]{ callbackClass },
                    new TetherEventsHandler(self, TetherEvents.this));
            // Set before registering, so the handler already sees its own proxy when the first
            // event arrives.
            self.element = callback;
            Method register = Class.forName("android.net.TetheringManager").getMethod(
                    "registerTetheringEventCallback", Executor.class, callbackClass);
            register.invoke(systemService, executor, self.element);
            TetherEvents.this.callback = self.element;
            // Set only after the invoke succeeded; after any failure a later call tries the whole
            // registration again.
            TetherEvents.this.registered = true;
            Log.i("CTTetherEvents", "tethering event callback registered");
        } catch (Throwable it) {
            Log.w("CTTetherEvents", "registerTetheringEventCallback failed", it);
        }
    }

    public Object callback;
    public volatile boolean registered;
    public volatile Network network;
    public volatile TetherSupplier listener;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
