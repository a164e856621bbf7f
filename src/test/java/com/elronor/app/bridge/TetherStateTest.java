package com.elronor.app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.LinkAddress;
import android.net.MacAddress;
import android.net.TetheredClient;
import android.net.TetheringManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tetherhost.ShadowTetheringManager;

/** the bridge host's self-care inside TetherState (probe, hotspot heal, lost VPN, clients). */
@RunWith(RobolectricTestRunner.class)
public class TetherStateTest extends BridgeTestBase {
    private TetherState state;
    private DatagramSocket dns;
    /**
     * volatile because the server thread reads it while the test thread changes it.
     */
    private volatile boolean answer = true;

    @Before
    public void start() throws Exception {
        // The probe's DNS server: 127.0.0.1 on a free port; it answers, or sends a reply without the QR bit.
        dns = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // Port 0 picks a free port, and the property passes that port to the probe.
        System.setProperty("ct.tether.dnsPort", String.valueOf(dns.getLocalPort()));
        Thread server = new Thread(() -> {
            byte[] buf = new byte[512];
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    dns.receive(p);
                    // Byte 2 is the first flags byte of a DNS header. 0x81 sets the QR bit on the
                    // echoed query, making it a reply; 0x01 leaves QR clear.
                    buf[2] = (byte) (answer ? 0x81 : 0x01);
                    dns.send(new DatagramPacket(buf, p.getLength(), p.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        // Daemon so it cannot keep the JVM alive. closing the socket in stop() makes receive
        // throw, which ends the loop.
        server.setDaemon(true);
        server.start();
        state = new TetherState(app, "test");
        assertEquals("ok", state.start(vpn.getNetworkHandle()));
        waitFor(() -> state.status().contains("hotspot=1 upstream=tunnel"));
    }

    @After
    public void stop() {
        state.stop();
        dns.close();
    }

    /** The probe marks the tunnel ok, and stalled only after two unanswered probes in a row. */
    @Test
    public void probeAndStallRule() {
        // Cancelling the periodic probe leaves only the manual checkTunnel calls below to change
        // the state.
        state.probeTask.cancel(false);
        state.checkTunnel();
        assertEquals("ok", state.tunnelState);
        answer = false;
        // One unanswered probe keeps "ok"; the second one in a row switches to "stalled".
        state.checkTunnel();
        assertEquals("ok", state.tunnelState);
        state.checkTunnel();
        assertEquals("stalled", state.tunnelState);
        answer = true;
        state.checkTunnel();
        assertTrue(state.status().contains("tunnel=ok"));
    }

    /** A hotspot that moves off the test network is restarted onto it 3 s after the event. */
    @Test
    public void healRestartsHotspot() throws Exception {
        // Moving the hotspot's upstream to Wi-Fi and firing the change makes the state see it off
        // the test network. waitFor's 20 s limit covers the 3 s delay.
        ShadowTetheringManager.upstream = wifi;
        ShadowTetheringManager.changed();
        waitFor(() -> state.heals == 1 && state.status().contains("upstream=tunnel"));
    }

    /** Heals: at most two per session, at least 15 s apart. */
    @Test
    public void healLimit() throws Exception {
        // With the listener gone and the scheduler stopped, only heal.run() below can heal, so
        // each count is the result of one direct run.
        state.hotspot.listener = null;
        state.scheduler.shutdownNow(); // drops the check that start()'s own events queued
        TetherRunnable heal = new TetherRunnable(state, 1);
        // The runs go as follows. The first heals (1). The second follows at once, under 15 s, so
        // nothing happens (1). The third has healTime zeroed, so it heals (2). The fourth also
        // passes the time check but is at the two-heal cap (2).
        for (int expected : new int[]{1, 1, 2, 2}) {
            ShadowTetheringManager.upstream = wifi;
            ShadowTetheringManager.changed();
            // Each round moves the hotspot back onto Wi-Fi first, so every run finds something to
            // heal.
            waitFor(() -> wifi.equals(state.hotspot.network));
            if (expected == 2) {
                state.healTime = 0;
            }
            heal.run();
            assertEquals(expected, state.heals);
        }
    }

    /** Losing the pinned VPN blocks the forwarder; tethered clients show in status and clientsJson. */
    @Test
    public void vpnLostAndClients() throws Exception {
        state.vpnLossCallback.onLost(vpn);
        // The forwarder is pinned to 0, which blocks it until a VPN returns.
        assertEquals((Long) 0L, TetherNative.pinned.get(state.forwarderHandle));
        assertTrue(state.status().contains("vpnBound=0"));
        ShadowTetheringManager.clients.add(new TetheredClient(MacAddress.fromString("02:00:00:00:00:07"),
                Collections.singletonList(new TetheredClient.AddressInfo(new LinkAddress("192.168.43.7/24"), "phone")),
                TetheringManager.TETHERING_WIFI));
        ShadowTetheringManager.changed();
        waitFor(() -> ((java.util.List) state.hotspot.lastResult).size() == 1);
        assertTrue(state.status().contains("clients=1"));
        // The /24 prefix is dropped from the ip, and the client's hostname becomes its name.
        assertEquals("[{\"name\":\"phone\",\"ip\":\"192.168.43.7\",\"mac\":\"02:00:00:00:00:07\"}]", state.clientsJson());
    }
}
