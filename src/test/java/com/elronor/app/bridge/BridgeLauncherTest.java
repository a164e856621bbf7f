/*
 * Drives the bridge channel of a started MainActivity as the Dart side does and checks the
 * replies, saved preferences, notifications and the state of the host launched through the fake
 * adbd. BridgeTestBase gives each test a fresh device with Wi-Fi and a VPN. up() pairs and
 * launches a real BridgeHost, while FakeBridge stands in for the host when only the app-side rules
 * are under test. Work that finishes on other threads is awaited through ChannelCall.await or
 * waitFor, which both pump the main looper.
 */
package com.elronor.app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.elronor.app.ChannelCall;
import com.elronor.app.MainActivity;
import com.elronor.app.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tetherhost.ShadowTetheringManager;

@RunWith(RobolectricTestRunner.class)
public class BridgeLauncherTest extends BridgeTestBase {
    private MainActivity act;
    private BridgeLauncher launcher;
    private SharedPreferences prefs;
    private NotificationManager nm;

    @Before
    public void setUp() {
        // The activity must be built first, because its messenger is what call() dispatches
        // through. The launcher and the "ct_bridge" preferences are the ones the channel uses.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher = BridgeLauncher.get(app);
        prefs = app.getSharedPreferences("ct_bridge", 0);
        nm = app.getSystemService(NotificationManager.class);
    }

    /**
     * Every channel call here must end in success. A null reply, as showPairing gives, comes back
     * as null from the cast.
     */
    private Map call(String method) throws InterruptedException {
        ChannelCall c = ChannelCall.send(act, BridgeChannel.NAME, method, null).await();
        assertEquals("success", c.kind);
        return (Map) c.value;
    }

    /** Pairs with adbd's code and brings the bridge host up over ADB. */
    private BridgeHost up() throws Exception {
        // The permission lets the launch write the ADB Wi-Fi setting. The pairing code matches
        // adbd's, so pair reports ok. The returned object is the host that adbd's process is
        // running.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        adbd.Adbd.device.pairingCode = "482913";
        assertEquals(true, launcher.pair("482913").get("ok"));
        assertEquals(map("ok", true, "up", true), call("ensureUp"));
        return (BridgeHost) adbd.Adbd.device.process.target;
    }

    /**
     * Keys and values alternate, so an odd-length array throws on kv[i + 1]. A repeated key keeps
     * its last value. HashMap accepts the null values used for missing device fields.
     */
    private static Map map(Object... kv) {
        java.util.HashMap m = new java.util.HashMap();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** with no bridge the snapshot has every key, -1 for the unknown numbers, and the source from the networks. */
    @Test
    public void statusWithoutBridge() throws Exception {
        // The validated Wi-Fi from the base set-up is still present, so the source stays "wifi"
        // even though a cellular network is added.
        net(13, caps(NetworkCapabilities.TRANSPORT_CELLULAR, true));
        Map s = call("status");
        assertEquals(12, s.size());
        assertEquals(map("ok", true, "running", false, "vpnBound", false, "vpnStalled", false, "hotspotOn", false, "upstream", "none",
                "clients", -1, "devices", Collections.emptyList(), "tunRx", -1L, "tunTx", -1L, "source", "wifi", "usbDebugging", false), s);
    }

    /** The snapshot parses the bridge's key=value status; unreadable numbers and device lists fall back to -1 and []. */
    @Test
    public void statusParsing() throws Exception {
        // Wi-Fi is made unvalidated, so the validated cellular network decides the source, and
        // "cell" is expected.
        cm.setNetworkCapabilities(wifi, caps(NetworkCapabilities.TRANSPORT_WIFI, false));
        net(13, caps(NetworkCapabilities.TRANSPORT_CELLULAR, true));
        FakeBridge fake = new FakeBridge();
        BridgeConnection.service = fake;
        // clients=x cannot be read, so it gives -1. tunTx is absent, so it gives -1L.
        // tunnel=stalled is what sets vpnStalled.
        fake.state = "running=1 vpnBound=1 tunnel=stalled hotspot=1 upstream=tunnel clients=x tunRx=10";
        // An empty ip string is reported as null, and a missing mac key also becomes null.
        fake.clients = "[{\"name\":\"phone\",\"ip\":\"\"}]";
        Map s = call("status");
        assertEquals(true, s.get("vpnStalled"));
        assertEquals(true, s.get("hotspotOn"));
        assertEquals("tunnel", s.get("upstream"));
        assertEquals(-1, s.get("clients"));
        assertEquals(10L, s.get("tunRx"));
        assertEquals(-1L, s.get("tunTx"));
        assertEquals("cell", s.get("source"));
        assertEquals(Collections.singletonList(map("name", "phone", "ip", null, "mac", null)), s.get("devices"));
        fake.clients = "[1]";
        // With running=0, vpnBound and vpnStalled read back false even though their keys say
        // otherwise. The unknown upstream becomes "none". A list of non-objects yields no devices.
        fake.state = "running=0 vpnBound=1 tunnel=stalled upstream=odd";
        s = call("status");
        assertEquals(Arrays.asList(false, false, "none", Collections.emptyList()),
                Arrays.asList(s.get("vpnBound"), s.get("vpnStalled"), s.get("upstream"), s.get("devices")));
    }

    /** need_pair comes before no_wifi; start tethering needs a bridge and a VPN; a refused launch passes its error on. */
    @Test
    public void refusals() throws Exception {
        // No pairing is recorded yet, so need_pair is reported even while Wi-Fi is missing. This
        // is what shows the order of the checks.
        cm.removeNetwork(wifi);
        assertEquals("need_pair", call("ensureUp").get("error"));
        prefs.edit().putBoolean("advanced_enabled", true).commit();
        assertEquals("no_wifi", call("ensureUp").get("error"));
        // Wi-Fi is back and advanced mode is on, but nothing has been paired or granted, so the
        // ADB launch itself fails.
        net(11, caps(NetworkCapabilities.TRANSPORT_WIFI, true));
        assertEquals(map("ok", false, "up", false, "error", "adb_failed"), call("ensureUp"));
        assertEquals("bridge_down", call("startTether").get("error"));
        BridgeConnection.service = new FakeBridge();
        cm.removeNetwork(vpn);
        assertEquals("vpn_down", call("startTether").get("error"));
    }

    /** a paired device launches the host over ADB; it binds with the saved token, and the next call finds it up. */
    @Test
    public void ensureUpLaunchesBridge() throws Exception {
        up();
        assertTrue(BridgeConnection.isBound());
        assertEquals(prefs.getString("bridge_token", null), BridgeConnection.token);
        // The setting's previous value, "0", is kept so it can be restored later. The live setting
        // is switched to "1" for the launch.
        assertEquals("0", prefs.getString("adb_wifi_prior", null));
        assertEquals("1", Settings.Global.getString(app.getContentResolver(), "adb_wifi_enabled"));
        // The second call finds the host already bound and reports it up again.
        assertEquals(map("ok", true, "up", true), call("ensureUp"));
    }

    /** the code typed into the pairing notification pairs; the result is saved and shown. */
    @Test
    public void pairingByNotification() throws Exception {
        adbd.Adbd.device.pairingCode = "111222";
        // showPairing replies with no value and posts the pairing notification with id 4204.
        assertNull(call("showPairing"));
        assertNotNull(shadowOf(nm).getNotification(4204));
        sendCode("999999");
        // The wrong code is answered asynchronously. The notification title changes, and the
        // result is saved as wrong_code.
        waitFor(() -> app.getString(R.string.pairNotifWrongCode).equals(shadowOf(nm).getNotification(4204).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("wrong_code", prefs.getString("last_pairing_result", null));
        sendCode("111222");
        waitFor(() -> "ok".equals(prefs.getString("last_pairing_result", null)));
        assertTrue(prefs.getBoolean("advanced_enabled", false));
        // A successful pairing turns on advanced mode, and the notification is then removed.
        waitFor(() -> shadowOf(nm).getNotification(4204) == null);
    }

    /**
     * Packs the code as a RemoteInput result under KEY_CODE, like an inline reply typed into the
     * notification, and broadcasts it to BridgePairReceiver.
     */
    private void sendCode(String code) {
        Intent intent = new Intent(app, BridgePairReceiver.class);
        Bundle results = new Bundle();
        results.putCharSequence(BridgePairReceiver.KEY_CODE, code);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(BridgePairReceiver.KEY_CODE).build()}, intent, results);
        app.sendBroadcast(intent);
    }

    /** tethering starts on the bridge, pinned to the VPN, and stops again. */
    @Test
    public void tetherStartsAndStops() throws Exception {
        BridgeHost host = up();
        TetherController controller = launcher.tetherController;
        assertEquals(map("ok", true), call("startTether"));
        // Starting pins the controller to the VPN's network handle, registers a network callback
        // and starts the foreground service.
        assertTrue(controller.reportedOn);
        assertEquals(vpn.getNetworkHandle(), controller.lastValue);
        assertNotNull(controller.networkCallback);
        assertEquals(BridgeForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> host.state.status().contains("forwarder=1 vpnBound=1 hotspot=1 upstream=tunnel"));
        Map s = call("status");
        assertEquals(Arrays.asList(true, true, "tunnel"), Arrays.asList(s.get("running"), s.get("hotspotOn"), s.get("upstream")));

        // Stopping reverses each step: the controller reports off with value 0, the callback is
        // dropped, the service stops, the host stops running, and Wi-Fi tethering is off.
        assertEquals(map("ok", true, "hotspotStillOn", false), call("stopTether"));
        assertFalse(controller.reportedOn);
        assertEquals(0, controller.lastValue);
        assertNull(controller.networkCallback);
        assertEquals(BridgeForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(host.state.running);
        assertFalse(ShadowTetheringManager.wifiOn);
    }

    /** teardown retires the host (which restores the ADB setting), and forgets token, pairing and key. */
    @Test
    public void teardownForgetsPairing() throws Exception {
        up();
        IBinder binder = BridgeConnection.binder;
        prefs.edit().putString("last_pairing_result", "ok").commit();
        assertEquals(map("ok", true), call("teardown"));
        // The old binder is dead and the connection is unbound. The ADB setting is back to the
        // saved "0", and the preferences keep only advanced_enabled=false.
        assertFalse(binder.isBinderAlive());
        assertFalse(BridgeConnection.isBound());
        assertEquals("0", Settings.Global.getString(app.getContentResolver(), "adb_wifi_enabled"));
        assertEquals(Collections.singletonMap("advanced_enabled", false), prefs.getAll());
        assertNull(launcher.adbKeyClient);
    }

    /** a reconnecting bridge (contract 5) has its running tether restored. */
    @Test
    public void reconnectAndContractCheck() throws Exception {
        up();
        TetherController controller = launcher.tetherController;
        assertEquals(map("ok", true), call("startTether"));
        // Dropping the callback and clearing reportedOn leaves the app side as if its tether state
        // were lost. The callback invoked next must restore all three parts.
        controller.unregisterCallback();
        controller.reportedOn = false;
        new BridgeDiedCallback(launcher, 1).invoke();
        waitFor(() -> controller.reportedOn && controller.lastValue == vpn.getNetworkHandle() && controller.networkCallback != null);
    }

    /** A bridge with any contract other than 5 is retired without restoring settings, and its token forgotten. */
    @Test
    public void contractMismatchRetires() {
        prefs.edit().putString("bridge_token", "t").commit();
        FakeBridge fake = new FakeBridge();
        fake.contract = 4;
        BridgeConnection.service = fake;
        // The task runs synchronously here. retired is a Boolean, so FALSE shows setEnabled(false)
        // was called, and null would mean it was never called.
        new BridgeMaintenanceTask(launcher, 0).run();
        assertEquals(Boolean.FALSE, fake.retired);
        assertNull(BridgeConnection.service);
        assertFalse(prefs.contains("bridge_token"));
    }

    /** when the host dies, the app forgets it and says the hotspot stopped. */
    @Test
    public void bridgeDiedOnItsOwn() throws Exception {
        up();
        assertEquals(map("ok", true), call("startTether"));
        // Killing adbd's process ends the host without any app call. The app must notice on its
        // own, post notification 4203, drop the token, report off and unbind.
        adbd.Adbd.device.process.kill();
        waitFor(() -> shadowOf(nm).getNotification(4203) != null);
        assertEquals(app.getString(R.string.hotspot_stopped_title), shadowOf(nm).getNotification(4203).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(prefs.contains("bridge_token") || launcher.tetherController.reportedOn || BridgeConnection.isBound());
    }

    /** losing the pinned VPN blocks the forwarder, a new VPN is pinned, and a VPN still gone after 4 s is reported. */
    @Test
    public void followsVpnChanges() throws Exception {
        BridgeHost host = up();
        TetherController controller = launcher.tetherController;
        assertEquals(map("ok", true), call("startTether"));
        // Losing the pinned VPN sets the host's handle to 0 and schedules a retry.
        controller.networkCallback.onLost(vpn);
        assertEquals(0, host.state.vpnNetworkHandle);
        assertNotNull(controller.scheduledRetry);
        android.net.Network vpn2 = net(14, caps(NetworkCapabilities.TRANSPORT_VPN, true));
        // A new VPN appearing cancels the pending retry and pins both the host and the native
        // forwarder to its handle.
        controller.networkCallback.onCapabilitiesChanged(vpn2, caps(NetworkCapabilities.TRANSPORT_VPN, true));
        assertNull(controller.scheduledRetry);
        assertEquals(vpn2.getNetworkHandle(), host.state.vpnNetworkHandle);
        assertEquals((Long) vpn2.getNetworkHandle(), TetherNative.pinned.get(host.state.forwarderHandle));

        // Both VPNs are removed before the loss event, so the retry finds no VPN. Waiting on its
        // future, up to 10 s, covers the 4 s delay before vpn_lost_title is posted.
        cm.removeNetwork(vpn);
        cm.removeNetwork(vpn2);
        controller.networkCallback.onLost(vpn2);
        controller.scheduledRetry.get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.vpn_lost_title), shadowOf(nm).getNotification(4203).extras.getString(Notification.EXTRA_TITLE));
    }

    /** the launcher apps other than this one, once per package, labelled or named by package. */
    @Test
    public void launcherAppsList() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // org.maps appears twice and the app's own package once. Only packages starting with
        // "com." get FLAG_SYSTEM.
        for (String pkg : new String[]{"org.maps", "org.maps", app.getPackageName(), "com.system.cam"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = new ApplicationInfo();
            ri.activityInfo.applicationInfo.packageName = pkg;
            ri.activityInfo.applicationInfo.flags = pkg.startsWith("com.") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
        }
        List apps = (List) new BridgeAction(2, new apps.ContextHolder(app)).invoke();
        // The duplicate and the app's own package are dropped, and the order of the resolve
        // entries is kept. With no label set, each label falls back to the package name.
        assertEquals(Arrays.asList(map("package", "org.maps", "label", "org.maps", "isSystem", false),
                map("package", "com.system.cam", "label", "com.system.cam", "isSystem", true)), apps);
    }

    /** A bridge stand-in for the app-side rules: answers from fields and records its retirement. */
    static final class FakeBridge implements IBridgeService {
        String state;
        String clients;
        /**
         * 5 is the contract the launcher accepts, so a default FakeBridge is kept.
         * contractMismatchRetires lowers it.
         */
        int contract = 5;
        Boolean retired;

        @Override public String getState() { return state; }

        @Override public String getClientsJson() { return clients; }

        @Override public String startTether(long network) { return "ok"; }

        /**
         * A fixed reply for every call, reporting success with the hotspot not left on.
         */
        @Override public String getLastError() { return "ok hotspotStillOn=0"; }

        @Override public void setTimeoutMillis(long network) { }

        @Override public int getContractVersion() { return contract; }

        /**
         * Records the argument, so tests can tell a retire that restores settings from one that
         * does not.
         */
        @Override public void setEnabled(boolean restore) { retired = restore; }

        /**
         * A new Binder is returned on every call, so two calls never give the same object.
         */
        @Override public IBinder asBinder() { return new Binder(); }
    }
}
