/*
 * Builds the device every bridge test starts from and tears down the bridge host afterwards.
 * device() resets the shared shadow state, installs a fresh adbd, and registers a validated Wi-Fi
 * (11) and VPN (12). retireHost() undoes whatever a test brought up. caps, net and waitFor are the
 * helpers subclasses use to add networks and await work done on other threads.
 */
package com.elronor.app.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import tetherhost.ShadowTetheringManager;

/** Device set-up shared by the bridge tests: Wi-Fi, a VPN, adbd, and no fixed DNS server (127.0.0.1 instead). */
public abstract class BridgeTestBase {
    static {
        // The static initializer sets the property before any subclass test runs, so every
        // TetherState sees the same DNS target.
        System.setProperty("ct.tether.dns", "127.0.0.1");
    }

    protected Application app;
    protected ShadowConnectivityManager cm;
    protected Network wifi;
    protected Network vpn;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Shadow and adbd state is static. Resetting it keeps one test's tethering, test networks
        // or paired device from leaking into the next.
        ShadowTetheringManager.reset();
        tetherhost.ShadowTestNetworkManager.reset();
        adbd.Adbd.device = new adbd.Adbd(app);
        cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Clearing first drops Robolectric's default networks, so only the networks a test adds
        // are present.
        cm.clearAllNetworks();
        wifi = net(11, caps(NetworkCapabilities.TRANSPORT_WIFI, true));
        vpn = net(12, caps(NetworkCapabilities.TRANSPORT_VPN, true));
    }

    @After
    public void retireHost() {
        IBridgeService service = BridgeConnection.service;
        // An exception from retiring is swallowed, so killing the process and unlinking still run.
        try {
            if (service != null) {
                service.setEnabled(false);
            }
        } catch (Exception ignored) {
        }
        adbd.RemoteBinder process = adbd.Adbd.device.process;
        if (process != null) {
            process.kill();
        }
        // BridgeConnection holds its binder and token in static fields. Clearing them keeps the
        // next test from finding a bridge already bound.
        BridgeConnection.unlinkBinder();
        BridgeConnection.token = null;
    }

    protected static NetworkCapabilities caps(int transport, boolean validated) {
        NetworkCapabilities.Builder b = new NetworkCapabilities.Builder().addTransportType(transport)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (transport == NetworkCapabilities.TRANSPORT_VPN) {
            // VPN networks lack NOT_VPN, and removing it makes the built capabilities look like a
            // real VPN.
            b.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        }
        if (validated) {
            b.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return b.build();
    }

    protected Network net(int id, NetworkCapabilities caps) {
        Network n = ShadowNetwork.newInstance(id);
        // Each network is registered as CONNECTED before its capabilities are set, so connectivity
        // queries list it.
        cm.addNetwork(n, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        cm.setNetworkCapabilities(n, caps);
        return n;
    }

    /** Runs the main looper until cond holds (at most 20 s). */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The condition is tested before each round. 2000 rounds of 10 ms bound the wait at 20 s,
        // and the final assert fails the test if it never held.
        for (int i = 0; i < 2000 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }
}
