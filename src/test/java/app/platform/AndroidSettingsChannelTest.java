/*
 * Calls the com.elronor.app/android_settings channel of a Robolectric MainActivity and checks each
 * reply together with the activity it started. call sends a method with no arguments, started pops
 * the next started intent, and resolvable registers a settings activity for an intent. Cases that
 * switch on checkActivities(true) make unresolvable intents throw, which is how the channel's
 * fallbacks and "unavailable" errors are reached.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import com.elronor.app.ChannelCall;
import com.elronor.app.MainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AndroidSettingsChannelTest {
    private static final String CH = "com.elronor.app/android_settings";
    private MainActivity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ChannelCall call(String method) {
        return ChannelCall.send(act, CH, method, null);
    }

    private Intent started() {
        return shadowOf(act).getNextStartedActivity();
    }

    /**
     * This only matters once checkActivities(true) is on; before that, every started intent
     * succeeds.
     */
    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Screen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** powerState reports the battery exemption and the background restriction. */
    @Test
    public void powerState() {
        // Both flags are false until the PowerManager and ActivityManager shadows are changed.
        assertEquals(Map.of("ignoringBatteryOptimizations", false, "backgroundRestricted", false), call("powerState").value);
        shadowOf(act.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(act.getPackageName(), true);
        shadowOf(act.getSystemService(ActivityManager.class)).setBackgroundRestricted(true);
        assertEquals(Map.of("ignoringBatteryOptimizations", true, "backgroundRestricted", true), call("powerState").value);
    }

    /** openVpnSettings opens the VPN screen, or answers "unavailable" when there is none. */
    @Test
    public void openVpnSettings() {
        ChannelCall r = call("openVpnSettings");
        assertEquals("success", r.kind);
        assertEquals("android.settings.VPN_SETTINGS", started().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        r = call("openVpnSettings");
        // The start failure becomes an error reply with code "unavailable" rather than an
        // exception.
        assertEquals("unavailable", r.code);
        assertEquals("no VPN settings screen on this device", r.message);
    }

    /** the exemption prompt first; app details only give false; nothing at all is an error. */
    @Test
    public void openBatteryExemptionFallsBack() {
        // The first choice is the exemption prompt for this package, answered with true.
        ChannelCall r = call("openBatteryExemption");
        assertEquals(true, r.value);
        Intent prompt = started();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", prompt.getAction());
        assertEquals("package:com.elronor.app", prompt.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With neither screen resolvable the call fails as unavailable.
        assertEquals("unavailable", call("openBatteryExemption").code);
        // Making only the app details page resolvable, for the same package URI, gives a success
        // of false.
        resolvable(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(prompt.getData()));
        r = call("openBatteryExemption");
        assertEquals("success", r.kind);
        assertEquals(false, r.value);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());
    }

    /** lastProcessExit gives the reason of the latest exit record, or null. */
    @Test
    public void lastProcessExit() {
        ChannelCall r = call("lastProcessExit");
        assertEquals("success", r.kind);
        // With no exit records the value is null.
        assertNull(r.value);
        // The reply is the latest record's reason code, here REASON_LOW_MEMORY.
        shadowOf(act.getSystemService(ActivityManager.class)).addApplicationExitInfo("com.elronor.app", 42, ApplicationExitInfo.REASON_LOW_MEMORY, 0);
        assertEquals(ApplicationExitInfo.REASON_LOW_MEMORY, call("lastProcessExit").value);
    }

    /** a Xiaomi device with the MIUI autostart screen gets that screen. */
    @Test
    public void openAutostartOpensVendorScreen() {
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // The vendor screen must resolve before it is used; the reply is then true.
        resolvable(new Intent().setComponent(miui));
        assertEquals(true, call("openAutostart").value);
        assertEquals(miui, started().getComponent());
    }

    /** other vendors, or a vendor whose screen is absent, get the app details page and false. */
    @Test
    public void openAutostartFallsBackToAppDetails() {
        // For these makers the app details page opens and the reply is false; checkActivities is
        // left off here, so that page need not resolve.
        for (String maker : new String[]{"Google", "samsung"}) {
            ShadowBuild.setManufacturer(maker);
            assertEquals(false, call("openAutostart").value);
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());
        }
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method gets notImplemented.
        assertEquals("notImplemented", call("x").kind);
    }
}
