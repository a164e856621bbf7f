/*
 * Network callback that handles each event it overrides (availability, capability change, link
 * property change and loss) by asking the service to schedule a redial. The event details are not
 * inspected.
 */
package app.tunnel;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.elronor.app.vpn.XrayVpnService;

public final class VpnNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final XrayVpnService service;

    public VpnNetworkCallback(XrayVpnService service) {
        this.service = service;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        // Dereferencing the arguments makes a null one throw NullPointerException before any
        // redial is scheduled. The other callbacks do the same.
        network.getClass();
        XrayVpnService.scheduleRedial(this.service);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        network.getClass();
        networkCapabilities.getClass();
        XrayVpnService.scheduleRedial(this.service);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        network.getClass();
        linkProperties.getClass();
        XrayVpnService.scheduleRedial(this.service);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        network.getClass();
        XrayVpnService.scheduleRedial(this.service);
    }
}
