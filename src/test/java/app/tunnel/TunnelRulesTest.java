/*
 * Unit tests for the status hub, the probe race that measures delay, and the small adapters that
 * carry results back. reply turns each outcome into one entry in replies: the raw result, a
 * "code:message:details" string, or "notImplemented", so tests can compare replies in order.
 * Observers are added to the static hub list inside try/finally. The delay test starts a real core
 * against LocalServer.
 */
package app.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import app.platform.ResultDispatcher;
import app.reply.ReplyHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function1;
import libv2ray.CoreCallbackHandler;
import libv2ray.CoreController;
import libv2ray.Libv2ray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TunnelRulesTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<Object> replies = new ArrayList<>();
    private final ReplyHandle reply = new ReplyHandle() {
        @Override
        public void success(Object result) {
            replies.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            // Null parts print as "null": code measure_failed, message IllegalStateException and
            // no details give measure_failed:IllegalStateException:null.
            replies.add(code + ":" + message + ":" + details);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    };

    @Test
    public void hubSetsCurrentBeforeTellingObserversInOrder() {
        List<String> calls = new ArrayList<>();
        // Records whether TunnelStatusHub.current is already the very status object being
        // delivered.
        Function1<Object, Object> first = s -> calls.add("first " + (TunnelStatusHub.current == s));
        Function1<Object, Object> second = s -> calls.add("second " + ((TunnelStatus) s).state);
        TunnelStatusHub.observers.add(first);
        TunnelStatusHub.observers.add(second);
        try {
            TunnelStatusHub.INSTANCE.updateState(TunnelState.FAILED, "core_stopped");
            TunnelStatusHub.INSTANCE.reset();
        } finally {
            TunnelStatusHub.observers.remove(first);
            TunnelStatusHub.observers.remove(second);
        }
        // Both observers run on every update, first before second, and reset publishes its IDLE
        // status the same way.
        assertEquals(Arrays.asList("first true", "second FAILED", "first true", "second IDLE"), calls);
        // After reset, current is IDLE with a null reason, zero counters, and flags true then
        // false.
        assertEquals(new TunnelStatus(TunnelState.IDLE, null, 0L, 0L, true, false), TunnelStatusHub.current);
    }

    @Test
    public void delayRaceAnswersThroughTheDispatcher() throws Exception {
        try (LocalServer server = new LocalServer()) {
            CoreController core = Libv2ray.newCoreController(new CoreCallbackHandler() {
                public long startup() {
                    return 0L;
                }

                public long shutdown() {
                    return 0L;
                }

                public long onEmitStatus(long code, String message) {
                    return 0L;
                }
            });
            core.startLoop(server.config(), 0);
            Object measured = ProbeRace.raceProbes(ProbeRace.probeUrls, new StatsProbe(core, 1));
            // Once stopLoop has run, the same race fails, and that failure is dispatched below as
            // an error.
            core.stopLoop();
            Object failed = ProbeRace.raceProbes(ProbeRace.probeUrls, new StatsProbe(core, 1));
            Handler main = new Handler(Looper.getMainLooper());
            // Both dispatchers run on the main looper in posting order, so replies holds the
            // measured value first and the failure second.
            main.post(new ResultDispatcher(measured, reply));
            main.post(new ResultDispatcher(failed, reply));
            ShadowLooper.idleMainLooper();
            // Exactly one GET reached the server across both races.
            assertEquals(1, server.probes.get());
        }
        assertTrue(replies.get(0) instanceof Long && (Long) replies.get(0) >= 0L);
        // The failure arrives as error code measure_failed, with the exception's simple name as
        // message and null details.
        assertEquals("measure_failed:IllegalStateException:null", replies.get(1));
    }

    @Test
    public void probeRaceTakesTheFirstSuccessElseTheLastFailure() {
        Function1<Object, Object> probe = url -> {
            if (url.equals("a")) {
                throw new IllegalArgumentException("refused");
            }
            // a throws, b yields -1, and c yields 7.
            return url.equals("b") ? -1L : 7L;
        };
        // a fails and b's -1 is not taken as an answer, so c's 7 is the first success.
        assertEquals(7L, ProbeRace.raceProbes(Arrays.asList("a", "b", "c"), probe));
        Object failure = ProbeRace.raceProbes(Arrays.asList("a", "b"), probe);
        // A race with no success reports "no answer", not a's own "refused".
        assertEquals("no answer", f8.g.a(failure).getMessage());
    }

    @Test
    public void adaptersDeliverDartReplies() {
        List<Object> got = new ArrayList<>();
        com.elronor.app.bridge.BridgeCallback cb = got::add;
        // Mode 0 hands the callback a boolean: only a success carrying Boolean.TRUE gives true; a
        // non-boolean success, an error and notImplemented all give false.
        new ResultAdapter(0, cb).success(Boolean.TRUE);
        new ResultAdapter(0, cb).success("yes");
        new ResultAdapter(0, cb).error("e", null, null);
        new ResultAdapter(0, cb).notImplemented();
        assertEquals(Arrays.asList(true, false, false, false), got);
        // Mode 1 counts the latch down once per outcome, whether success, error or notImplemented,
        // so three calls reach zero.
        CountDownLatch latch = new CountDownLatch(3);
        new ResultAdapter(1, latch).success(null);
        new ResultAdapter(1, latch).error("e", null, null);
        new ResultAdapter(1, latch).notImplemented();
        assertEquals(0L, latch.getCount());
        // SuccessDelivery hands its value to the consumer; ResultDispatcher here takes the reply
        // first and the value second, the reverse of the order used earlier.
        new SuccessDelivery(replies::add, 5L).run();
        new ResultDispatcher(reply, "v").run();
        assertEquals(Arrays.asList(5L, "v"), replies);
        // The delivered 5 stays a boxed Long and is not turned into another number type.
        assertSame(Long.class, replies.get(0).getClass());
    }
}
