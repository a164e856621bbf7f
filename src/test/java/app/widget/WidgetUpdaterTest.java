/*
 * Renders the home screen widgets under Robolectric and checks what they show for the saved tunnel
 * and the hub's current state, and what a tap on the toggle starts. The saved tunnel lives in the
 * ct_last_tunnel preferences, which saveTunnel writes directly; the tunnel open time comes from
 * the Flutter preferences file. render builds RemoteViews through WidgetUpdater.buildViews and
 * applies them to a plain FrameLayout. Tests with placed widgets read what ShadowAppWidgetManager
 * received from the providers. The hub is reset before each test, so a test that never calls
 * updateState sees the IDLE face.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.MainActivity;
import com.elronor.app.R;
import com.elronor.app.quick.ElroNorSmallWidget;
import com.elronor.app.quick.ElroNorWidget;

import java.time.Instant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class WidgetUpdaterTest {
    private Application ctx;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        TunnelStatusHub.INSTANCE.reset();
    }

    private void saveTunnel() {
        // Writes the config JSON under blob and the excluded apps as a JSON array string; commit
        // is synchronous, so the next render reads these values.
        ctx.getSharedPreferences("ct_last_tunnel", 0).edit().putString("blob", "{\"outbounds\":[]}")
                .putString("serverName", "Frankfurt").putString("countryCode", "de")
                .putString("disallowedApps", "[\"com.example.bank\"]").putBoolean("killSwitch", true).commit();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private View render(int layout) {
        // The large widget's provider class is passed for both layouts; only the layout id changes
        // what gets built.
        return WidgetUpdater.buildViews(ctx, ElroNorWidget.class, layout).apply(ctx, new FrameLayout(ctx));
    }

    /** the large widget shows the saved server, country, running status, timer and flag; a country without a flag asset gets the brand mark. */
    @Test
    public void largeWidgetRendersRunningTunnel() {
        saveTunnel();
        ctx.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.tunnel_open_since", Instant.ofEpochMilli(System.currentTimeMillis() - 90_000).toString()).commit();
        TunnelStatusHub.INSTANCE.updateState(TunnelState.RUNNING, null);
        // createWidget runs the provider's update for a new widget id, and getViewFor returns the
        // view it applied.
        int id = widgets.createWidget(ElroNorWidget.class, R.layout.widget_large);
        View v = widgets.getViewFor(id);
        assertEquals("Frankfurt", text(v, R.id.widget_server));
        // Country code de is shown as the name Germany.
        assertEquals("Germany", text(v, R.id.widget_country));
        assertEquals(View.VISIBLE, visibility(v, R.id.widget_country));
        assertEquals(ctx.getString(R.string.quick_status_on), text(v, R.id.widget_status));
        assertEquals(View.VISIBLE, visibility(v, R.id.widget_aura));
        Chronometer timer = v.findViewById(R.id.widget_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The chronometer base is elapsedRealtime minus the 90 s since the open time, with 5 s of
        // tolerance because the two clocks are read at different moments.
        assertEquals(SystemClock.elapsedRealtime() - 90_000, timer.getBase(), 5_000);
        assertEquals(View.VISIBLE, visibility(v, R.id.widget_flag));
        assertEquals(View.GONE, visibility(v, R.id.widget_flag_brand));
        assertEquals(255, ((ImageView) v.findViewById(R.id.widget_sheen)).getImageAlpha());
        // Changing only the country code and rendering again exercises the missing-flag branch
        // without placing a new widget.
        ctx.getSharedPreferences("ct_last_tunnel", 0).edit().putString("countryCode", "fr").commit();
        v = render(R.layout.widget_large);
        assertEquals(View.GONE, visibility(v, R.id.widget_flag));
        assertEquals(View.VISIBLE, visibility(v, R.id.widget_flag_brand));
        assertTrue(ShadowLog.getLogsForTag("CTWidget").stream().anyMatch(l -> l.msg.equals("no flag for fr")));
    }

    /** The state-to-face mapping: each TunnelState gives its status text, aura, sheen, orb and dot. */
    @Test
    public void eachStateMapsToItsFace() {
        saveTunnel();
        // Columns are the state, the large status text, the small status text, the button orb
        // drawable and the dot drawable; FAILED shares IDLE's face, and BLOCKED shows reconnecting
        // with the busy orb and dot.
        Object[][] faces = {
                {TunnelState.IDLE, R.string.widget_tap_to_connect, R.string.widget_status_off, R.drawable.widget_orb_off, R.drawable.widget_dot_off},
                {TunnelState.STARTING, R.string.quick_status_connecting, R.string.quick_status_connecting, R.drawable.widget_orb_busy, R.drawable.widget_dot_busy},
                {TunnelState.RUNNING, R.string.quick_status_on, R.string.quick_status_on, R.drawable.widget_orb_on, R.drawable.widget_dot_on},
                {TunnelState.STOPPING, R.string.quick_status_stopping, R.string.quick_status_stopping, R.drawable.widget_orb_busy, R.drawable.widget_dot_busy},
                {TunnelState.FAILED, R.string.widget_tap_to_connect, R.string.widget_status_off, R.drawable.widget_orb_off, R.drawable.widget_dot_off},
                {TunnelState.BLOCKED, R.string.quick_status_reconnecting, R.string.quick_status_reconnecting, R.drawable.widget_orb_busy, R.drawable.widget_dot_busy},
        };
        for (Object[] f : faces) {
            TunnelStatusHub.INSTANCE.updateState((TunnelState) f[0], null);
            // on holds only for RUNNING and drives the aura; off holds where the orb is
            // widget_orb_off, meaning IDLE and FAILED, and drives the pill, sheen alpha and text
            // colours.
            boolean on = f[0] == TunnelState.RUNNING;
            boolean off = (int) f[3] == R.drawable.widget_orb_off;
            View large = render(R.layout.widget_large);
            View small = render(R.layout.widget_small);
            // The state name is used as the assertion message, so a failure names its row.
            String state = f[0].toString();
            assertEquals(state, ctx.getString((int) f[1]), text(large, R.id.widget_status));
            assertEquals(state, ctx.getString((int) f[2]), text(small, R.id.widget_status));
            // getCreatedFromResId gives the drawable resource that a background was loaded from.
            assertEquals(state, (int) f[3], shadowOf(large.findViewById(R.id.widget_button).getBackground()).getCreatedFromResId());
            assertEquals(state, (int) f[4], shadowOf(((ImageView) large.findViewById(R.id.widget_dot)).getDrawable()).getCreatedFromResId());
            assertEquals(state, off ? R.drawable.widget_pill_off : R.drawable.widget_pill_on, shadowOf(large.findViewById(R.id.widget_pill).getBackground()).getCreatedFromResId());
            assertEquals(state, on ? View.VISIBLE : View.GONE, visibility(small, R.id.widget_aura));
            // Off faces dim the small sheen to alpha 45; every other state keeps 255.
            assertEquals(state, off ? 45 : 255, ((ImageView) small.findViewById(R.id.widget_sheen)).getImageAlpha());
            // Off text uses the secondary colour on the large widget and the primary colour on the
            // small one; every other state uses the accent colour on both.
            assertEquals(state, ctx.getColor(off ? R.color.widget_text_secondary : R.color.widget_accent),
                    ((TextView) large.findViewById(R.id.widget_status)).getCurrentTextColor());
            assertEquals(state, ctx.getColor(off ? R.color.widget_text_primary : R.color.widget_accent),
                    ((TextView) small.findViewById(R.id.widget_status)).getCurrentTextColor());
        }
    }

    /** Without a saved tunnel: the large widget asks to pick a server, the small one to tap. */
    @Test
    public void noSavedTunnelShowsPrompts() {
        // Nothing was saved, so both widgets fall back to prompt strings.
        View large = widgets.getViewFor(widgets.createWidget(ElroNorWidget.class, R.layout.widget_large));
        assertEquals(ctx.getString(R.string.widget_pick_server), text(large, R.id.widget_server));
        assertEquals(ctx.getString(R.string.widget_open_app), text(large, R.id.widget_country));
        // With no country there is no flag.
        assertEquals(View.GONE, visibility(large, R.id.widget_flag));
        View small = widgets.getViewFor(widgets.createWidget(ElroNorSmallWidget.class, R.layout.widget_small));
        assertEquals(ctx.getString(R.string.widget_status_off), text(small, R.id.widget_status));
        assertEquals(ctx.getString(R.string.widget_tap_to_connect), text(small, R.id.widget_server));
    }

    /** once the service has started (n4_2.onServiceCreated), every placed widget is redrawn when the state changes. */
    @Test
    public void widgetsFollowTheTunnelState() {
        saveTunnel();
        // Called before the widgets are placed, so both of them pick up the STARTING update below.
        com.google.android.gms.internal.measurement.n4_2.onServiceCreated(ctx);
        int large = widgets.createWidget(ElroNorWidget.class, R.layout.widget_large);
        int small = widgets.createWidget(ElroNorSmallWidget.class, R.layout.widget_small);
        // Once a tunnel is saved, the small widget shows its server name in place of the tap
        // prompt it shows otherwise.
        assertEquals("Frankfurt", text(widgets.getViewFor(small), R.id.widget_server));
        TunnelStatusHub.INSTANCE.updateState(TunnelState.STARTING, null);
        String connecting = ctx.getString(R.string.quick_status_connecting);
        assertEquals(connecting, text(widgets.getViewFor(large), R.id.widget_status));
        assertEquals(connecting, text(widgets.getViewFor(small), R.id.widget_status));
    }

    private void tapToggle() {
        // Delivers the toggle action straight to a new provider instance's onReceive, with no
        // broadcast queue in between.
        new ElroNorWidget().onReceive(ctx, new Intent(ctx, ElroNorWidget.class).setAction("com.elronor.app.widget.TOGGLE"));
    }

    /** the toggle stops a running tunnel, starts the saved one with consent, else opens the app; widgets are redrawn. */
    @Test
    public void toggleTakesItsThreeBranches() {
        // Only a small widget is placed, yet the toggle goes to the large provider class; the
        // redraw still reaches the small widget, as the later server-name check shows.
        int id = widgets.createWidget(ElroNorSmallWidget.class, R.layout.widget_small);
        TunnelStatusHub.INSTANCE.updateState(TunnelState.RUNNING, null);
        tapToggle();
        // In RUNNING state the toggle sends the stop action to the VPN service.
        Intent stop = shadowOf(ctx).getNextStartedService();
        assertEquals("com.elronor.app.vpn.XrayVpnService", stop.getComponent().getClassName());
        assertEquals("com.elronor.app.vpn.STOP", stop.getAction());
        // The hub still says RUNNING, so the face stays on after stop is sent.
        assertEquals(ctx.getString(R.string.quick_status_on), text(widgets.getViewFor(id), R.id.widget_status));

        TunnelStatusHub.INSTANCE.updateState(TunnelState.IDLE, null);
        // Consent is granted but no tunnel has been saved yet, so the toggle starts no service and
        // opens the main activity instead.
        ShadowVpnService.setPrepareResult(null);
        tapToggle();
        assertNull(shadowOf(ctx).getNextStartedService());
        assertEquals(MainActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());

        saveTunnel();
        // With a saved tunnel and consent, the start intent is built from the preferences, and the
        // JSON apps string becomes a string list extra.
        tapToggle();
        Intent start = shadowOf(ctx).getNextStartedService();
        assertEquals("com.elronor.app.vpn.START", start.getAction());
        assertEquals("{\"outbounds\":[]}", start.getStringExtra("config"));
        assertEquals("Frankfurt", start.getStringExtra("serverName"));
        assertEquals("com.example.bank", start.getStringArrayListExtra("disallowedApps").get(0));
        assertTrue(start.getBooleanExtra("killSwitch", false));
        // The redraw after the toggle shows the newly saved server name.
        assertEquals("Frankfurt", text(widgets.getViewFor(id), R.id.widget_server));

        // A non-null prepare result means consent is missing, so the toggle starts no service and
        // opens the main activity instead.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETTINGS"));
        tapToggle();
        assertNull(shadowOf(ctx).getNextStartedService());
        assertEquals(MainActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
    }
}
