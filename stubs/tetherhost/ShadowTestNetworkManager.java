// Stand-in for the system's test-network service behind the hidden android.net.TestNetworkManager (usable by
// shell only; under Robolectric it has nothing behind it): TUN interfaces are pipes, and a test network that
// is set up becomes available to the request made for it, as ConnectivityService would make it.
package tetherhost;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TestNetworkInterface;
import android.net.TestNetworkManager;
import android.net.TestNetworkSpecifier;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

@Implements(value = TestNetworkManager.class, isInAndroidSdk = false)
public class ShadowTestNetworkManager {
    private static final AtomicInteger next = new AtomicInteger(700);
    /** Test networks that are up, by interface name. */
    public static final Map<String, Network> networks = new ConcurrentHashMap<>();
    // The far ends of the TUN pipes, by interface name.
    private static final Map<String, ParcelFileDescriptor> farEnds = new ConcurrentHashMap<>();

    /** A fresh device: no test networks. */
    public static void reset() {
        networks.clear();
        farEnds.clear();
    }

    @Implementation
    protected void __constructor__(android.net.connectivity.android.net.ITestNetworkManager service) {
    }

    @Implementation
    protected TestNetworkInterface createTunInterface(Collection<LinkAddress> addresses) throws IOException {
        // The interface is a pipe, not a kernel TUN device, and the given addresses are not
        // assigned.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        String iface = "testtun" + next.incrementAndGet();
        farEnds.put(iface, pipe[1]);
        // As the service sends it: parcelled (the constructor would look the interface up on this host).
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(pipe[0], 0);
            pipe[0].close();
            parcel.writeString(iface);
            parcel.writeParcelable(null, 0);
            parcel.writeInt(1280);
            parcel.setDataPosition(0);
            return TestNetworkInterface.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Implementation
    protected void setupTestNetwork(LinkProperties properties, boolean metered, IBinder binder) {
        String iface = properties.getInterfaceName();
        Network network = ShadowNetwork.newInstance(next.incrementAndGet());
        networks.put(iface, network);
        // Metered is ignored and nothing watches the binder, whereas the system service sets
        // NOT_METERED for unmetered networks and tears down when the binder dies.
        NetworkCapabilities caps = new NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_TEST)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED)
                .setNetworkSpecifier(new TestNetworkSpecifier(iface)).build();
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = Shadow.extract(context.getSystemService(ConnectivityManager.class));
        // The network is offered once its requester is listening, within 10 s.
        Thread offer = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 10000L;
            while (System.currentTimeMillis() < deadline && networks.get(iface) == network) {
                for (ConnectivityManager.NetworkCallback callback : cm.getNetworkCallbacks()) {
                    // Capabilities are set only once a TestNetworkCallback registers within 10 s,
                    // unlike ConnectivityService, which matches any request by capabilities with
                    // no deadline.
                    if (callback instanceof com.elronor.app.bridge.TestNetworkCallback) {
                        cm.setNetworkCapabilities(network, caps);
                        return;
                    }
                }
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "test-network-offer");
        offer.setDaemon(true);
        offer.start();
    }

    @Implementation
    protected void teardownTestNetwork(Network network) throws IOException {
        for (Map.Entry<String, Network> entry : networks.entrySet()) {
            if (entry.getValue().equals(network)) {
                networks.remove(entry.getKey());
                ParcelFileDescriptor far = farEnds.remove(entry.getKey());
                if (far != null) {
                    far.close();
                }
            }
        }
    }
}
