/*
 * Checks that MeasurementManagerFutures forwards each async call to the n3.a instance it wraps and
 * completes the returned future with that call's outcome. The anonymous n3.a records its arguments
 * in got and returns status 1. It throws one fixed SecurityException when the source event is
 * null. Every future is waited on for at most five seconds.
 */
package app.routing;

import static org.junit.Assert.*;

import android.net.Uri;
import android.view.*;
import java.util.concurrent.*;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementManagerFuturesTest {
    @Test
    public void measurementCallsReachTheManager() throws Exception {
        // Slots hold the trigger URI, the source URI and the event, in that order.
        Object[] got = new Object[3];
        SecurityException refused = new SecurityException();
        MeasurementManagerFutures manager = new MeasurementManagerFutures(new n3.a() {
            public void registerTrigger(Uri trigger) { got[0] = trigger; }
            public void registerSource(Uri source, InputEvent event) {
                if (event == null) throw refused;
                got[1] = source;
                got[2] = event;
            }
            public int getMeasurementApiStatus() { return 1; }
        });
        assertEquals(1, manager.getMeasurementApiStatusAsync().get(5, TimeUnit.SECONDS));
        Uri uri = Uri.parse("app://trigger/1");
        // A call with no result completes with Kotlin's Unit instance.
        assertSame(Unit.INSTANCE, manager.registerTriggerAsync(uri).get(5, TimeUnit.SECONDS));
        InputEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 0f, 0f, 0);
        manager.registerSourceAsync(uri, event).get(5, TimeUnit.SECONDS);
        assertArrayEquals(new Object[] {uri, uri, event}, got);
        // The exception thrown by the wrapped call comes back as the cause of get's
        // ExecutionException, as the very same instance.
        assertSame(refused, assertThrows(ExecutionException.class, () -> manager.registerSourceAsync(uri, null).get(5, TimeUnit.SECONDS)).getCause());
    }
}
