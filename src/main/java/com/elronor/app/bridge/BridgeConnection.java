/*
 * Holds process-wide state for a binder connection to a bridge service in static fields: the
 * service proxy, its binder, a cached token and listener lists. disconnect tells the service its
 * enabled state, then drops the binder link and the saved token, in that order. isBound treats the
 * connection as live only when a ping succeeds.
 */
package com.elronor.app.bridge;

import android.content.Context;
import android.os.IBinder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import kotlin.Result;

public abstract class BridgeConnection {
    public static volatile CountDownLatch bindLatch;
    public static volatile IBridgeService service;
    /**
     * BridgeDeathRecipient invokes these when the binder dies; copy-on-write lets that iteration
     * run while other threads add or remove.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList connectListeners = new CopyOnWriteArrayList<>();
    public static final BridgeDeathRecipient deathRecipient = new BridgeDeathRecipient();
    public static volatile IBinder binder = null;
    public static volatile String token = null;

    public static void clearToken(Context context) {
        context.getClass();
        token = null;
        // commit writes synchronously, so the stored token is gone before the method returns.
        context.getApplicationContext().getSharedPreferences("ct_bridge", Context.MODE_PRIVATE).edit().remove("bridge_token").commit();
    }

    public static void disconnect(Context context, boolean enabled) {
        context.getClass();
        try {
            IBridgeService bridgeService = service;
            if (bridgeService != null) {
                // Failures in the remote call are swallowed so the local cleanup below still runs.
                bridgeService.setEnabled(enabled);
            }
        } catch (Throwable ignored) {
        }
        unlinkBinder();
        clearToken(context);
    }

    public static boolean isBound() {
        Object bound;
        try {
            IBridgeService bridgeService = service;
            boolean alive = false;
            if (bridgeService != null) {
                IBinder asBinder = bridgeService.asBinder();
                if (asBinder != null && asBinder.pingBinder()) {
                    alive = true;
                }
            }
            bound = Boolean.valueOf(alive);
        } catch (Throwable error) {
            bound = new Result.Failure(error);
        }
        if (bound instanceof Result.Failure) {
            return false;
        }
        return (Boolean) bound;
    }

    public static void unlinkBinder() {
        IBinder iBinder = binder;
        if (iBinder != null) {
            try {
                // Unlinking keeps deathRecipient from firing later for a binder no longer tracked;
                // a failure is ignored because the fields are reset anyway.
                iBinder.unlinkToDeath(deathRecipient, 0);
            } catch (Throwable ignored) {
            }
        }
        binder = null;
        service = null;
    }
}
