/*
 * Exercises the tunnel method channel and its status event stream against a real activity, with
 * Robolectric shadows recording VPN consent, started services and installed launcher apps.
 * Asynchronous methods are waited on with await before their value is read.
 * XrayVpnService.activeCore and TunnelStatusHub.listener are static and shared between tests, so
 * they are cleared both before and after each test. The hub is reset before the activity is built,
 * so every test starts with no core, no listener and an idle status. Two tests run a real core
 * whose proxy outbound is a LocalServer.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.VpnService;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;
import app.widget.SavedConfig;

import com.elronor.app.ChannelCall;
import com.elronor.app.MainActivity;
import com.elronor.app.vpn.XrayVpnService;
import com.google.android.gms.internal.measurement.n4_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import libv2ray.CoreCallbackHandler;
import libv2ray.CoreController;
import libv2ray.Libv2ray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class TunnelChannelTest {
    private static final String CH = "com.elronor.app/tunnel";
    private Application app;
    private MainActivity act;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running tearDown first also clears statics that an earlier test may have left set,
        // before the hub reset and activity creation.
        tearDown();
        TunnelStatusHub.INSTANCE.reset();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        XrayVpnService.activeCore = null;
        TunnelStatusHub.listener = null;
    }

    private ChannelCall call(String method, Object args) {
        return ChannelCall.send(act, CH, method, args);
    }

    /** start without VPN consent asks for it and starts nothing. */
    @Test
    public void startAsksForConsentFirst() {
        ChannelCall r = call("start", Map.of("config", "{}"));
        // With consent still required, start replies with false as its value rather than with an
        // error.
        assertEquals(false, r.value);
        Intent asked = shadowOf(act).getNextStartedActivityForResult().intent;
        // The activity launched for a result must be the same component that VpnService.prepare
        // returns, meaning the consent screen.
        assertEquals(VpnService.prepare(app).getComponent(), asked.getComponent());
        // Nothing is started and nothing is saved, so a pending consent leaves neither a service
        // nor a saved tunnel behind.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(n4_2.loadSavedTunnel(app));
    }

    /** start with consent saves the tunnel where n4_2.loadSavedTunnel reads it and starts the service with it. */
    @Test
    public void startSavesTunnelAndStartsService() {
        // A null prepare result means consent is already granted, which sends start down its
        // launching path.
        ShadowVpnService.setPrepareResult(null);
        ChannelCall r = call("start", Map.of("config", "{\"outbounds\":[]}", "serverName", "Frankfurt", "countryCode", "de",
                "native", true, "disallowedApps", List.of("com.a", "com.b"), "killSwitch", true));
        assertEquals(true, r.value);
        ArrayList<String> apps = new ArrayList<>(Arrays.asList("com.a", "com.b"));
        // Comparing with a freshly built SavedConfig checks that the record reads back with the
        // same values, with the excluded apps in the order given.
        assertEquals(new SavedConfig("{\"outbounds\":[]}", "Frankfurt", "de", apps, true), n4_2.loadSavedTunnel(app));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(XrayVpnService.class.getName(), start.getComponent().getClassName());
        // Each action is the shared prefix plus a verb; the same prefix appears again below with
        // STOP, CORE_STALLED and GUARD_CLEARED.
        assertEquals("com.elronor.app.vpn.START", start.getAction());
        assertEquals("{\"outbounds\":[]}", start.getStringExtra("config"));
        assertEquals("Frankfurt", start.getStringExtra("serverName"));
        assertTrue(start.getBooleanExtra("native", false));
        assertTrue(start.getBooleanExtra("killSwitch", false));
        // Excluded apps travel as a string ArrayList extra that equals the saved list.
        assertEquals(apps, start.getStringArrayListExtra("disallowedApps"));
    }

    /** stop, coreStalled and guardCleared send their action to the service. */
    @Test
    public void serviceSignals() {
        // Each row pairs a channel method with the suffix of the intent action that method must
        // produce.
        String[][] signals = {{"stop", "STOP"}, {"coreStalled", "CORE_STALLED"}, {"guardCleared", "GUARD_CLEARED"}};
        for (String[] s : signals) {
            assertEquals("success", call(s[0], null).kind);
            // getNextStartedService pops the oldest unread intent, so each pass sees the intent
            // its own call started.
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(XrayVpnService.class.getName(), sent.getComponent().getClassName());
            assertEquals("com.elronor.app.vpn." + s[1], sent.getAction());
        }
        assertEquals("notImplemented", call("x", null).kind);
    }

    /** delay races the probe URLs through the running core; traffic and totalBytes then read its counters. */
    @Test
    public void delayAndTrafficThroughCore() throws Exception {
        // LocalServer listens on a free loopback port and becomes the core's proxy outbound, so
        // probe requests sent through the core reach it.
        try (app.tunnel.LocalServer proxy = new app.tunnel.LocalServer()) {
            // Every hook returns zero; the test needs a running core, not its lifecycle events.
            CoreController core = Libv2ray.newCoreController(new CoreCallbackHandler() {
                public long startup() { return 0; }
                public long shutdown() { return 0; }
                public long onEmitStatus(long code, String message) { return 0; }
            });
            core.startLoop(proxy.config(), 0);
            // The channel finds the core through this static field, which tearDown clears again
            // afterwards.
            XrayVpnService.activeCore = core;
            // delay answers later rather than inline, so await is needed before kind and value are
            // read.
            ChannelCall delay = call("delay", null).await();
            assertEquals("success", delay.kind);
            assertTrue((Long) delay.value >= 0);
            Map<?, ?> traffic = (Map<?, ?>) call("traffic", null).await().value;
            long up = (Long) traffic.get("uplink");
            long down = (Long) traffic.get("downlink");
            // Uplink counts the probe request, and downlink must cover at least 5 bytes of the
            // server's short 204 reply.
            assertTrue(up > 0 && down >= 5);
            // totalBytes is read after traffic, so it is expected to cover at least that uplink
            // plus downlink.
            assertTrue((Long) call("totalBytes", null).await().value >= up + down);
        }
    }

    /** Without a core, delay fails as "measure_failed" and traffic is zero. */
    @Test
    public void noCore() throws Exception {
        // With activeCore null, delay fails with code measure_failed, and the message is the
        // simple name of the exception raised.
        ChannelCall delay = call("delay", null).await();
        assertEquals("measure_failed", delay.code);
        assertEquals("NullPointerException", delay.message);
        // traffic still answers with a map whose two counters are zero, boxed as Long.
        assertEquals(Map.of("uplink", 0L, "downlink", 0L), call("traffic", null).await().value);
    }

    /** installedApps lists the other launcher apps with label and system flag. */
    @Test
    public void installedApps() throws Exception {
        // Both packages are registered under the launcher intent; the app's own package is among
        // them, so the test also shows that it is left out.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : new String[]{"com.example.maps", "com.elronor.app"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.name = pkg + ".Main";
            info.activityInfo.packageName = pkg;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            // Both entries get the label Maps and the system flag, so only the package name
            // decides which one survives.
            info.activityInfo.applicationInfo.nonLocalizedLabel = "Maps";
            info.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        List<?> apps = (List<?>) call("installedApps", null).await().value;
        // Each entry is a map of package, label and isSystem, and the label comes from
        // nonLocalizedLabel.
        assertEquals(List.of(Map.of("package", "com.example.maps", "label", "Maps", "isSystem", true)), apps);
    }

    /** The status stream sends each published status while Dart listens, and nothing after cancel. */
    @Test
    public void statusStream() {
        List<Object> events = new ArrayList<>();
        // The receiver on the status channel name captures each event that the activity's
        // messenger sends toward Dart.
        act.messenger.receivers.put("com.elronor.app/tunnel_status", events::add);
        assertEquals("success", ChannelCall.send(act, "com.elronor.app/tunnel_status", "listen", null).kind);
        // An update published through the hub reaches the stream only after the main looper runs,
        // hence the idle call before counting.
        TunnelStatusHub.INSTANCE.updateState(TunnelState.RUNNING, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        Map<?, ?> status = (Map<?, ?>) events.get(0);
        assertEquals("RUNNING", status.get("state"));
        // hasUpstream reads true for this RUNNING update, even though the second argument to
        // updateState was null.
        assertEquals(true, status.get("hasUpstream"));
        ChannelCall.send(act, "com.elronor.app/tunnel_status", "cancel", null);
        // cancel clears the hub's static listener, which is what keeps later updates off the
        // stream.
        assertNull(TunnelStatusHub.listener);
        TunnelStatusHub.INSTANCE.updateState(TunnelState.IDLE, null);
        ShadowLooper.idleMainLooper();
        // The IDLE update after cancel adds nothing, so the single RUNNING event remains.
        assertFalse(events.size() > 1);
    }
}
