/*
 * Reacts to the bridge binder dying by clearing BridgeConnection's binder and service fields, then
 * invoking each registered listener.
 */
package com.elronor.app.bridge;

import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;
import kotlin.jvm.functions.Function0;

public final class BridgeDeathRecipient implements IBinder.DeathRecipient {
    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        Log.i("CTBridgeConn", "bridge binder died");
        BridgeConnection.binder = null;
        BridgeConnection.service = null;
        // Each listener runs in its own try, so one that throws doesn't stop the rest.
        Iterator it = BridgeConnection.listeners.iterator();
        while (it.hasNext()) {
            try {
                ((Function0) it.next()).invoke();
            } catch (Throwable ignored) {
            }
        }
    }
}
