// Stand-in for connectivity_plus's ConnectivityBroadcastReceiver (the event stream of network types).
package tether;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public final class TetherSession {
    public final Connectivity connectivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile r7.k_2 events;

    public TetherSession(Connectivity connectivity) {
        this.connectivity = connectivity;
    }

    /** EventChannel onListen: follows the default network. */
    public void onListen(Object arguments, r7.k_2 events) {
        this.events = events;
        ((ConnectivityManager) connectivity.manager).registerDefaultNetworkCallback(new com.elronor.app.bridge.NetworkWatcher(2, this));
    }
}
