package executor;

import kotlin.Result;

public final class TaskDispatcher implements Runnable {
    public final int o;
    public final Object p;
    public final Object q;

    public TaskDispatcher(int kind, Object target, Object argument) {
        this.o = kind;
        this.p = target;
        this.q = argument;
    }

    @Override
    public final void run() {
        switch (this.o) {
            case 9:
                ((tether.TetherSession) this.p).events.success(this.q);
                return;
            case 19: {
                // One delay race through the core; exactly one answer for the waiting watchdog.
                Object race = app.tunnel.ProbeRace.raceProbes(app.tunnel.ProbeRace.probeUrls, new app.tunnel.StatsProbe((libv2ray.CoreController) this.q, 1));
                ((java.util.concurrent.LinkedBlockingQueue) this.p).offer(Boolean.valueOf(!(race instanceof Result.Failure)));
                return;
            }
            case 20: {
                // A redial's verify: the probe's answer goes to the callback.
                boolean ok;
                try {
                    ok = ((app.tunnel.TunnelWatchdog) this.p).probe();
                } catch (InterruptedException e) {
                    ok = false;
                }
                ((kotlin.jvm.functions.Function1) this.q).invoke(Boolean.valueOf(ok));
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.o);
        }
    }
}
