/*
 * Races a probe function across several targets on separate threads and keeps the first success,
 * falling back to the most recent real error. The DelayedProbe threads share a result queue and a
 * settled flag with raceProbes, which reads exactly one entry per target.
 */
package app.tunnel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Result;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

public final class ProbeRace {
    /**
     * Three fixed probe endpoints; if they are passed as targets, each one's list position sets
     * its start delay in seconds.
     */
    public static final List probeUrls = CollectionsKt.listOf(new String[]{"https://www.gstatic.com/generate_204", "https://cp.cloudflare.com/generate_204", "http://www.msftconnecttest.com/connecttest.txt"});

    // Starts one probe per target, each delayed by its index in seconds, and returns the first success
    public static Object raceProbes(List targets, Function1 probe) {
        try {
            LinkedBlockingQueue results = new LinkedBlockingQueue();
            AtomicBoolean settled = new AtomicBoolean(false);
            Iterator it = targets.iterator();
            int index = 0;
            while (it.hasNext()) {
                String target = (String) it.next();
                int nextIndex = index + 1;
                // The index only turns negative past Integer.MAX_VALUE targets, and the helper
                // then throws.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                new Thread(new DelayedProbe(index, results, settled, probe, target)).start();
                index = nextIndex;
            }
            // Returned unchanged when the target list is empty, since the loop below then reads
            // nothing.
            Object result = new Result.Failure(new IllegalStateException("no targets"));
            int size = targets.size();
            for (int i = 0; i < size; i++) {
                Object taken = results.take();
                Object outcome = ((f8.g) taken).o;
                if (!(outcome instanceof Result.Failure)) {
                    // Setting the flag makes probes that are still sleeping report ProbeTimeout
                    // instead of calling the probe; their entries are never read.
                    settled.set(true);
                    return outcome;
                }
                // Only failures other than ProbeTimeout are kept, so when every probe fails the
                // last real error seen is the one returned.
                if (!(f8.g.a(outcome) instanceof ProbeTimeout)) {
                    result = outcome;
                }
            }
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
