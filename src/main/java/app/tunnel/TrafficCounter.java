/*
 * Keeps process-wide running totals for uplink and downlink by adding each reading to the sum,
 * under the instance lock.
 */
package app.tunnel;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import libv2ray.CoreController;

public final class TrafficCounter {
    public static final TrafficCounter INSTANCE = new TrafficCounter();
    public static long downlinkTotal;
    public static Object lastController;
    public static long uplinkTotal;

    // Totals restart from zero whenever the controller changes or is gone
    public final synchronized Pair sample(CoreController controller, Function1 function1) {
        Pair totals;
        if (controller == null) {
            lastController = null;
            uplinkTotal = 0L;
            downlinkTotal = 0L;
            // Nothing is queried, and both totals read as zero.
            totals = new Pair(0L, 0L);
        } else {
            // Controllers are compared by reference, so a new instance restarts the sums.
            if (controller != lastController) {
                lastController = controller;
                uplinkTotal = 0L;
                downlinkTotal = 0L;
            }
            // Example: with the same controller, uplink readings of 100 and then 50 give totals of
            // 100 and then 150.
            uplinkTotal = ((Number) function1.invoke("uplink")).longValue() + uplinkTotal;
            downlinkTotal = ((Number) function1.invoke("downlink")).longValue() + downlinkTotal;
            totals = new Pair(Long.valueOf(uplinkTotal), Long.valueOf(downlinkTotal));
        }
        return totals;
    }
}
