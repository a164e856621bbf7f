/*
 * Robolectric tests that launch ShortcutActivity with each shortcut action and then check what it
 * did, through the shadow application's queues of started activities and services and through
 * MainActivity's static lastMessage and lastTimestamp. setUp clears the static TunnelStatusHub and
 * lastMessage before every test, because both outlive a single test. launch only runs create() and
 * requires the activity to be finishing by then. assertAppOpened pops the next started activity,
 * so checks consume started intents in the order the launches made them.
 */
package com.elronor.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The hub is a static singleton; without this reset, a state pushed by an earlier test
        // would steer how CONNECT behaves here.
        TunnelStatusHub.INSTANCE.reset();
        // lastMessage is static too; clearing it is what lets assertNull prove that a launch left
        // no route behind.
        MainActivity.lastMessage = null;
    }

    private void launch(String action) {
        ShortcutActivity a = Robolectric.buildActivity(ShortcutActivity.class, new Intent(action)).create().get();
        // Only onCreate has run, so the activity must pick its action and call finish inside
        // onCreate; one that waits for a later lifecycle step fails this check.
        assertTrue(a.isFinishing());
    }

    private void assertAppOpened() {
        Intent open = shadowOf(ctx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** SERVERS, BEST and HOTSPOT open the app and leave their route for takeLaunchAction. */
    @Test
    public void screenShortcutsOpenAppWithRoute() {
        String[][] routes = {{"SERVERS", "servers"}, {"BEST", "best"}, {"HOTSPOT", "hotspot"}};
        for (String[] r : routes) {
            launch("com.elronor.app.shortcut." + r[0]);
            assertAppOpened();
            assertEquals(r[1], MainActivity.lastMessage);
            // These are longs compared through the double overload with a 1,000 ms tolerance, so
            // the timestamp only has to be taken from elapsedRealtime during this launch.
            assertEquals(SystemClock.elapsedRealtime(), MainActivity.lastTimestamp, 1_000);
        }
    }

    /** CONNECT toggles the tunnel, or opens the app without a route when it cannot. */
    @Test
    public void connectShortcutToggles() {
        // With the hub RUNNING, CONNECT must send STOP as a service start instead of opening the
        // app.
        TunnelStatusHub.INSTANCE.updateState(TunnelState.RUNNING, null);
        launch("com.elronor.app.shortcut.CONNECT");
        assertEquals("com.elronor.app.vpn.STOP", shadowOf(ctx).getNextStartedService().getAction());

        TunnelStatusHub.INSTANCE.updateState(TunnelState.IDLE, null);
        launch("com.elronor.app.shortcut.CONNECT");
        // From IDLE with no saved tunnel and no consent set, CONNECT starts no service and falls
        // back to opening the app with no route.
        assertNull(shadowOf(ctx).getNextStartedService());
        assertAppOpened();
        assertNull(MainActivity.lastMessage);

        // A null prepare result means VPN consent is given; with a saved blob in ct_last_tunnel
        // this is the case where CONNECT sends START.
        ShadowVpnService.setPrepareResult(null);
        ctx.getSharedPreferences("ct_last_tunnel", 0).edit().putString("blob", "{}").putString("serverName", "Oslo").commit();
        launch("com.elronor.app.shortcut.CONNECT");
        assertEquals("com.elronor.app.vpn.START", shadowOf(ctx).getNextStartedService().getAction());
    }

    /** an unknown or missing action just opens the app. */
    @Test
    public void unknownShortcutOpensApp() {
        launch("com.elronor.app.shortcut.NOPE");
        assertAppOpened();
        // An Intent whose action is null must also end in opening the app, so the activity has to
        // cope with a missing action without throwing.
        launch(null);
        assertAppOpened();
        assertNull(MainActivity.lastMessage);
    }
}
