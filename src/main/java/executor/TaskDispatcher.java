/*
 * Runs one action chosen by kind, on whichever thread executes it, using the target and argument
 * fixed at construction. Kind 9 sends argument as a success event on a TetherSession. Kind 19
 * offers the queue true unless the probe race ended in a Result.Failure. Kind 20 hands the
 * watchdog's probe result to the callback, and any other kind throws.
 */
package executor;

import kotlin.Result;

public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                ((tether.TetherSession) this.target).events.success(this.argument);
                return;
            case 19: {
                // One delay race through the core; exactly one answer for the waiting watchdog.
                Object race = app.tunnel.ProbeRace.raceProbes(app.tunnel.ProbeRace.probeUrls, new app.tunnel.StatsProbe((libv2ray.CoreController) this.argument, 1));
                ((java.util.concurrent.LinkedBlockingQueue) this.target).offer(Boolean.valueOf(!(race instanceof Result.Failure)));
                return;
            }
            case 20: {
                // A redial's verify: the probe's answer goes to the callback.
                boolean ok;
                try {
                    ok = ((app.tunnel.TunnelWatchdog) this.target).probe();
                } catch (InterruptedException e) {
                    // An interrupted probe still reaches the callback, as false.
                    ok = false;
                }
                ((kotlin.jvm.functions.Function1) this.argument).invoke(Boolean.valueOf(ok));
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
