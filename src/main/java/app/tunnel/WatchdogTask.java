/*
 * Runs one watchdog step on the scheduler thread, chosen by action.
 */
package app.tunnel;

import android.util.Log;

// Action 0 resets the probe state, 1 runs a tick, anything else confirms a suspected stall
public final class WatchdogTask implements Runnable {
    public final int action;
    public final TunnelWatchdog watchdog;

    public WatchdogTask(TunnelWatchdog watchdog, int action) {
        this.action = action;
        this.watchdog = watchdog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // Clearing the baseline makes the first tick treat the tunnel as idle and, with
                // the screen on, probe at once.
                this.watchdog.trafficHistory.lastTraffic = null;
                this.watchdog.trafficHistory.idleTicks = 0;
                this.watchdog.stallCounter.confirming = false;
                break;
            case 1:
                try {
                    this.watchdog.runTick();
                } catch (Throwable th) {
                    // Catching here keeps the periodic schedule alive, since a scheduled task that
                    // throws gets no further runs.
                    Log.w("CTWatchdog", "tick failed", th);
                }
                break;
            default:
                try {
                    // A confirmation that fires after stopWatch does nothing.
                    if (this.watchdog.watching.get()) {
                        this.watchdog.onProbeResult(this.watchdog.probe());
                    }
                } catch (Throwable th) {
                    Log.w("CTWatchdog", "confirm failed", th);
                }
                break;
        }
    }
}
