/*
 * Checks that NetworkWatcher turns connectivity callbacks into transport-type events on the
 * TetherSession's sink. The session reads the types through a Connectivity wrapping the shadowed
 * ConnectivityManager. Events are posted to the main looper, so the test idles it before each
 * check.
 */
package com.elronor.app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import tether.Connectivity;
import tether.TetherSession;

/** the connectivity plugin's callback posts the network types to its event sink. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityStreamTest {
    @Test
    public void networkChangesReachTheSink() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network wifi = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(wifi, caps);
        // The sink is a plain list, so every event posted appears in it in order.
        TetherSession session = new TetherSession(new Connectivity(cm));
        List<Object> events = new ArrayList<>();
        session.events = events::add;
        NetworkWatcher watcher = new NetworkWatcher(2, session);
        // The event only reaches the list once the main looper runs, hence the idle before the
        // check.
        watcher.onAvailable(wifi);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(Arrays.asList("wifi")), events);
        // A loss is followed 500 ms later by the current types; the active network has none here.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        watcher.onLost(wifi);
        ShadowLooper.idleMainLooper();
        // Right after the loss the list still has one entry, because the current types are only
        // sent after the delay.
        assertEquals(1, events.size());
        // Advancing the looper clock by 500 ms runs the delayed report, which finds no transports
        // and sends "none".
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("none"), events.get(1));
    }
}
