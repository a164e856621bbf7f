// Stand-in for connectivity_plus's ConnectivityBroadcastReceiver (the event stream of network types).
package tether;

import android.os.Handler;
import android.os.Looper;

public final class TetherSession {
    public final Connectivity connectivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile r7.k_2 events;

    public TetherSession(Connectivity connectivity) {
        this.connectivity = connectivity;
    }
}
