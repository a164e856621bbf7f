/*
 * Bundles many small callbacks into one class: each instance holds an integer kind and one target
 * object, and each kind-dependent interface method switches on kind to decide how to cast and use
 * the target. One object can act as a task-completion listener, method-channel handler, scope
 * callback, instance constructor, critical section or reply callback, but a kind only has meaning
 * for the methods whose switch names it. Any other kind falls into a method's default branch and
 * its cast. sendRequest and handleReply ignore kind and cast target to one fixed type. Both fields
 * are final, so an instance shares nothing beyond its target.
 */
package app.browser;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elronor.app.MainActivity;
import com.google.android.gms.internal.measurement.k5_2;
import com.google.android.gms.internal.measurement.s4;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import app.platform.HapticsChannel;

import bridge.ResultReply;
import cct.CctBackend;
import cctmodel.BatchedRequest;
import cctmodel.ResponseParser;
import app.channel.MethodCallHandler;
import app.channel.MethodCall;
import app.channel.MethodResult;
import channel.ReplyCallback;
import common.ValueHolder;
import components.InstanceFactory;
import container.DependencyContainer;
import encoding.EncoderConfig;
import encoding.JsonEncoderContext;
import errors.Failures;
import holder.ObjectTriple;
import locking.LaunchLock;
import messaging.BridgeContext;
import messaging.ContextHolder;
import messaging.PendingCall;
import io.flutter.view.b_2;
import persistence.EventStore;
import pushapi.PushApi;
import pushapi.ReplyWrapper;
import pushapi.TokenInfo;
import pushapi.TokenResult;
import queries.PendingContextsQuery;
import runtime.EventContext;
import runtime.Uploader;
import scheduling.UploadController;
import serialization.SerializationException;
import sync.CriticalSection;
import tasks.CompleteListener;
import tasks.TaskHandle;
import text.TextJoin;
import transport.UploadResponse;

import io.sentry.ILogger;
import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.PropagationContext;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.android.replay.capture.BufferCaptureStrategy;
import io.sentry.android.replay.capture.SessionCaptureStrategy;
import io.sentry.flutter.SentryFlutterReplayRecorder;
import io.sentry.util.HintUtils;
import io.sentry.util.TracingUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import kotlin.Result;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface method that is invoked decides which switch reads kind, so a caller has to pair a
 * kind with the method whose switch names it; a mismatched pairing reaches that method's default
 * branch and may fail there with ClassCastException.
 */
public final class MultiCallbackHandler
implements ObjectConstructor, MethodCallHandler, ScopeCallback, HintUtils.SentryHintFallback, Scope.IWithPropagationContext, CompleteListener, ReplyCallback, CriticalSection, InstanceFactory {

    // Selects which of the callback behaviours this instance performs.
    public final int kind;

    /**
     * Single payload whose concrete type depends on kind, for example an Intent for kind 17 in
     * handleResult or a Constructor for kind 1 in construct; it is fixed at construction.
     */
    public final Object target;

    /**
     * Kind 26 appears in no switch, so every kind-dependent method takes its default branch; for
     * handleResult that is the branch replying through the stored ResultReply, the only argument
     * kept.
     */
    public MultiCallbackHandler(b_2 messenger, ResultReply result) {
        this.kind = 26;
        this.target = result;
    }

    @Override
    public void handleResult(TaskHandle r) {
        // Kinds 17, 18 and 19 ignore the task outcome and only run their side effect, 23 and 24
        // answer through a reply wrapper, and every other kind reports to a ResultReply.
        int kind = this.kind;
        String messageDataSubstitute = null;
        Object target = this.target;
        switch (kind) {
            case 17:
                BridgeContext.completeIntent((Intent) target);
                break;
            case 18:
                ((PendingCall) target).taskSource.setResult(null);
                break;
            case 19:
                ((ScheduledFuture) target).cancel(false);
                break;
            // Used for operations without a payload: on success null is inserted at index 0 of the
            // prepared reply list, ahead of anything already in it, and the list is then sent.
            case 23: {
                ReplyWrapper wrapper = (ReplyWrapper) target;
                HashMap registry = PushApi.registry;
                if (r.isSuccessful()) {
                    switch (wrapper.operation) {
                        case 0: {
                            ArrayList reply = wrapper.reply;
                            reply.add(0, null);
                            wrapper.callback.send(reply);
                            break;
                        }
                        case 1: {
                            ArrayList reply = wrapper.reply;
                            reply.add(0, null);
                            wrapper.callback.send(reply);
                            break;
                        }
                        default: {
                            ArrayList reply = wrapper.reply;
                            reply.add(0, null);
                            wrapper.callback.send(reply);
                            break;
                        }
                    }
                } else {
                    // A failed task skips the reply list and goes to the wrapper's fail with the
                    // task's exception.
                    wrapper.fail(r.getException());
                }
                break;
            }
            // Same reply shape as kind 23, but index 0 holds the task result, cast by operation: 3
            // expects a TokenInfo, 4 a List and anything else a TokenResult; a non-null result of
            // another type throws ClassCastException before anything is sent.
            case 24: {
                ReplyWrapper wrapper = (ReplyWrapper) target;
                HashMap registry = PushApi.registry;
                if (r.isSuccessful()) {
                    Object result = r.getResult();
                    switch (wrapper.operation) {
                        case 3: {
                            TokenInfo info = (TokenInfo) result;
                            ArrayList reply = wrapper.reply;
                            reply.add(0, info);
                            wrapper.callback.send(reply);
                            break;
                        }
                        case 4: {
                            List list = (List) result;
                            ArrayList reply = wrapper.reply;
                            reply.add(0, list);
                            wrapper.callback.send(reply);
                            break;
                        }
                        default: {
                            TokenResult token = (TokenResult) result;
                            ArrayList output = wrapper.reply;
                            output.add(0, token);
                            wrapper.callback.send(output);
                            break;
                        }
                    }
                } else {
                    wrapper.fail(r.getException());
                }
                break;
            }
            default: {
                ResultReply result = (ResultReply) target;
                if (r.isSuccessful()) {
                    // Success passes the raw task result straight through.
                    result.success(r.getResult());
                } else {
                    target = r.getException();
                    if (target != null) {
                        messageDataSubstitute = ((Throwable) target).getMessage();
                    }
                    // The details map always carries code "unknown" plus the exception message, or
                    // a fixed fallback text when there is no exception; the message argument is
                    // that same exception message, or null in that case. Example: an exception
                    // with message "timeout" gives a message argument of "timeout" and details
                    // {code: unknown, message: timeout}.
                    HashMap map = new HashMap();
                    map.put("code", "unknown");
                    if (target != null) {
                        map.put("message", ((Throwable) target).getMessage());
                    } else {
                        map.put("message", "An unknown error has occurred.");
                    }
                    result.error("firebase_messaging", messageDataSubstitute, map);
                }
                break;
            }
        }
    }

    /**
     * Posts request.second as gzip-compressed JSON to the URL in request.first, adding
     * request.third as an API key header when it is non-null. The HTTP outcome becomes an
     * UploadResponse of status, optional redirect URL and wait time in milliseconds. Only
     * connection and encoding failures during the body write are turned into 500 and 400
     * responses; an IOException from reading the status or the response body propagates to the
     * caller.
     */
    public UploadResponse sendRequest(final ObjectTriple request) throws IOException {
        CctBackend backend = (CctBackend) this.target;
        URL url = (URL)request.first;
        String tag = "CctTransportBackend";
        String logTag = "TRuntime.".concat(tag);
        boolean isLoggable = Log.isLoggable(logTag, Log.INFO);
        if (isLoggable) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connect timeout is a fixed 30 s while the read timeout comes from the backend;
        // redirects are not followed, so a 301, 302 or 307 reaches the caller together with its
        // Location.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(backend.readTimeout);
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        conn.setRequestProperty("Content-Encoding", "gzip");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        String str3 = (String)request.third;
        if (str3 != null) {
            conn.setRequestProperty("X-Goog-Api-Key", str3);
        }
        // Only failures while opening and writing the request body are mapped to status codes.
        try (OutputStream output = conn.getOutputStream();
             GZIPOutputStream gzipOutput = new GZIPOutputStream(output)) {
            ValueHolder encoderHolder = backend.dataEncoder;
            BatchedRequest batch = (BatchedRequest)request.second;
            BufferedWriter write = new BufferedWriter(new OutputStreamWriter(gzipOutput));
            EncoderConfig config = (EncoderConfig)encoderHolder.value;
            JsonEncoderContext context = new JsonEncoderContext(write, config.objectEncoders, config.valueEncoders,
                    config.fallbackEncoder, config.ignoreNullValues);
            context.encode(batch);
            context.finish();
            // Without this flush, text still buffered in the BufferedWriter would be lost, because
            // the try block closes only the gzip and raw streams; the gzip stream closes first and
            // writes its trailer.
            context.writer.flush();
        } catch (ConnectException | UnknownHostException ex) {
            k5_2.j("CctTransportBackend", "Couldn't open connection, returning with 500", ex);
            return new UploadResponse(500, null, 0L);
        } catch (SerializationException | IOException ex) {
            k5_2.j("CctTransportBackend", "Couldn't encode request, returning with 400", ex);
            return new UploadResponse(400, null, 0L);
        }
        // getResponseCode blocks for the server's reply; exceptions from here on are not caught.
        int status = conn.getResponseCode();
        Integer statusCode = status;
        String statusLogTag = "TRuntime.".concat("CctTransportBackend");
        boolean statusLoggable = Log.isLoggable(statusLogTag, Log.INFO);
        if (statusLoggable) {
            Log.i(statusLogTag, String.format("Status Code: %d", statusCode));
        }
        k5_2.i("CctTransportBackend", "Content-Type: %s", conn.getHeaderField("Content-Type"));
        k5_2.i("CctTransportBackend", "Content-Encoding: %s", conn.getHeaderField("Content-Encoding"));
        // Only these three redirect codes are recognised; any other 3xx status takes the non-200
        // branch.
        boolean redirect = status == 302 || status == 301 || status == 307;

        UploadResponse finalResult;
        if (redirect) {
            String location = conn.getHeaderField("Location");
            // The Location header becomes the redirect target and the response body is not read.
            URL newUrl = new URL(location);
            finalResult = new UploadResponse(status, newUrl, 0L);
        } else {
            // Any other non-200 status, such as 404 or 503, returns that status with no redirect
            // and a wait of zero.
            if (status != 200) {
                finalResult = new UploadResponse(status, null, 0L);
            } else {
                // A 200 body is decompressed only when the server labels it gzip, then parsed for
                // the wait time; for example a parsed waitMillis of 5000 gives UploadResponse(200,
                // null, 5000).
                try (InputStream input = conn.getInputStream();
                     InputStream inputStream = "gzip".equals(conn.getHeaderField("Content-Encoding"))
                             ? new GZIPInputStream(input) : input) {
                    BufferedReader red = new BufferedReader(new InputStreamReader(inputStream));
                    long cnt = ResponseParser.parse(red).waitMillis;
                    finalResult = new UploadResponse(status, null, cnt);
                }
            }
        }
        return finalResult;
    }

    @Override
    public void accept(Object p1, Class p2) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 11:
                HintUtils.a((ILogger) target, p1, p2);
                break;
            default:
                HintUtils.b((HintUtils.SentryNullableConsumer) target, p1, p2);
                break;
        }
    }

    @Override
    public Object provideTarget(DependencyContainer p0) {
        return this.target;
    }

    @Override
    public Object performTask() {
        Object callResult;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Clears every dropped-event row and records the store clock's current time as the
            // last metrics upload inside one transaction, so both changes commit together or not
            // at all.
            case 21: {
                UploadController controller = (UploadController)target;
                EventStore store = controller.eventStore;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    // Marking success before endTransaction is what commits; if either statement
                    // throws, the finally block ends the transaction unmarked so it rolls back,
                    // and the exception propagates.
                    database.setTransactionSuccessful();
                    callResult = null;
                } finally {
                    database.endTransaction();
                }
                break;
            }
            // Queries the pending event contexts and passes each, in query order, to the uploader
            // with the arguments 1 and false; an exception from upload ends the loop for the
            // remaining contexts. Both branches return null.
            default: {
                ContextHolder channel = (ContextHolder)target;
                EventStore eventStore = (EventStore)channel.eventStore;
                for (final EventContext persistedEvent : (Iterable<EventContext>) eventStore.query(new PendingContextsQuery())) {
                    Uploader uploader = (Uploader)channel.uploader;
                    uploader.upload(persistedEvent, 1, false);
                }
                callResult = null;
                break;
            }
        }
        return callResult;
    }

    @Override
    public void handleReply(Object p0) {
        MultiCallbackHandler callback = (MultiCallbackHandler)this.target;
        boolean handled = false;
        if (p0 != null) {
            try {
                handled = ((JSONObject) p0).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((s4)callback.target).a(handled);
    }

    @Override
    public Object construct() {
        int kind = this.kind;
        Object target = this.target;
        Object instance = null;
        switch (kind) {
            case 1: {
                Constructor constructor = (Constructor)target;
                try {
                    // InstantiationException, for example from an abstract class, is wrapped in a
                    // RuntimeException, while an exception thrown inside the constructor is passed
                    // on through its cause.
                    instance = constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    Failures.raise("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    Failures.raise("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
                break;
            }
            default: {
                Class rawType = (Class)target;
                try {
                    instance = UnsafeAllocator.INSTANCE.newInstance(rawType);
                } catch (Exception e) {
                    Failures.raise(TextJoin.concat("Unable to create instance of ", rawType, ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem."), e);
                }
                break;
            }
        }
        return instance;
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodResult result) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 3: {
                HapticsChannel channel = (HapticsChannel)target;
                final String method = call.method;
                // The hash only narrows the choice: each branch still checks equals, and a hash
                // match with a different name falls through to notImplemented.
                int hashCode = method.hashCode();
                if (hashCode != 3559837) {
                    if (hashCode != 157167886) {
                        if (hashCode == 1900197071 && method.equals("connectPulse")) {
                            // A 52 ms one-shot pulse at strength 230 of 255 when amplitude can be
                            // controlled, otherwise at -1, the platform's default amplitude.
                            Vibrator vibrator = channel.getVibrator();
                            if (vibrator != null && vibrator.hasVibrator()) {
                                VibrationEffect effect;
                                if (vibrator.hasAmplitudeControl()) {
                                    effect = VibrationEffect.createOneShot(52L, 230);
                                } else {
                                    effect = VibrationEffect.createOneShot(52L, -1);
                                }
                                HapticsChannel.vibrateWithUsage(vibrator, effect);
                            }
                            ((ResultReply) result).success(null);
                            break;
                        }
                    } else if (method.equals("hotspotOn")) {
                        Vibrator vibrator = channel.getVibrator();
                        if (vibrator != null && vibrator.hasVibrator()) {
                            VibrationEffect effect;
                            // Repeat index -1 plays the waveform once; devices without amplitude
                            // control get a pattern of timings only.
                            if (vibrator.hasAmplitudeControl()) {
                                effect = VibrationEffect.createWaveform(HapticsChannel.clickTimings, HapticsChannel.clickAmplitudes, -1);
                            } else {
                                effect = VibrationEffect.createWaveform(HapticsChannel.heavyTimings, -1);
                            }
                            HapticsChannel.vibrateWithUsage(vibrator, effect);
                        }
                        ((ResultReply) result).success(null);
                        break;
                    }
                } else if (method.equals("tick")) {
                    // Same scheme as connectPulse, but shorter and weaker: 14 ms at strength 110.
                    Vibrator vibrator = channel.getVibrator();
                    if (vibrator != null && vibrator.hasVibrator()) {
                        VibrationEffect effect;
                        if (vibrator.hasAmplitudeControl()) {
                            effect = VibrationEffect.createOneShot(14L, 110);
                        } else {
                            effect = VibrationEffect.createOneShot(14L, -1);
                        }
                        HapticsChannel.vibrateWithUsage(vibrator, effect);
                    }
                    ((ResultReply) result).success(null);
                    break;
                }
                ((ResultReply) result).notImplemented();
                break;
            }
            default: {
                MainActivity mainActivity = (MainActivity)target;
                LaunchLock lock = MainActivity.lock;
                switch (call.method) {
                    case "openDateSettings":
                        mainActivity.startActivity(new Intent("android.settings.DATE_SETTINGS"));
                        ((ResultReply) result).success(null);
                        return;
                    case "takeLaunchAction": {
                        String launchAction = null;
                        // Reading and clearing happen under one lock, so a stored action goes to
                        // at most one caller and is discarded even when it is too old to return.
                        synchronized (MainActivity.lock) {
                            String pending = MainActivity.lastMessage;
                            MainActivity.lastMessage = null;
                            // A launch action is only handed out within a minute of being recorded.
                            if (pending != null && SystemClock.elapsedRealtime() - MainActivity.lastTimestamp <= 60000L) {
                                // Example: an action recorded at elapsed time 100000 ms and
                                // requested at 150000 ms is 50000 ms old, which is within 60000,
                                // so it is returned; requested at 170000 ms it is 70000 ms old and
                                // null is sent.
                                launchAction = pending;
                            }
                        }
                        ((ResultReply) result).success(launchAction);
                        return;
                    }
                    case "simOperator": {
                        String operator = null;
                        // A missing telephony service, or a missing or blank operator code, all
                        // reply null.
                        TelephonyManager tm = mainActivity.getSystemService(TelephonyManager.class);
                        if (tm != null) {
                            String simOperator = tm.getSimOperator();
                            if (simOperator != null && !StringsKt.isBlank(simOperator)) {
                                operator = simOperator;
                            }
                        }
                        ((ResultReply) result).success(operator);
                        return;
                    }
                    case "deviceName": {
                        // Names are tried in order: the user-set global device name, then the
                        // market name system property, then manufacturer plus model; each
                        // candidate is trimmed and skipped when it is empty.
                        ContentResolver contentResolver = mainActivity.getContentResolver();
                        String received = Settings.Global.getString(contentResolver, "device_name");
                        String name = null;
                        if (received != null) {
                            name = StringsKt.trim(received).toString();
                            if (name != null) {
                                if (!(name.length() > 0)) {
                                    name = null;
                                }
                                if (name != null) {
                                    ((ResultReply) result).success(name);
                                    return;
                                }
                            }
                        }
                        Object marketName;
                        try {
                            // SystemProperties is a hidden platform class, so it is reached by
                            // reflection; any Throwable is caught and stored as a Result.Failure,
                            // which the next step treats like a missing value, as it does any
                            // non-String return.
                            Class systemProperties = Class.forName("android.os.SystemProperties");
                            Method getMethod = systemProperties.getMethod("get", String.class);
                            Object invokeMethod = getMethod.invoke(null, "ro.product.marketname");
                            if (invokeMethod instanceof String) {
                                marketName = invokeMethod;
                            } else {
                                marketName = null;
                            }
                        } catch (Throwable t) {
                            marketName = new Result.Failure(t);
                        }
                        String marketNameStr = (String) (marketName instanceof Result.Failure ? null : marketName);
                        String brand = null;
                        if (marketNameStr != null) {
                            String marketResult = StringsKt.trim(marketNameStr).toString();
                            if (marketResult != null) {
                                boolean isNotEmpty2 = marketResult.length() > 0;
                                if (isNotEmpty2) {
                                    brand = marketResult;
                                }
                            }
                        }
                        if (brand != null) {
                            name = brand;
                        } else {
                            // A null manufacturer counts as empty, and its first character is
                            // upper-cased with Locale.ROOT so the result does not depend on the
                            // device locale.
                            String manufacturer = Build.MANUFACTURER;
                            if (manufacturer == null) {
                                manufacturer = "";
                            }
                            brand = StringsKt.trim(manufacturer).toString();
                            if (brand.length() > 0) {
                                char first = brand.charAt(0);
                                char[] initialChars = new char[1];
                                initialChars[0] = first;
                                String initial = new String(initialChars);
                                Locale locale = Locale.ROOT;
                                initial = initial.toUpperCase(locale);
                                brand = initial + brand.substring(1);
                            }
                            String deviceBuildModel = Build.MODEL;
                            String model = deviceBuildModel == null ? "" : deviceBuildModel;
                            String buildModelResult = StringsKt.trim(model).toString();
                            if (buildModelResult.length() == 0) {
                                name = brand;
                            } else {
                                if (brand.length() == 0) {
                                    name = buildModelResult;
                                } else {
                                    // The brand is added only when the model does not already
                                    // start with it, ignoring case. Example: brand "Acme" with
                                    // model "acme X1" gives "acme X1", and with model "X1" gives
                                    // "Acme X1"; when both are empty the reply is an empty string.
                                    boolean startsWithIgnoreCase = buildModelResult.regionMatches(true, 0, brand, 0, brand.length());
                                    if ( !startsWithIgnoreCase) {
                                        String startsWithResult = brand + " " + buildModelResult;
                                        name = startsWithResult;
                                    } else {
                                        name = buildModelResult;
                                    }
                                }
                            }
                        }
                        ((ResultReply) result).success(name);
                        return;
                    }
                    default:
                        break;
                }
                ((ResultReply) result).notImplemented();
                break;
            }
        }
    }

    @Override
    public void run(IScope p1) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 6:
                SentryGestureListener.e((SentryGestureListener) target, p1);
                break;
            case 7:
                SentryGestureListener.d((ITransaction[]) target, p1);
                break;
            case 8:
                BufferCaptureStrategy.a((BufferCaptureStrategy) target, p1);
                break;
            case 9:
                SessionCaptureStrategy.b((SessionCaptureStrategy) target, p1);
                break;
            case 10:
                SentryFlutterReplayRecorder.a((Ref.BooleanRef) target, p1);
                break;
            default:
                TracingUtils.c(p1, (PropagationContext) target);
                break;
        }
    }

    /**
     * The kind has to match the type that the interface method called later casts target to.
     */
    public MultiCallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(PropagationContext p1) {
        TracingUtils.b((IScope) this.target, p1);
    }
}
