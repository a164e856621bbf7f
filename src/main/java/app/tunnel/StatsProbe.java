/*
 * Wraps CoreController queries as a one-argument function whose string argument names the
 * statistic or target, with mode choosing which query runs.
 */
package app.tunnel;

import kotlin.jvm.functions.Function1;

import libv2ray.CoreController;

public final class StatsProbe implements Function1 {
    public final int mode;
    public final CoreController controller;

    public StatsProbe(CoreController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        Object result;
        switch (this.mode) {
            case 0:
                // Mode 0 reads a proxy counter; TunnelWatchdog.queryTraffic uses it through
                // TrafficCounter for uplink and downlink.
                result = this.controller.queryStats("proxy", (String) argument);
                break;
            case 1:
                result = Long.valueOf(this.controller.measureDelay((String) argument));
                break;
            case 2:
                CoreController coreController = this.controller;
                // Only mode 2 tolerates a null controller and answers 0; the other modes
                // dereference the controller directly.
                result = coreController != null ? Long.valueOf(coreController.queryStats("proxy", (String) argument)) : 0L;
                break;
            default:
                result = Long.valueOf(this.controller.measureDelay((String) argument));
                break;
        }
        return result;
    }
}
