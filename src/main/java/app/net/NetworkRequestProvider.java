/*
 * Supplies a NetworkRequest on each invoke, building a fresh one every call.
 */
package app.net;

import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import kotlin.jvm.functions.Function0;

/**
 * Kind 5 gives the request for an internet-capable network that is not a VPN.
 */
public final class NetworkRequestProvider implements Function0 {
    public final int kind;

    public NetworkRequestProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // kind is never consulted: every instance returns the same internet request.
        switch (this.kind) {
            default:
                // 12 is NET_CAPABILITY_INTERNET; the builder's defaults already ask for NOT_VPN.
                return new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        }
    }
}
