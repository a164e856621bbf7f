/*
 * Runnable whose taskId picks one of two actions on the VPN service. Id 0 posts a redial of the
 * saved configuration to the service's worker. Any other id re-points the VPN at the current
 * active network. That update checks whether the network offers internet, passes the result to
 * setUnderlyingNetworks, republishes tunnel status only when the upstream flag flips, and logs the
 * transport type.
 */
package app.tunnel;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.elronor.app.vpn.XrayVpnService;

public final class NetworkHandoverTask implements Runnable {
    public final int taskId;
    public final XrayVpnService service;

    public NetworkHandoverTask(XrayVpnService service, int taskId) {
        this.taskId = taskId;
        this.service = service;
    }

    private final void redialOnWorker() {
        XrayVpnService xrayVpnService = this.service;
        // Task id 6 of VpnTaskSupplier is redialSavedConfig, so the redial runs on the worker
        // rather than on the calling thread.
        xrayVpnService.runOnWorker(new VpnTaskSupplier(xrayVpnService, 6));
    }

    private final void updateUnderlyingNetwork() {
        XrayVpnService xrayVpnService = this.service;
        Network activeNetwork = ((ConnectivityManager) xrayVpnService.connectivity.getValue()).getActiveNetwork();
        NetworkCapabilities networkCapabilities = null;
        if (activeNetwork != null) {
            networkCapabilities = ((ConnectivityManager) xrayVpnService.connectivity.getValue()).getNetworkCapabilities(activeNetwork);
        }
        // 12 is NET_CAPABILITY_INTERNET.
        boolean hasUpstream = (activeNetwork == null || networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) ? false : true;
        // An empty array, unlike null, tells the system that the VPN has no underlying network at
        // all.
        xrayVpnService.setUnderlyingNetworks(hasUpstream ? new Network[]{activeNetwork} : new Network[0]);
        TunnelStatusHub tunnelStatusHub = TunnelStatusHub.INSTANCE;
        synchronized (tunnelStatusHub) {
            // The check and the publish both happen under the hub lock, so repeated callbacks on
            // an unchanged network publish nothing.
            if (TunnelStatusHub.current.hasUpstream != hasUpstream) {
                tunnelStatusHub.publish(TunnelStatus.copy$default(TunnelStatusHub.current, null, null, 0L, 0L, hasUpstream, false, 47));
            }
        }
        // Transport labels are checked in the order wifi, cellular, ethernet, else other, so a
        // network with both wifi and cellular logs as wifi.
        Log.i("CT|handover", "fd=" + xrayVpnService.tunFd + " upstream=" + (hasUpstream ? networkCapabilities == null ? "unknown" : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other" : "none"));
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                redialOnWorker();
                return;
            default:
                updateUnderlyingNetwork();
                return;
        }
    }
}
