/*
 * Exercises many branches of MultiCallbackHandler under Robolectric; its behaviour is picked by an
 * int kind or by constructor shape. Each case builds a handler around a target object and calls
 * the matching method: handleResult, run, accept, performTask, handleReply or construct. It then
 * checks the effect on that target. ok and failed give handleResult an already settled task, and
 * the in-memory SQLite cases create only the tables each branch touches.
 */
package app.browser;

import static org.junit.Assert.*;

import android.content.Intent;
import com.google.android.gms.internal.measurement.s4;
import android.database.*;
import android.database.sqlite.*;
import io.sentry.*;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.android.replay.capture.*;
import io.sentry.protocol.SentryId;
import io.sentry.util.HintUtils;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import kotlin.jvm.internal.Ref;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import persistence.EventStore;
import pushapi.ReplyWrapper;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * The field initialiser shows whether construction ran the constructor (7) or skipped it (0).
     */
    static class Foo {
        int set = 7;
    }

    /**
     * Its constructor always throws, to check how a failing constructor is wrapped.
     */
    static class Bad {
        Bad() {
            throw new IllegalStateException("no");
        }
    }

    private static MultiCallbackHandler h(int kind, Object target) {
        return new MultiCallbackHandler(kind, target);
    }

    /**
     * The task is settled before it is returned, so handleResult sees the outcome at once.
     */
    private static c4.r_2 ok(Object result) {
        c4.j source = new c4.j();
        source.setResult(result);
        return source.a;
    }

    private static c4.r_2 failed(Exception error) {
        c4.j source = new c4.j();
        source.setException(error);
        return source.a;
    }

    @Test
    public void urlLauncherValues() {
        BrowserOptions options = new BrowserOptions(true);
        assertEquals(new BrowserOptions(true), options);
        assertNotEquals(new BrowserOptions(false), options);
        // Expected hash: 31 times the class hash, plus 1231, the hash of true.
        assertEquals(31 * BrowserOptions.class.hashCode() + 1231, options.hashCode());
        assertEquals("BrowserOptions(showTitle=true)", options.toString());
        assertEquals("Launching a URL requires a foreground activity.", new NoActivityException().getMessage());
    }

    @Test
    public void taskOutcomeReachesTheFlutterResult() {
        List<Object> calls = new ArrayList<>();
        MultiCallbackHandler handler = new MultiCallbackHandler(new io.flutter.view.b_2(0, null), new bridge.ResultReply() {
            public void success(Object result) { calls.add(result); }
            public void error(String code, String message, Object details) { calls.add(Arrays.asList(code, message, details)); }
            public void notImplemented() { }
        });
        handler.handleResult(ok("tok"));
        handler.handleResult(failed(new Exception("boom")));
        handler.handleResult(failed(null));
        // A success passes the result through. A failure becomes an error with the fixed code
        // shown, whose details repeat the message under code "unknown". A null exception gives a
        // null message, with a default text in the details.
        assertEquals(Arrays.asList("tok",
                Arrays.asList("firebase_messaging", "boom", Map.of("code", "unknown", "message", "boom")),
                Arrays.asList("firebase_messaging", null, Map.of("code", "unknown", "message", "An unknown error has occurred."))), calls);
    }

    @Test
    public void pigeonRepliesCarryTheResultOrTheError() {
        List<Object> sent = new ArrayList<>();
        // Kind 23 replies with a one-item list holding null.
        h(23, new ReplyWrapper(0, sent::add)).handleResult(ok(null));
        Object info = new pushapi.TokenInfo();
        Object list = List.of("a");
        Object result = new pushapi.TokenResult();
        // Kind 24 wraps each result in a one-item list, whatever its type. A failure sends the
        // exception's text, its simple class name and a cause-and-stacktrace string.
        h(24, new ReplyWrapper(3, sent::add)).handleResult(ok(info));
        h(24, new ReplyWrapper(4, sent::add)).handleResult(ok(list));
        h(24, new ReplyWrapper(5, sent::add)).handleResult(ok(result));
        h(24, new ReplyWrapper(5, sent::add)).handleResult(failed(new IOException("x")));
        assertEquals(Arrays.asList(Arrays.asList((Object) null), List.of(info), List.of(list), List.of(result)), sent.subList(0, 4));
        List<?> error = (List<?>) sent.get(4);
        assertEquals(List.of("java.io.IOException: x", "IOException"), error.subList(0, 2));
        assertTrue(error.get(2).toString().startsWith("Cause: null, Stacktrace: java.io.IOException: x"));
    }

    @Test
    public void fcmCompletions() {
        String wakeful = "com.google.firebase.iid.WakeLockHolder.wakefulintent";
        Intent intent = new Intent().putExtra(wakeful, true);
        // Kind 17 strips the wakeful extra, kind 18 completes the call's task source, and kind 19
        // cancels the timeout future.
        h(17, intent).handleResult(ok(null));
        assertFalse(intent.hasExtra(wakeful));
        messaging.PendingCall call = new messaging.PendingCall();
        h(18, call).handleResult(ok(null));
        assertTrue(call.taskSource.a.isComplete());
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture<?> timeout = executor.schedule(() -> { }, 1, TimeUnit.HOURS);
        h(19, timeout).handleResult(ok(null));
        assertTrue(timeout.isCancelled());
        executor.shutdownNow();
    }

    @Test
    public void sentryHintFallbacks() {
        List<Object> seen = new ArrayList<>();
        // Kind 11 logs a DEBUG line naming the hint's class and the expected class. Kind 0 passes
        // the hint on even though it is not an Integer.
        h(11, (ILogger) (level, message, args) -> seen.add(List.of(level, message, List.of(args))))
                .accept("h", Integer.class);
        h(0, (HintUtils.SentryNullableConsumer) seen::add).accept("h", Integer.class);
        assertEquals(List.of(List.of(SentryLevel.DEBUG, "%s is not %s", List.of("java.lang.String", "java.lang.Integer")), "h"), seen);
    }

    @Test
    public void sentryScopeCallbacks() {
        PropagationContext context = new PropagationContext();
        ITransaction transaction = new ITransaction() { };
        Scope scope = new Scope(transaction);
        // Kind 0 with a PropagationContext installs that very object on the scope; with a scope as
        // target, accept leaves a different object there.
        h(0, context).run(scope);
        assertSame(context, scope.getPropagationContext());
        h(0, scope).accept(context);
        assertNotSame(context, scope.getPropagationContext());
        ITransaction[] held = new ITransaction[1];
        // Kind 7 copies the scope's transaction out into the one-slot array.
        h(7, held).run(scope);
        assertSame(transaction, held[0]);
        SentryGestureListener listener = new SentryGestureListener();
        listener.activeTransaction = transaction;
        // Kind 6, with the scope's transaction as the listener's active one, leaves the scope with
        // none.
        h(6, listener).run(scope);
        assertNull(scope.getTransaction());
        Ref.BooleanRef recorder = new Ref.BooleanRef();
        // Kind 10 sets the flag, kind 8 gives the scope the buffer strategy's replay id, and kind
        // 9 with a session strategy sets the empty id.
        h(10, recorder).run(scope);
        assertTrue(recorder.element);
        BufferCaptureStrategy buffer = new BufferCaptureStrategy();
        buffer.currentReplayId = new SentryId();
        h(8, buffer).run(scope);
        assertSame(buffer.currentReplayId, scope.getReplayId());
        h(9, new SessionCaptureStrategy()).run(scope);
        assertSame(SentryId.EMPTY_ID, scope.getReplayId());
    }

    @Test
    public void clientMetricsResetInOneTransaction() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log_event_dropped(log_source, reason, events_dropped_count)");
        db.execSQL("INSERT INTO log_event_dropped VALUES(?, 1, 3)", new Object[] {"src"});
        // Without global_log_event_state the reset throws and the dropped-event rows survive, so
        // deleting them and stamping the time happen in one transaction that rolls back as a
        // whole.
        MultiCallbackHandler reset = h(21, new scheduling.UploadController(new EventStore(db, () -> 1234L)));
        assertThrows(SQLiteException.class, reset::performTask);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        db.execSQL("CREATE TABLE global_log_event_state(last_metrics_upload_ms)");
        db.execSQL("INSERT INTO global_log_event_state VALUES(?)", new Object[] {0});
        // With both tables present, the reset returns null, empties the drops and stores the
        // clock's 1234.
        assertNull(reset.performTask());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(1234L, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));
        db.close();
    }

    @Test
    public void pendingContextsAreScheduledOnce() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE transport_contexts(_id INTEGER PRIMARY KEY, backend_name, priority, extras)");
        db.execSQL("CREATE TABLE events(context_id)");
        // Context 1 has two events and context 2 none. Only context 1 is handed to the uploader,
        // once, as attempt 1 without force.
        db.execSQL("INSERT INTO transport_contexts VALUES(?, ?, 0, NULL), (?, ?, 0, NULL)", new Object[] {1, "cct", 2, "idle"});
        db.execSQL("INSERT INTO events VALUES(?), (?)", new Object[] {1, 1});
        List<String> uploads = new ArrayList<>();
        runtime.Uploader uploader = (context, attempt, force) -> uploads.add(context.backendName + attempt + force);
        h(0, new messaging.ContextHolder(new EventStore(db, () -> 0L), uploader)).performTask();
        assertEquals(List.of("cct1false"), uploads);
        db.close();
    }

    @Test
    public void keyEventReplyReportsHandled() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        // A reply counts as handled only when "handled" is boolean true. A null reply and a
        // non-boolean value both answer false, and between them exactly one log line is written
        // under KeyEventChannel.
        MultiCallbackHandler reply = h(0, h(0, (s4) answers::add));
        reply.handleReply(new JSONObject("{\"handled\":true}"));
        reply.handleReply(null);
        reply.handleReply(new JSONObject("{\"handled\":\"x\"}"));
        assertEquals(List.of(true, false, false), answers);
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
    }

    @Test
    public void gsonConstructionRunsOrSkipsTheConstructor() throws Exception {
        // Kind 1 invokes a no-arg Constructor, while kind 0 allocates a Class without running any
        // constructor.
        assertEquals(7, ((Foo) h(1, Foo.class.getDeclaredConstructor()).construct()).set);
        assertEquals(0, ((Foo) h(0, Foo.class).construct()).set);
        // A throwing constructor comes back as a RuntimeException naming the constructor, with the
        // original exception as cause.
        RuntimeException failed = assertThrows(RuntimeException.class,
                () -> h(1, Bad.class.getDeclaredConstructor()).construct());
        assertEquals("Failed to invoke constructor 'app.browser.LibraryFragmentsTest$Bad()' with no args", failed.getMessage());
        assertTrue(failed.getCause() instanceof IllegalStateException);
        // Class itself cannot be allocated that way, and an interface ends in an AssertionError.
        RuntimeException unsafe = assertThrows(RuntimeException.class, () -> h(0, Class.class).construct());
        assertTrue(unsafe.getMessage().startsWith("Unable to create instance of class java.lang.Class. Registering an InstanceCreator"));
        assertThrows(AssertionError.class, () -> h(0, Runnable.class).construct());
    }
}
