/*
 * Scans the connectivity service for a network that has VPN transport and internet capability and
 * returns its handle, with 0 meaning none was found. It also forwards extension version queries.
 */
package com.elronor.app.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ext.SdkExtensions;

/** Finds the VPN network that tethering is pinned to. */
public final class VpnNetworkCheck {
    private VpnNetworkCheck() {
    }

    /** Handle of the first usable VPN network, or 0 when there is none. */
    public static long vpnNetworkHandle(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            // Without a ConnectivityManager the result is the same 0 as when no VPN exists.
            return 0;
        }
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            if (caps != null && isUsable(caps)) {
                // When several VPN networks qualify, the first in getAllNetworks order wins.
                return network.getNetworkHandle();
            }
        }
        return 0;
    }

    public static boolean isUsable(NetworkCapabilities caps) {
        // Both checks must hold: a VPN network without INTERNET capability is skipped.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** SdkExtensions.getExtensionVersion (BuildCompat's outline). */
    public static int check(int extension) {
        return SdkExtensions.getExtensionVersion(extension);
    }
}
