/*
 * Runs one probe for one target on its own thread after a delay, then turns the outcome into a
 * success value or a failure and puts it on a shared queue. ProbeRace creates these and reads the
 * queue. The shared cancelled flag lets a probe that starts late skip its call once another probe
 * has succeeded.
 */
package app.tunnel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Result;

import kotlin.jvm.functions.Function1;

public final class DelayedProbe implements Runnable {
    public final int delaySeconds;
    public final AtomicBoolean cancelled;
    public final Function1 probe;
    public final LinkedBlockingQueue queue;
    public final String target;

    public DelayedProbe(int delaySeconds, LinkedBlockingQueue queue, AtomicBoolean cancelled, Function1 probe, String target) {
        this.delaySeconds = delaySeconds;
        this.queue = queue;
        this.cancelled = cancelled;
        this.probe = probe;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Function1 function1 = this.probe;
            String str = this.target;
            int delay = this.delaySeconds;
            // A delay of zero starts at once; a delay of 2 sleeps 2000 ms.
            if (delay > 0) {
                Thread.sleep(1000L * delay);
            }
            Object result;
            if (this.cancelled.get()) {
                result = new Result.Failure(new ProbeTimeout());
            } else {
                try {
                    Object answer = function1.invoke(str);
                    // A negative reading counts as no answer, so it becomes a failure just like a
                    // thrown error.
                    if (((Number) answer).longValue() < 0L) {
                        throw new IllegalStateException("no answer");
                    }
                    result = ((Number) answer).longValue();
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
            }
            this.queue.put(new f8.g(result));
        } catch (Throwable th) {
            // Rethrows checked throwables, such as an interrupt during sleep or put, without
            // declaring them.
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
