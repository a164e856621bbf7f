/*
 * Holds the latest TunnelStatus process-wide and pushes each new one to an optional listener, then
 * to each registered observer. Every update goes through publish under the instance lock, so
 * statuses are delivered one at a time.
 */
package app.tunnel;

import com.elronor.app.bridge.TetherResultHandler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;

public final class TunnelStatusHub {
    public static final TunnelStatusHub INSTANCE = new TunnelStatusHub();
    public static final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    public static volatile TetherResultHandler listener;
    public static volatile TunnelStatus current = new TunnelStatus();

    public final synchronized void publish(TunnelStatus tunnelStatus) {
        // Stored before delivery, so readers of current see the new status even if the listener
        // throws and aborts the call.
        current = tunnelStatus;
        TetherResultHandler tetherResultHandler = listener;
        if (tetherResultHandler != null) {
            tetherResultHandler.invoke(tunnelStatus);
        }
        Iterator it = observers.iterator();
        while (it.hasNext()) {
            // A failing observer is swallowed, so later observers still receive the status.
            try {
                ((Function1) it.next()).invoke(tunnelStatus);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void publishState(TunnelState tunnelState) {
        INSTANCE.updateState(tunnelState, null);
    }

    public final synchronized void reset() {
        publish(new TunnelStatus());
    }

    public final synchronized void updateState(TunnelState tunnelState, String error) {
        publish(TunnelStatus.copy$default(current, tunnelState, error, 0L, 0L, false, false, 60));
    }
}
