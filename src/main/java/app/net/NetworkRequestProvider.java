package app.net;

import android.net.NetworkRequest;

/**
 * Kind 5 gives the request for an internet-capable network that is not a VPN.
 */
public final class NetworkRequestProvider implements t8.a {
    public final int kind;

    public NetworkRequestProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default:
                // 12 is NET_CAPABILITY_INTERNET; the builder's defaults already ask for NOT_VPN.
                return new NetworkRequest.Builder().addCapability(12).build();
        }
    }
}
