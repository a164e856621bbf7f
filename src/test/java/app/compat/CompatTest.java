/*
 * Robolectric checks of small compatibility helpers. ContinuationReceiver resumes its continuation
 * with only the first outcome. HandlerExecutor posts work to its handler's looper and refuses it
 * once that looper has quit. An empty LocaleHolder equals EMPTY, and SdkVersions' Tiramisu check
 * weighs both SDK level and codename.
 */
package app.compat;

import static org.junit.Assert.*;

import android.os.*;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.RejectedExecutionException;
import kotlin.Result;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    @Test
    public void firstOutcomeResumesTheContinuationOnce() {
        List<Object> resumed = new ArrayList<>();
        ContinuationReceiver receiver = new ContinuationReceiver(resumed::add);
        receiver.onResult(42);
        // The later error is ignored; only 42 was delivered.
        receiver.onError(new IOException());
        assertEquals("ContinuationOutcomeReceiver(outcomeReceived = true)", receiver.toString());
        IOException error = new IOException();
        receiver = new ContinuationReceiver(resumed::add);
        receiver.onError(error);
        receiver.onResult(1);
        // There is one resume per receiver, the second being a Result.Failure with the exact
        // error.
        assertEquals(2, resumed.size());
        assertSame(error, ((Result.Failure) resumed.get(1)).exception);
    }

    @Test
    public void handlerExecutorPostsToItsLooperAndRejectsWhenItQuits() {
        boolean[] ran = {false};
        HandlerExecutor executor = new HandlerExecutor(new Handler(Looper.getMainLooper()), 0);
        executor.execute(() -> ran[0] = true);
        // execute only posts; the task runs when the main looper is idled.
        assertFalse(ran[0]);
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);
        assertThrows(NullPointerException.class, () -> executor.execute(null));
        HandlerThread thread = new HandlerThread("quit");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        thread.quit();
        // Quitting the looper makes posting fail, which execute turns into a
        // RejectedExecutionException naming the handler.
        assertEquals(handler + " is shutting down", assertThrows(RejectedExecutionException.class,
                () -> new HandlerExecutor(handler, 1).execute(() -> { })).getMessage());
    }

    @Test
    public void emptyLocaleHolderIsAValue() {
        LocaleHolder empty = new LocaleHolder(new LocaleListWrapper(LocaleList.getEmptyLocaleList()));
        assertEquals("[]", LocaleHolder.EMPTY.toString());
        assertEquals(LocaleHolder.EMPTY, empty);
        assertEquals(LocaleHolder.EMPTY.hashCode(), empty.hashCode());
    }

    @Test
    public void tiramisuCheckFollowsLevelAndCodename() {
        assertTrue(SdkVersions.isAtLeastTiramisuCodename());
        int sdk = Build.VERSION.SDK_INT;
        try {
            // At level 31 even the Tiramisu codename fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 31);
            ShadowBuild.setVersionCodename("Tiramisu");
            assertFalse(SdkVersions.isAtLeastTiramisuCodename());
            // At level 32 the codename decides: Tiramisu, UpsideDownCake and Baklava pass while
            // REL and Sv2 fail, and the length test in the assertion separates those two groups.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
            for (String codename : new String[] {"Tiramisu", "UpsideDownCake", "Baklava", "REL", "Sv2"}) {
                ShadowBuild.setVersionCodename(codename);
                assertEquals(codename, codename.length() > 3, SdkVersions.isAtLeastTiramisuCodename());
            }
        } finally {
            // The real level is restored in finally so later cases see it unchanged.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
