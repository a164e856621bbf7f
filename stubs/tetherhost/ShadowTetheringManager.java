// Stand-in for the tethering service behind the hidden android.net.TetheringManager calls (under Robolectric the
// manager has no connector): one Wi-Fi hotspot whose upstream is the preferred test network when one is up,
// else none, and which reports interfaces, upstream and clients to registered event callbacks.
package tetherhost;

import android.content.Context;
import android.net.Network;
import android.net.TetheredClient;
import android.net.TetheringManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TetheringManager.class, isInAndroidSdk = false)
public class ShadowTetheringManager {
    public static volatile boolean wifiOn;
    public static volatile boolean preferTestNetworks;
    public static volatile Network upstream;
    public static final List<TetheredClient> clients = new CopyOnWriteArrayList<>();
    private static final Map<TetheringManager.TetheringEventCallback, Executor> callbacks = new ConcurrentHashMap<>();

    public static void reset() {
        wifiOn = false;
        preferTestNetworks = false;
        upstream = null;
        clients.clear();
        callbacks.clear();
    }

    /**
     * The arguments are ignored and nothing is set up, whereas the real manager uses the supplier
     * to connect to the tethering service.
     */
    @Implementation
    protected void __constructor__(Context context, Supplier<IBinder> connectorSupplier) {
    }

    @Implementation
    protected void registerTetheringEventCallback(Executor executor, TetheringManager.TetheringEventCallback callback) {
        // Registering the same callback again just replaces its executor, whereas the real manager
        // throws IllegalArgumentException.
        callbacks.put(callback, executor);
        send(callback, executor);
    }

    @Implementation
    protected void startTethering(TetheringManager.TetheringRequest request, Executor executor, TetheringManager.StartTetheringCallback callback) {
        // Any request type turns on Wi-Fi and always reports success, whereas the real service can
        // call onTetheringFailed.
        wifiOn = true;
        upstream = chooseUpstream();
        executor.execute(callback::onTetheringStarted);
        changed();
    }

    @Implementation
    protected void stopTethering(int type) {
        if (type == TetheringManager.TETHERING_WIFI) {
            wifiOn = false;
            upstream = null;
            clients.clear();
            changed();
        }
    }

    @Implementation
    protected void setPreferTestNetworks(boolean prefer) {
        preferTestNetworks = prefer;
        if (wifiOn) {
            upstream = chooseUpstream();
            changed();
        }
    }

    private static Network chooseUpstream() {
        if (preferTestNetworks) {
            for (Network network : ShadowTestNetworkManager.networks.values()) {
                return network;
            }
        }
        return null;
    }

    /** The hotspot's state changed: every callback hears it. */
    public static void changed() {
        callbacks.forEach(ShadowTetheringManager::send);
    }

    private static void send(TetheringManager.TetheringEventCallback callback, Executor executor) {
        List<String> ifaces = wifiOn ? Collections.singletonList("wlan1") : Collections.emptyList();
        Network current = upstream;
        List<TetheredClient> connected = new ArrayList<>(clients);
        executor.execute(() -> {
            callback.onUpstreamChanged(current);
            callback.onTetheredInterfacesChanged(ifaces);
            callback.onClientsChanged(connected);
        });
    }
}
