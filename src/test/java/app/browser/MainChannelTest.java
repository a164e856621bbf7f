/*
 * Drives the com.elronor.app/main method channel of a Robolectric-built MainActivity through
 * ChannelCall and checks each method's reply. value sends a call with no arguments, insists it
 * succeeded and returns its value. The device-name and SIM cases change shadow state between calls
 * on the same activity.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elronor.app.ChannelCall;
import com.elronor.app.MainActivity;
import com.google.android.gms.internal.measurement.k5_2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

/** The main channel: MultiCallbackHandler's default branch as MainActivity registers it. */
@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
    private MainActivity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // lastMessage is static, so it is cleared here to keep one case's launch action from
        // reaching the next.
        MainActivity.lastMessage = null;
    }

    private Object value(String method) {
        ChannelCall r = ChannelCall.send(act, "com.elronor.app/main", method, null);
        assertEquals("success", r.kind);
        return r.value;
    }

    /** openDateSettings opens the date screen; with no such screen it throws and does not reply. */
    @Test
    public void openDateSettings() {
        assertNull(value("openDateSettings"));
        assertEquals("android.settings.DATE_SETTINGS", shadowOf(act).getNextStartedActivity().getAction());
        // From here on, an intent with no resolving activity makes startActivity throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ChannelCall r = new ChannelCall();
        try {
            // Dispatching directly lets the ActivityNotFoundException reach this code; r.kind
            // stays null because no reply was sent.
            app.channel.MethodChannel.dispatch(act.messenger, "com.elronor.app/main", new app.channel.MethodCall("openDateSettings", null), r);
        } catch (ActivityNotFoundException expected) {
            assertNull(r.kind);
            return;
        }
        throw new AssertionError("no ActivityNotFoundException");
    }

    /** a launch action is handed out once, and only within a minute. */
    @Test
    public void takeLaunchActionOnceWithinAMinute() {
        k5_2.openApp(RuntimeEnvironment.getApplication(), "best");
        assertEquals("best", value("takeLaunchAction"));
        // Taking the action clears it, so a second take gets null.
        assertNull(value("takeLaunchAction"));
        k5_2.openApp(RuntimeEnvironment.getApplication(), "servers");
        // 61 seconds is past the one-minute window, so the stored action is refused and also
        // cleared.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertNull(value("takeLaunchAction"));
        assertNull(MainActivity.lastMessage);
    }

    /** simOperator gives the operator code, blank as null. */
    @Test
    public void simOperator() {
        TelephonyManager tm = act.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator("26201");
        assertEquals("26201", value("simOperator"));
        shadowOf(tm).setSimOperator("  ");
        assertNull(value("simOperator"));
    }

    /** the user-set device name, trimmed. */
    @Test
    public void deviceNameFromSettings() {
        Settings.Global.putString(act.getContentResolver(), "device_name", " Ann's phone ");
        assertEquals("Ann's phone", value("deviceName"));
    }

    /** without a device name, brand and model, the brand capitalised and not repeated. */
    @Test
    public void deviceNameFallbacks() {
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("Pixel 7");
        // The brand is capitalised and put before the model.
        assertEquals("Google Pixel 7", value("deviceName"));
        ShadowBuild.setModel("google Pixel");
        // A model that already begins with the brand, in any case, is returned unchanged rather
        // than prefixed.
        assertEquals("google Pixel", value("deviceName"));
        ShadowBuild.setModel(" ");
        // A blank model leaves just the capitalised brand.
        assertEquals("Google", value("deviceName"));
        ShadowBuild.setManufacturer(null);
        ShadowBuild.setModel(null);
        // With neither value the name is an empty string, not null.
        assertEquals("", value("deviceName"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the channel does not know gets notImplemented rather than an error.
        assertEquals("notImplemented", ChannelCall.send(act, "com.elronor.app/main", "x", null).kind);
    }
}
