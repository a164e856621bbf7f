/*
 * Watches a running tunnel from a single scheduler thread and treats it as stalled after two
 * unanswered probes in a row. startWatch resets the baseline and runs runTick every 8 s, and
 * runTick probes only when the downlink total has barely moved. After a first miss, onProbeResult
 * runs a confirmation probe 3 s later; after a second miss, it stops watching and hands a
 * VpnTaskSupplier to the service's worker.
 */
package app.tunnel;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.elronor.app.vpn.XrayVpnService;

import executor.TaskDispatcher;

import health.StallCounter;

import history.ProbeHistory;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;

import libv2ray.CoreController;

public final class TunnelWatchdog {
    public ScheduledFuture retryTask;
    public ScheduledFuture watchTask;
    /**
     * Set while a probe is in flight, so ticks skip and a second probe call does not start.
     */
    public final AtomicBoolean probing;
    public final io.flutter.view.b_2 owner;
    public ScheduledExecutorService executor;
    /**
     * When true, ensureExecutor returns null and startWatch does nothing.
     */
    public boolean shutdown;
    public final ProbeHistory trafficHistory = new ProbeHistory();
    public final StallCounter stallCounter = new StallCounter();
    /**
     * Read without the lock by tasks and by onProbeResult, so a stop also takes effect on work
     * that is already queued.
     */
    public final AtomicBoolean watching = new AtomicBoolean(false);

    public TunnelWatchdog(io.flutter.view.b_2 owner) {
        this.owner = owner;
        this.probing = new AtomicBoolean(false);
    }

    // A failed probe is confirmed once more before the tunnel counts as stalled
    public final void onProbeResult(boolean answered) {
        TunnelHealth tunnelHealth;
        // After stopWatch, late results are ignored instead of changing the stall counter.
        if (this.watching.get()) {
            // Example: a tick's probe misses, giving CONFIRM. If the retry 3 s later also misses,
            // the result is STALLED, while an answer gives HEALTHY and clears the flag.
            if (answered) {
                this.stallCounter.confirming = false;
                tunnelHealth = TunnelHealth.HEALTHY;
            } else if (this.stallCounter.confirming) {
                this.stallCounter.confirming = false;
                tunnelHealth = TunnelHealth.STALLED;
            } else {
                this.stallCounter.confirming = true;
                tunnelHealth = TunnelHealth.CONFIRM;
            }
            int ordinal = tunnelHealth.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    Log.i("CTWatchdog", "two probes unanswered; the tunnel carries nothing");
                    stopWatch();
                    XrayVpnService service = (XrayVpnService) this.owner.p;
                    service.runOnWorker(new VpnTaskSupplier(service, 13));
                    return;
                }
                synchronized (this) {
                    ScheduledExecutorService scheduledExecutorService = this.executor;
                    // The confirmation probe runs 3 s later and skips the traffic check; with no
                    // executor, no retry is scheduled.
                    this.retryTask = scheduledExecutorService != null ? scheduledExecutorService.schedule(new WatchdogTask(this, 2), 3000L, TimeUnit.MILLISECONDS) : null;
                }
            }
        }
    }

    public final boolean probe() throws InterruptedException {
        CoreController controller = ((XrayVpnService) this.owner.p).core;
        if (controller == null) {
            return false;
        }
        // A second caller while a probe runs gets true, so it cannot count a miss against the
        // tunnel.
        if (!this.probing.compareAndSet(false, true)) {
            return true;
        }
        try {
            LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue(1);
            new Thread(new TaskDispatcher(19, linkedBlockingQueue, controller)).start();
            // Waits at most 8000 ms; a timeout yields null and counts as unanswered.
            Boolean bool = (Boolean) linkedBlockingQueue.poll(8000L, TimeUnit.MILLISECONDS);
            return bool != null ? bool.booleanValue() : false;
        } finally {
            this.probing.set(false);
            // Resets the traffic baseline to the total after the probe, so the next tick measures
            // movement from that point.
            ProbeHistory probeHistory = this.trafficHistory;
            CoreController currentController = ((XrayVpnService) this.owner.p).core;
            Long traffic = currentController != null ? queryTraffic(currentController) : null;
            if (traffic != null) {
                probeHistory.lastTraffic = traffic;
            }
        }
    }

    public static Long queryTraffic(CoreController coreController) {
        Object result;
        try {
            // Returns the running downlink total; any throwable from sampling yields null instead
            // of propagating.
            result = ((Number) TrafficCounter.INSTANCE.sample(coreController, new StatsProbe(coreController, 0)).getSecond()).longValue();
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        return (Long) (result instanceof Result.Failure ? null : result);
    }

    public final synchronized ScheduledExecutorService ensureExecutor() {
        ScheduledExecutorService scheduledExecutorService;
        if (this.shutdown) {
            return null;
        }
        ScheduledExecutorService existingExecutor = this.executor;
        if (existingExecutor != null) {
            scheduledExecutorService = existingExecutor;
        } else {
            // A single thread runs every watchdog task, so ticks, confirmations and the reset
            // never run at the same time.
            ScheduledExecutorService newExecutor = Executors.newSingleThreadScheduledExecutor();
            this.executor = newExecutor;
            scheduledExecutorService = newExecutor;
        }
        return scheduledExecutorService;
    }

    public final synchronized void startWatch() {
        if (this.watching.get()) {
            return;
        }
        ScheduledExecutorService scheduledExecutorService = ensureExecutor();
        if (scheduledExecutorService == null) {
            return;
        }
        this.watching.set(true);
        // The reset is queued ahead of the first tick, which runs only after 8 s.
        scheduledExecutorService.execute(new WatchdogTask(this, 0));
        // The fixed delay counts from the end of each tick, so a probe that waits 8 s pushes the
        // next tick back.
        this.watchTask = scheduledExecutorService.scheduleWithFixedDelay(new WatchdogTask(this, 1), 8000L, 8000L, TimeUnit.MILLISECONDS);
        Log.i("CTWatchdog", "watching a tunnel no app is driving");
    }

    public final synchronized void stopWatch() {
        // getAndSet lets only one caller do the cleanup; a second stop returns at once.
        if (!this.watching.getAndSet(false)) {
            return;
        }
        ScheduledFuture watchTask = this.watchTask;
        if (watchTask != null) {
            // cancel(false) lets a tick that is already running finish; its result is then dropped
            // because watching is false.
            watchTask.cancel(false);
        }
        this.watchTask = null;
        ScheduledFuture retryTask = this.retryTask;
        if (retryTask != null) {
            retryTask.cancel(false);
        }
        this.retryTask = null;
    }

    // Probes only when no traffic has moved since the last tick; with the screen off it waits up to four idle ticks
    public final void runTick() throws InterruptedException {
        Object interactiveResult;
        ProbeDecision probeDecision = ProbeDecision.PROBE;
        if (!this.watching.get() || this.probing.get()) {
            return;
        }
        CoreController controller = ((XrayVpnService) this.owner.p).core;
        if (controller == null) {
            return;
        }
        Long traffic = queryTraffic(controller);
        ProbeHistory probeHistory = this.trafficHistory;
        Context context = (XrayVpnService) this.owner.p;
        try {
            PowerManager powerManager = context.getSystemService(PowerManager.class);
            // A missing PowerManager and a thrown error both count as interactive, which favours
            // probing.
            interactiveResult = Boolean.valueOf(powerManager != null ? powerManager.isInteractive() : true);
        } catch (Throwable th) {
            interactiveResult = new Result.Failure(th);
        }
        Boolean bool = Boolean.TRUE;
        if (interactiveResult instanceof Result.Failure) {
            interactiveResult = bool;
        }
        boolean interactive = ((Boolean) interactiveResult).booleanValue();
        Long previous = (Long) probeHistory.lastTraffic;
        // The old baseline is saved in previous before it is overwritten, and a null reading
        // leaves the baseline as it was.
        if (traffic != null) {
            probeHistory.lastTraffic = traffic;
        }
        // At least 1024 bytes of new downlink since the last sample counts as live traffic; a
        // missing reading or a missing baseline counts as idle.
        if (traffic != null && previous != null && traffic.longValue() - previous.longValue() >= 1024) {
            probeHistory.idleTicks = 0;
            probeDecision = ProbeDecision.SKIP_TRAFFIC;
        } else {
            probeHistory.idleTicks++;
            // Example with the screen off: idle ticks 1 to 3 skip and the fourth probes, so probes
            // come about 32 s apart at the 8 s period.
            if (interactive || probeHistory.idleTicks >= 4) {
                probeHistory.idleTicks = 0;
            } else {
                probeDecision = ProbeDecision.SKIP_SCREEN_OFF;
            }
        }
        if (probeDecision == ProbeDecision.PROBE) {
            onProbeResult(probe());
        }
    }
}
