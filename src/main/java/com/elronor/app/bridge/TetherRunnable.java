package com.elronor.app.bridge;

import android.net.Network;
import android.util.Log;

/**
 * Kind 0 probes the tunnel; any other kind restarts the hotspot when its upstream is not the test network.
 */
public final class TetherRunnable implements Runnable {
    public final TetherState session;
    public final int kind;

    public TetherRunnable(TetherState session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                {
        // Exceptions are swallowed because a task that throws on a scheduled executor ends any
        // further runs of that task.
        try { session.checkTunnel(); } catch (Throwable ignored) {}
                }
                return;
            }
            default: {
                {
        synchronized (session.lock) {
            // At most two restarts, at least 15 s apart.
            if (session.running && session.hotspot.hasInterfaces()) {
                final Network upstream = session.hotspot.network;
                // A null upstream counts as a mismatch. No restart happens once heals
                // reaches 2.
                if ((upstream == null || !upstream.equals(session.network)) && session.heals < 2) {
                    final long now = System.currentTimeMillis();
                    // With healTime at 0 the first restart passes at once. After a
                    // restart at time t, the next is allowed from t + 15000.
                    if (now - session.healTime >= 15000L) {
                        // Counted before stopping, so an exception from startHotspot still uses up
                        // an attempt.
                        session.heals++;
                        session.healTime = now;
                        final int attempt = session.heals;
                        Log.w("CTTetherSession",
                                "hotspot upstream is " + upstream
                                + ", not the test network; restarting the hotspot (attempt " + attempt + ")");
                        // A stop failure is ignored so that the wait and the start still run. An
                        // exception from startHotspot leaves run.
                        try { session.stopHotspot(); } catch (Throwable ignored) {}
                        session.hotspot.waitUntilNoTethering();
                        session.startHotspot();
                    }
                }
            }
        }
                }
                return;
            }
        }
    }
}
