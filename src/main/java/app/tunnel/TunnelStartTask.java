/*
 * Starts a tunnel from scratch. Any pending redial is reset and an existing core is released
 * first. The VPN interface is then established with the server name and excluded apps, and the
 * core is started on its file descriptor with the config. On success the blocked flag is cleared,
 * running is set, RUNNING is published, and in native mode the watchdog starts.
 */
package app.tunnel;

import android.os.ParcelFileDescriptor;

import com.elronor.app.vpn.XrayVpnService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TunnelStartTask implements Function0 {
    public final XrayVpnService service;
    public final String serverName;
    public final List disallowedApps;
    public final String config;

    public TunnelStartTask(XrayVpnService service, String serverName, List disallowedApps, String config) {
        this.service = service;
        this.serverName = serverName;
        this.disallowedApps = disallowedApps;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        XrayVpnService xrayVpnService = this.service;
        String serverName = this.serverName;
        List disallowedApps = this.disallowedApps;
        String config = this.config;
        xrayVpnService.resetRedial();
        // Releasing first means a second start tears down the previous core before a new one is
        // created.
        if (xrayVpnService.core != null) {
            xrayVpnService.releaseCore();
        }
        if (xrayVpnService.establishTunnel(serverName, disallowedApps)) {
            ParcelFileDescriptor parcelFileDescriptor = xrayVpnService.tunDescriptor;
            if (xrayVpnService.startCore(parcelFileDescriptor != null ? parcelFileDescriptor.getFd() : 0, config)) {
                xrayVpnService.blocked.set(false);
                AtomicBoolean atomicBoolean = xrayVpnService.running;
                atomicBoolean.set(true);
                TunnelStatusHub.publishState(TunnelState.RUNNING);
                // The watchdog is started only in native mode.
                if (xrayVpnService.nativeMode) {
                    xrayVpnService.getWatchdog().startWatch();
                }
            } else if (!xrayVpnService.blocked.get()) {
                xrayVpnService.stopTunnel();
            }
        }
        return Unit.INSTANCE;
    }
}
