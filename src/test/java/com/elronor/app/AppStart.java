/*
 * Runs MainActivity once outside a test report and lists the channel names its messenger
 * registered. main drives the nested Launch test through JUnitCore and turns the result into the
 * process exit code.
 */
package com.elronor.app;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts MainActivity on the Robolectric host and prints the channels it registered (README start command). */
public final class AppStart {
    public static void main(String[] args) {
        // With this set to false, Robolectric instruments the Android classes at run time instead
        // of loading pre-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Launch.class);
        // Failures are printed in full, and the exit status is 1 if any test failed, so a script
        // can check the outcome.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("MainActivity started (" + act.getLocalClassName() + "), channels registered:");
            // The TreeSet sorts the names, so the listing comes out in the same order on every
            // run.
            new TreeSet<>(act.messenger.handlers.keySet()).forEach(name -> System.out.println("  " + name));
        }
    }
}
