/*
 * Robolectric tests that drive XrayVpnService by calling onStartCommand with START, STOP,
 * GUARD_CLEARED, CORE_STALLED, null or unknown actions, against a LocalServer, and check the
 * TunnelStatusHub states, notifications, TUN settings captured by ShadowVpnBuilder, and the core
 * held in activeCore. The service does its work on its worker executor, so a test waits for a hub
 * state with await and then submits an empty task to the worker; with a worker that runs one task
 * at a time, that task finishes only after the one that published the state. The recorder observer
 * appends every published TunnelStatus to seen, which tests search with saw or clear to look only
 * at later statuses.
 */
package com.elronor.app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.PowerManager;

import app.tunnel.BackoffState;
import app.tunnel.LocalServer;
import app.tunnel.StatsProbe;
import app.tunnel.TrafficCounter;
import app.tunnel.TunnelState;
import app.tunnel.TunnelStatus;
import app.tunnel.TunnelStatusHub;
import app.tunnel.TunnelWatchdog;
import app.tunnel.VpnNetworkCallback;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.jvm.functions.Function1;
import libv2ray.CoreController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import vpnhost.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
public class XrayVpnServiceTest {
    /**
     * A CopyOnWriteArrayList because statuses are appended from the service's threads while the
     * test thread reads and clears the list.
     */
    private final List<TunnelStatus> seen = new CopyOnWriteArrayList<>();
    /**
     * A Kotlin Function1 so it fits the hub's observers list; it casts each notified object to
     * TunnelStatus.
     */
    private final Function1<Object, Object> recorder = s -> seen.add((TunnelStatus) s);
    private LocalServer server;
    private ServiceController<XrayVpnService> controller;
    private XrayVpnService service;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        ShadowVpnService.setPrepareResult(null); // the user has given VPN consent
        // The hub's listener, state and observers are static, so they are cleared here before this
        // test's recorder is added.
        TunnelStatusHub.listener = null;
        TunnelStatusHub.INSTANCE.reset();
        TunnelStatusHub.observers.add(recorder);
        server = new LocalServer();
        // Only onCreate runs here; tests then call onStartCommand directly, each time with startId
        // 1.
        controller = Robolectric.buildService(XrayVpnService.class).create();
        service = controller.get();
        nm = service.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        TunnelStatusHub.observers.remove(recorder);
        server.close();
    }

    private Intent intent(String action) {
        return new Intent(service, XrayVpnService.class).setAction(action);
    }

    private void start(boolean nativeStart, boolean killSwitch) {
        // The config points the core at the local server; com.absent.app is not installed, and
        // startBringsTheTunnelUp expects it to be left out of the TUN's disallowed list.
        service.onStartCommand(intent("com.elronor.app.vpn.START").putExtra("config", server.config())
                .putExtra("serverName", "Oslo").putExtra("native", nativeStart).putExtra("killSwitch", killSwitch)
                .putStringArrayListExtra("disallowedApps", new ArrayList<>(Arrays.asList("com.absent.app"))), 0, 1);
    }

    private void send(String action) {
        // A null intent is what the system passes when it restarts a sticky service;
        // systemStartRestoresTheSavedTunnel covers it.
        service.onStartCommand(action == null ? null : intent(action), 0, 1);
    }

    private void saveTunnel(boolean killSwitch) {
        // Writes the prefs that system restarts and native redials read back: disallowedApps as a
        // JSON array string and killSwitch as a boolean, but no native flag.
        service.getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE).edit().putString("blob", server.config())
                .putString("serverName", "Oslo").putString("disallowedApps", "[\"com.absent.app\"]")
                .putBoolean("killSwitch", killSwitch).commit();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 45 s and puts the current hub status in the failure message; each pass
        // idles the main looper so main-thread posts run, then sleeps 20 ms so worker threads can
        // progress.
        long end = System.currentTimeMillis() + 45_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out " + TunnelStatusHub.current, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }
    }

    private void awaitState(TunnelState state) throws Exception {
        await(() -> TunnelStatusHub.current.state == state);
        service.worker.submit(() -> { }).get(); // the task that published it has finished
    }

    private boolean saw(TunnelState state, String error) {
        // Objects.equals lets a null error match only statuses that carry no error.
        return seen.stream().anyMatch(s -> s.state == state && java.util.Objects.equals(s.error, error));
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into "null" instead of throwing, so the assertion
        // reports what was there.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static boolean logged(String tag, String text) {
        // A substring match against every log line for the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void startBringsTheTunnelUp() throws Exception {
        start(true, false);
        awaitState(TunnelState.RUNNING);
        assertTrue(saw(TunnelState.STARTING, null));
        assertNotNull(nm.getNotificationChannel("ct_tunnel"));
        // The foreground notification uses id 1; kill-switch alerts use id 2.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Connected to Oslo", title(shadowOf(service).getLastForegroundNotification()));
        ShadowVpnBuilder tun = ShadowVpnBuilder.lastEstablished;
        // The expected TUN: MTU 1280, a /30 address, default routes for IPv4 and IPv6, and one DNS
        // server.
        assertEquals(1280, tun.mtu);
        assertEquals(Arrays.asList("10.10.14.1/30"), tun.addresses);
        assertEquals(Arrays.asList("0.0.0.0/0", "::/0"), tun.routes);
        assertEquals(Arrays.asList("1.1.1.1"), tun.dnsServers);
        // Only the service's own package is disallowed; the uninstalled package from the START
        // intent does not appear.
        assertEquals(Arrays.asList(service.getPackageName()), tun.disallowed);
        assertNotNull(service.core);
        assertSame(service.core, XrayVpnService.activeCore);
        // A native START marks the hub status nativeWatch and makes the watchdog log that no app
        // is driving the tunnel.
        assertTrue(TunnelStatusHub.current.nativeWatch);
        assertTrue(logged("CTWatchdog", "watching a tunnel no app is driving"));
    }

    @Test
    public void startErrorsEndFailed() throws Exception {
        service.onStartCommand(intent("com.elronor.app.vpn.START").putExtra("config", " "), 0, 1);
        // saw is checked without waiting, so the blank-config FAILED must be published inside
        // onStartCommand itself.
        assertTrue(saw(TunnelState.FAILED, "empty config"));
        service.onStartCommand(intent("com.elronor.app.vpn.START").putExtra("config", "not json"), 0, 1);
        // Invalid JSON passes that check and fails later on the worker as core_start_failed, after
        // which the state settles back to IDLE.
        await(() -> saw(TunnelState.FAILED, "core_start_failed"));
        awaitState(TunnelState.IDLE);
        // A non-null prepare result means consent is missing, so the TUN is refused, the service
        // reports tun_consent_revoked and stops itself.
        ShadowVpnService.setPrepareResult(new Intent());
        start(false, false);
        await(() -> saw(TunnelState.FAILED, "tun_consent_revoked"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void repeatStartAnswersWithoutRestart() throws Exception {
        start(true, false);
        awaitState(TunnelState.RUNNING);
        CoreController first = XrayVpnService.activeCore;
        seen.clear();
        start(true, false);
        // A START while RUNNING republishes RUNNING at once and refreshes notification 1 without a
        // restart: once the worker drains, the core is the same and seen holds only that one
        // status.
        assertEquals(TunnelState.RUNNING, seen.get(0).state);
        assertEquals("Connected to Oslo", title(shadowOf(nm).getNotification(1)));
        service.worker.submit(() -> { }).get();
        assertSame(first, XrayVpnService.activeCore);
        assertEquals(1, seen.size());
        assertTrue(service.getWatchdog().watching.get()); // a native repeat keeps the tunnel watched
        start(false, false);
        service.worker.submit(() -> { }).get();
        // A non-native repeat turns watching off, so the flag follows the native extra of the
        // latest START.
        assertFalse(service.getWatchdog().watching.get());
    }

    @Test
    public void stopEndsIdle() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        CoreController core = service.core;
        send("com.elronor.app.vpn.STOP");
        awaitState(TunnelState.IDLE);
        assertTrue(saw(TunnelState.STOPPING, null));
        assertFalse(saw(TunnelState.FAILED, "core_stopped")); // a requested stop is no core death
        assertEquals(TunnelState.IDLE, seen.get(seen.size() - 1).state);
        assertNull(XrayVpnService.activeCore);
        assertNull(service.tunDescriptor);
        // The stopped core is expected to report 0 for its uplink counter rather than throw.
        assertEquals(0L, core.queryStats("proxy", "uplink"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void systemStartRestoresTheSavedTunnel() throws Exception {
        // With nothing saved, a null intent ends with the service stopping itself and the hub
        // still IDLE.
        send(null);
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(TunnelState.IDLE, TunnelStatusHub.current.state);
        saveTunnel(true);
        // An unknown action is treated like a system start: the saved tunnel comes back with its
        // kill switch.
        send("some.unknown.ACTION");
        awaitState(TunnelState.RUNNING);
        assertTrue(logged("CTVpn", "started by the system; bringing the last tunnel back"));
        assertEquals("Connected to Oslo", title(shadowOf(service).getLastForegroundNotification()));
        assertTrue(service.killSwitchEnabled);
        // saveTunnel stores no native flag, yet the restored tunnel runs in native mode with the
        // hub watching it.
        assertTrue(service.nativeMode);
        assertTrue(TunnelStatusHub.current.nativeWatch);
    }

    @Test
    public void revokeEndsIdle() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        // The system withdrawing the VPN must end IDLE, not FAILED, and clear both a pending
        // redial and activeCore.
        service.onRevoke();
        awaitState(TunnelState.IDLE);
        assertNull(service.redialState);
        assertNull(XrayVpnService.activeCore);
    }

    @Test
    public void coreDeathFailsOrBlocks() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        // stopLoop ends the core with no STOP request, which the service must treat as a core
        // death.
        XrayVpnService.activeCore.stopLoop();
        await(() -> saw(TunnelState.FAILED, "core_stopped"));
        // Without a kill switch, a core death ends FAILED with core_stopped and the service stops
        // itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        start(false, true);
        awaitState(TunnelState.RUNNING);
        XrayVpnService.activeCore.stopLoop();
        // With the kill switch the service enters BLOCKED instead: the TUN stays open,
        // notification 1 says traffic is blocked and a separate alert goes out on id 2.
        awaitState(TunnelState.BLOCKED);
        assertEquals("Kill switch: traffic blocked", title(shadowOf(nm).getNotification(1)));
        assertEquals("Kill switch on", title(shadowOf(nm).getNotification(2)));
        assertNotNull(service.tunDescriptor);
    }

    @Test
    public void killSwitchAlertsComeInPairs() throws Exception {
        send("com.elronor.app.vpn.GUARD_CLEARED");
        // A clear with no earlier block posts nothing, so a "released" alert only ever follows a
        // block.
        assertNull(shadowOf(nm).getNotification(2));
        start(false, true);
        awaitState(TunnelState.RUNNING);
        XrayVpnService.activeCore.stopLoop();
        awaitState(TunnelState.BLOCKED);
        nm.cancel(2);
        // nm.cancel acts as the user dismissing the alert; entering BLOCKED again while already
        // blocked must not post it again.
        service.worker.submit(service::enterBlockedState).get();
        assertNull(shadowOf(nm).getNotification(2));
        send("com.elronor.app.vpn.GUARD_CLEARED");
        // The first clear after a block posts the released alert, and a second clear posts
        // nothing, so each block gives at most one "on" and one "released" alert.
        assertEquals("Kill switch released", title(shadowOf(nm).getNotification(2)));
        nm.cancel(2);
        send("com.elronor.app.vpn.GUARD_CLEARED");
        assertNull(shadowOf(nm).getNotification(2));
    }

    @Test
    public void nativeCoreDeathRedials() throws Exception {
        // The native redial restores the tunnel from ct_last_tunnel, so the prefs are saved first.
        saveTunnel(false);
        start(true, false);
        awaitState(TunnelState.RUNNING);
        CoreController dead = XrayVpnService.activeCore;
        seen.clear();
        dead.stopLoop();
        await(() -> logged("CTVpn", "native redial restored the tunnel"));
        service.worker.submit(() -> { }).get(); // the restore task that logged it has finished
        // The first status after the native core death is STARTING, not FAILED: the death goes
        // straight into a redial.
        assertEquals(TunnelState.STARTING, seen.get(0).state);
        assertEquals(TunnelState.RUNNING, TunnelStatusHub.current.state);
        assertNotSame(dead, XrayVpnService.activeCore);
        // A finished redial clears redialState, puts a new core in activeCore, restores the
        // "Connected" title and resumes watching.
        assertNull(service.redialState);
        assertEquals("Connected to Oslo", title(shadowOf(nm).getNotification(1)));
        assertTrue(service.getWatchdog().watching.get());
        // A redial whose TUN is refused for lost consent ends FAILED, not back to reconnecting.
        ShadowVpnService.setPrepareResult(new Intent());
        XrayVpnService.activeCore.stopLoop();
        await(() -> saw(TunnelState.FAILED, "tun_consent_revoked"));
        service.worker.submit(() -> { }).get();
        assertEquals(TunnelState.FAILED, TunnelStatusHub.current.state);
    }

    @Test
    public void watchdogRedialsAfterTwoUnansweredProbes() throws Exception {
        // The server stops answering probes, so every probe the watchdog sends goes unanswered.
        server.answerProbes = false;
        saveTunnel(false);
        start(true, false);
        awaitState(TunnelState.RUNNING);
        await(() -> logged("CTWatchdog", "two probes unanswered"));
        await(() -> service.redialState != null);
        assertTrue(server.probes.get() >= 6);
        // While redialing, notification 1 says the connection was lost and names the saved server.
        assertEquals("Connection lost; reconnecting to Oslo", title(shadowOf(nm).getNotification(1)));
    }

    @Test
    public void stallReportDropsTheCoreOrRedials() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        // On a non-native tunnel a stall report drops the core and ends FAILED with core_stopped,
        // the same status as a core death; on a native tunnel it starts a redial instead.
        send("com.elronor.app.vpn.CORE_STALLED");
        await(() -> saw(TunnelState.FAILED, "core_stopped"));
        assertTrue(logged("CTVpn", "the tunnel is carrying nothing; dropping the core"));
        saveTunnel(false);
        start(true, false);
        awaitState(TunnelState.RUNNING);
        send("com.elronor.app.vpn.CORE_STALLED");
        await(() -> service.redialState != null);
        assertTrue(logged("CTVpn", "native redial of the last tunnel"));
    }

    @Test
    public void handoverFollowsTheUnderlyingNetwork() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        ConnectivityManager cm = service.getSystemService(ConnectivityManager.class);
        // Filtering on service picks the callback this instance registered, not one belonging to
        // another VpnNetworkCallback.
        VpnNetworkCallback callback = (VpnNetworkCallback) shadowOf(cm).getNetworkCallbacks().stream()
                .filter(c -> c instanceof VpnNetworkCallback && ((VpnNetworkCallback) c).service == service).findFirst().get();
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // The test calls the callback itself with a Wi-Fi network that has INTERNET, in the order
        // the system would.
        callback.onAvailable(network);
        callback.onCapabilitiesChanged(network, caps);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CT|handover");
        // Two callbacks but one log line: after 500 ms of main-looper time the two events have
        // produced a single handover.
        assertEquals(1, logs.size());
        // The handover log names the TUN fd and the upstream transport.
        assertEquals("fd=" + service.tunFd + " upstream=wifi", logs.get(0).msg);
        shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        callback.onLost(network);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Once the network loses INTERNET and is lost, the handover reports upstream=none and the
        // hub clears hasUpstream.
        assertTrue(logged("CT|handover", "upstream=none"));
        assertFalse(TunnelStatusHub.current.hasUpstream);
    }

    @Test
    public void trafficTotalsCountWhatTheCoreMoved() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        CoreController core = XrayVpnService.activeCore;
        // appsEnd is the app side of the TUN pair from ShadowVpnBuilder; bytes written to it enter
        // the tunnel from the app side.
        FileOutputStream apps = new FileOutputStream(ShadowVpnBuilder.appsEnd.getFileDescriptor());
        apps.write(new byte[300]);
        // The second value of the sample is a running total: 300 after the first write, then 500
        // after 200 more, and the first value also reads 500.
        await(() -> (Long) TrafficCounter.INSTANCE.sample(core, new StatsProbe(core, 2)).getSecond() == 300L);
        apps.write(new byte[200]);
        await(() -> (Long) TrafficCounter.INSTANCE.sample(core, new StatsProbe(core, 2)).getSecond() == 500L);
        assertEquals(500L, TrafficCounter.INSTANCE.sample(core, new StatsProbe(core, 2)).getFirst());
        // A null core samples as 0 rather than throwing.
        assertEquals(0L, TrafficCounter.INSTANCE.sample(null, new StatsProbe(null, 2)).getSecond());
    }

    @Test
    public void backoffStepsThenGivesUpAfterTheWindow() {
        List<Long> elapsed = new ArrayList<>();
        // Each scheduleNextRedial call sets lastDelayMs; once the retry window is spent it clears
        // redialState, which ends this loop.
        BackoffState state = service.redialState = new BackoffState(false);
        while (service.redialState != null) {
            service.scheduleNextRedial();
            elapsed.add(state.lastDelayMs);
        }
        // Successive values grow by 2, 5, 10, 15, 20, 30 and 30 s; after 21 calls ending at 472000
        // the service gives up and posts "VPN could not reconnect" on id 2.
        assertEquals(Arrays.asList(0L, 2000L, 7000L, 17000L, 32000L, 52000L, 82000L, 112000L), elapsed.subList(0, 8));
        assertEquals(472000L, (long) elapsed.get(elapsed.size() - 1));
        assertEquals(21, elapsed.size());
        assertEquals("VPN could not reconnect", title(shadowOf(nm).getNotification(2)));
        BackoffState keep = service.redialState = new BackoffState(true);
        for (int i = 0; i < 40; i++) {
            service.scheduleNextRedial();
        }
        // A BackoffState built with true never gives up: after 40 calls redialState is still the
        // same object.
        assertSame(keep, service.redialState);
    }

    @Test
    public void watchdogProbesOnlyAnIdleTunnel() throws Exception {
        start(false, false);
        awaitState(TunnelState.RUNNING);
        TunnelWatchdog dog = service.getWatchdog();
        dog.watching.set(true);
        // With the screen off, the first three ticks send no probe and only the fourth sends one.
        shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(false);
        for (int i = 0; i < 3; i++) {
            dog.runTick();
        }
        assertEquals(0, server.probes.get());
        dog.runTick();
        assertEquals(1, server.probes.get());
        CoreController core = service.core;
        // base is the last traffic total the watchdog saw; the 1 KiB written next gives the next
        // tick new traffic.
        long base = (Long) dog.trafficHistory.lastTraffic;
        new FileOutputStream(ShadowVpnBuilder.appsEnd.getFileDescriptor()).write(new byte[1024]);
        await(() -> (Long) TrafficCounter.INSTANCE.sample(core, new StatsProbe(core, 0)).getSecond() >= base + 1024);
        shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(true);
        // With the screen on and new traffic, this tick sends no probe; the following tick sees no
        // new traffic and probes.
        dog.runTick();
        assertEquals(1, server.probes.get());
        dog.runTick();
        assertEquals(2, server.probes.get());
        // No stall confirmation is left pending afterwards.
        assertFalse(dog.stallCounter.confirming);
    }
}
