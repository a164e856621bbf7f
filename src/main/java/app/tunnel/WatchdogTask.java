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
                TunnelWatchdog tunnelWatchdog = this.watchdog;
                // With lastTraffic cleared, the next tick has no baseline, so it counts as idle
                // and cannot skip its probe on a traffic delta.
                tunnelWatchdog.trafficHistory.lastTraffic = null;
                tunnelWatchdog.trafficHistory.idleTicks = 0;
                tunnelWatchdog.stallCounter.confirming = false;
                break;
            case 1:
                TunnelWatchdog tunnelWatchdog2 = this.watchdog;
                // Errors are logged, not rethrown: an exception escaping a scheduleWithFixedDelay
                // task cancels every later run.
                try {
                    tunnelWatchdog2.runTick();
                } catch (Throwable th) {
                    Log.w("CTWatchdog", "tick failed", th);
                }
                break;
            default:
                TunnelWatchdog tunnelWatchdog3 = this.watchdog;
                try {
                    // A stopWatch between scheduling and running turns the confirmation into a
                    // no-op.
                    if (tunnelWatchdog3.watching.get()) {
                        tunnelWatchdog3.onProbeResult(tunnelWatchdog3.probe());
                    }
                } catch (Throwable th2) {
                    Log.w("CTWatchdog", "confirm failed", th2);
                }
                break;
        }
    }
}
