package app.tunnel;

import com.elronor.app.vpn.XrayVpnService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TunnelToggleTask implements Function0 {
    public final XrayVpnService service;
    public final boolean enabled;

    public TunnelToggleTask(XrayVpnService service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        XrayVpnService xrayVpnService = this.service;
        boolean enabled = this.enabled;
        // Pending redial state is reset first, so native mode changes with no redial
        // left in progress.
        xrayVpnService.resetRedial();
        xrayVpnService.setNativeMode(enabled);
        // A repeat start on a running tunnel queues no TunnelStartTask, so a native one is
        // watched again here.
        if (enabled && xrayVpnService.running.get()) {
            xrayVpnService.getWatchdog().startWatch();
        }
        return Unit.INSTANCE;
    }
}
