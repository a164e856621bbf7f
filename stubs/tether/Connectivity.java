// Stand-in for connectivity_plus's Connectivity: the ConnectivityManager and the current network types.
package tether;

import android.net.ConnectivityManager;
import java.util.ArrayList;

public final class Connectivity {
    public final Object manager;

    public Connectivity(ConnectivityManager manager) {
        this.manager = manager;
    }

    public ArrayList getNetworkTypes() {
        ConnectivityManager cm = (ConnectivityManager) manager;
        return netinfo.NetworkCapsReader.readCapabilities(cm.getNetworkCapabilities(cm.getActiveNetwork()));
    }
}
