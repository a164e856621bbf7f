/*
 * Receives lifecycle callbacks from the libv2ray core and reports an unexpected stop back to
 * XrayVpnService. shutdown only matches once controller has been set to the service's current
 * core.
 */
package app.core;

import android.util.Log;

import com.elronor.app.vpn.XrayVpnService;

import libv2ray.CoreCallbackHandler;
import libv2ray.CoreController;

/**
 * The core's callbacks. A stop reported while the service still counts the tunnel as running, by
 * the controller it still holds, is a core death; a requested stop clears `running` first.
 */
public final class XrayCallbacks implements CoreCallbackHandler {
    public final XrayVpnService service;
    public CoreController controller;

    public XrayCallbacks(XrayVpnService service) {
        this.service = service;
    }

    @Override
    public long startup() {
        Log.i("CTVpn", "core startup");
        return 0L;
    }

    @Override
    public long shutdown() {
        XrayVpnService xrayVpnService = this.service;
        // Identity comparison: a shutdown from a core that has since been replaced, or one
        // arriving after running was cleared, is ignored.
        if (xrayVpnService.core == this.controller && xrayVpnService.running.get()) {
            xrayVpnService.onCoreExited();
        }
        return 0L;
    }

    @Override
    public long onEmitStatus(long code, String message) {
        Log.i("CTVpn", "core: " + message);
        return 0L;
    }
}
