// Stand-in for Android's VPN interface (VpnService.Builder), a Robolectric shadow: it records the settings, and
// establish() gives the VPN one end of a pipe (ParcelFileDescriptor.createPipe) while the other end stands for the apps
// that send into the TUN.
package vpnhost;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The builder whose establish() last gave a TUN, and the apps' end of that TUN. */
    public static volatile ShadowVpnBuilder lastEstablished;
    public static volatile ParcelFileDescriptor appsEnd;

    @RealObject
    private VpnService.Builder real;
    public int mtu;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> disallowed = new ArrayList<>();

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        // This setter never checks its input, whereas the real builder throws
        // IllegalArgumentException for an MTU of zero or less.
        this.mtu = mtu;
        return real;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // The address is stored unchecked, whereas the real builder rejects bad addresses and
        // prefix lengths with IllegalArgumentException.
        addresses.add(address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowed.add(packageName);
        return real;
    }

    /** Null without the user's VPN consent, as on a device; otherwise the VPN's end of a new TUN. */
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        if (appsEnd != null) {
            appsEnd.close(); // the replaced TUN goes away
        }
        appsEnd = pipe[1];
        lastEstablished = this;
        return pipe[0];
    }
}
