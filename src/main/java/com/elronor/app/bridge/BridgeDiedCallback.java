/*
 * Runs one of two bridge callbacks, chosen by kind. Kind 0 handles a bridge that died on its own:
 * it clears the stored token, resets the tether controller's reported state under its lock, and
 * then posts maintenance task 4 to the main handler. Every other kind only queues maintenance task
 * 0 on the bridge executor.
 */
package com.elronor.app.bridge;

import android.util.Log;

import com.elronor.app.R;
import com.google.android.gms.internal.measurement.k5_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import notify.NotificationHelper;

/**
 * Bridge callback. Kind 0 handles the bridge dying on its own; any other kind runs maintenance task 0 on the
 * bridge executor.
 */
public final class BridgeDiedCallback implements Function0 {
    public final int kind;
    public final BridgeLauncher context;

    public BridgeDiedCallback(BridgeLauncher context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch(kind) {
            case 0:
                Log.i("CTBridge", "bridge died on its own");
                // The token is cleared before the controller is touched, so later code does not
                // reuse it for the dead bridge.
                BridgeConnection.clearToken(context.appContext);
                TetherController state = context.tetherController;
                // The controller is locked so that reading and resetting reportedOn, unregistering
                // and following tethering happen as one step against other code that locks the
                // same object.
                synchronized (state) {
                    // The old value is captured before the reset, so the stopped notification
                    // appears only if the hotspot was reported on.
                    boolean finalWasOn = state.reportedOn;
                    state.reportedOn = false;
                    state.unregisterCallback();
                    k5_2.followTethering(state.context, false);
                    if (finalWasOn) {
                        NotificationHelper.show(state.context, 4203, R.string.hotspot_stopped_title, R.string.hotspot_stopped_text);
                    }
                }

                // This is posted after the lock is released, so the follow-up runs later on the
                // main thread and not inside the synchronized block.
                context.mainHandler.post(new BridgeMaintenanceTask(context, 4));

                break;
            default:
                context.executor.execute(new BridgeMaintenanceTask(context, 0));
                break;
        }
        return Unit.INSTANCE;
    }
}
