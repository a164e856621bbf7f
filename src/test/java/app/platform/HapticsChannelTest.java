/*
 * Drives the haptics platform channel through a real activity under Robolectric, then reads back
 * what the shadow vibrator recorded. Each test sends a bare method name with no arguments through
 * ChannelCall.send. It checks the reply kind, then the duration, pattern or usage of the last
 * vibration.
 */
package app.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.VibrationAttributes;
import android.os.VibratorManager;

import com.elronor.app.ChannelCall;
import com.elronor.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class HapticsChannelTest {
    private MainActivity act;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow wraps the activity's VibratorManager default vibrator, so its recorded
        // duration and pattern reflect what the channel asked that vibrator to do.
        vibrator = shadowOf(act.getSystemService(VibratorManager.class).getDefaultVibrator());
    }

    private ChannelCall call(String method) {
        return ChannelCall.send(act, "com.elronor.app/haptics", method, null);
    }

    /** tick and connectPulse are one-shots of 14 and 52 ms with touch feedback usage. */
    @Test
    public void tickAndConnectPulse() {
        assertEquals("success", call("tick").kind);
        // getMilliseconds holds only the most recent one-shot, so reading it right after each call
        // isolates that call: 14 after tick, then 52 after connectPulse.
        assertEquals(14L, vibrator.getMilliseconds());
        assertEquals(VibrationAttributes.USAGE_TOUCH, ((VibrationAttributes) vibrator.getVibrationAttributesFromLastVibration()).getUsage());
        assertEquals("success", call("connectPulse").kind);
        assertEquals(52L, vibrator.getMilliseconds());
    }

    /** hotspotOn plays the click waveform with amplitude control, the heavy one without. */
    @Test
    public void hotspotOnPattern() {
        vibrator.setHasAmplitudeControl(true);
        assertEquals("success", call("hotspotOn").kind);
        // Patterns alternate wait and on times starting with a wait: here 0 ms wait, 40 on, 70
        // off, 60 on.
        assertArrayEquals(new long[]{0, 40, 70, 60}, vibrator.getPattern());
        // Turning amplitude control off selects the other waveform; the second call's reply is not
        // checked, only its pattern.
        vibrator.setHasAmplitudeControl(false);
        call("hotspotOn");
        assertArrayEquals(new long[]{0, 35, 80, 75}, vibrator.getPattern());
    }

    /** no vibrator still succeeds without vibrating; unknown names are not implemented. */
    @Test
    public void noVibratorAndUnknownName() {
        vibrator.setHasVibrator(false);
        assertEquals("success", call("tick").kind);
        // Zero means no one-shot was recorded at all, even though the reply still reports success.
        assertEquals(0L, vibrator.getMilliseconds());
        // An unrecognised name answers notImplemented rather than an error.
        assertEquals("notImplemented", call("buzz").kind);
    }
}
