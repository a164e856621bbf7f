/*
 * Covers CompletionHandler's two kinds. Kind 0 settles a t.l_2 future through a t.i_2 completer
 * from a job's outcome, and kind 1 closes an actor's queue and fails every update still in it.
 * done builds an a0_2 already given its state through F. completer fills every completer field so
 * the checks can see them cleared.
 */
package app.async;

import static org.junit.Assert.*;

import com.google.android.gms.internal.measurement.h4_2;
import com.google.common.util.concurrent.ListenableFuture;
import e9.a0_2;
import e9.n_2;
import e9.y0_2;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import kotlin.Unit;
import org.junit.Test;

public class CompletionHandlerTest {
    private static a0_2 done(Object state) {
        a0_2 deferred = new a0_2();
        deferred.F(state);
        return deferred;
    }

    private static t.i_2 completer(t.l_2 future) {
        t.i_2 completer = new t.i_2();
        completer.a = "tag";
        completer.b = future;
        completer.c = new Object();
        return completer;
    }

    @Test
    public void jobOutcomeSettlesTheFuture() throws Exception {
        a0_2 deferred = new a0_2();
        ListenableFuture future = h4_2.d(deferred);
        deferred.F(5);
        assertEquals(5, future.get());
        t.l_2 cancelled = new t.l_2();
        // A CancellationException cancels the future instead of failing it.
        new CompletionHandler(0, completer(cancelled), done(1)).invoke(new CancellationException());
        assertTrue(cancelled.isCancelled());
        t.l_2 failed = new t.l_2();
        t.i_2 completer = completer(failed);
        IOException error = new IOException("x");
        // Any other cause fails the future with that same exception and nulls the completer's
        // three fields.
        new CompletionHandler(0, completer, done(1)).invoke(error);
        assertSame(error, assertThrows(ExecutionException.class, failed::get).getCause());
        assertNull(completer.a);
        assertNull(completer.b);
        assertNull(completer.c);
        IllegalStateException stored = new IllegalStateException();
        // With a null cause the outcome comes from the job's state; an n_2 holding an exception
        // makes invoke rethrow that exception.
        CompletionHandler handler = new CompletionHandler(0, completer(new t.l_2()), done(new n_2(stored, false)));
        assertSame(stored, assertThrows(IllegalStateException.class, () -> handler.invoke(null)));
    }

    @Test
    public void scopeEndFailsEveryQueuedUpdate() {
        q6.u_2 actor = new q6.u_2();
        g9.c_2 queue = (g9.c_2) actor.r;
        y0_2[] acks = new y0_2[40]; // more than one segment (e.b cells)
        for (int i = 0; i < acks.length; i++) {
            queue.s(new t0.n0_2(acks[i] = new y0_2()));
        }
        List<Object> causes = new ArrayList<>();
        IOException error = new IOException("gone");
        // The queued acks get the same error as the callback, and the queue refuses later sends.
        assertSame(Unit.INSTANCE, new CompletionHandler(1, (k1.b_2) causes::add, actor).invoke(error));
        assertEquals(List.of(error), causes);
        assertFalse(queue.s("late"));
        for (y0_2 ack : acks) {
            assertSame(error, ((n_2) y0_2.o.get(ack)).a);
        }

        actor = new q6.u_2();
        ((g9.c_2) actor.r).s(new t0.n0_2(acks[0] = new y0_2()));
        // A null cause fails the queued ack with a CancellationException carrying the scope
        // message checked below.
        new CompletionHandler(1, (k1.b_2) causes::add, actor).invoke(null);
        CancellationException reason = (CancellationException) ((n_2) y0_2.o.get(acks[0])).a;
        assertEquals("DataStore scope was cancelled before updateData could complete", reason.getMessage());
    }
}
