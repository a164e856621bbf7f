/*
 * Starts MainActivity through Robolectric and checks that onCreate has registered the six channels
 * the channel tests call.
 */
package com.elronor.app;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** onCreate registers every channel on its messenger (the channel tests call each through it). */
    @Test
    public void registersEveryChannel() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // containsAll only requires these names, so registering more channels does not fail the
        // test.
        assertTrue(act.messenger.handlers.keySet().containsAll(Arrays.asList("com.elronor.app/android_settings", "com.elronor.app/bridge",
                "com.elronor.app/haptics", "com.elronor.app/main", "com.elronor.app/tunnel", "com.elronor.app/tunnel_status")));
    }
}
