/*
 * Client that sends TelemetryData through the manager held by its base class. A static registry is
 * built once, when the class loads, from a DefaultTelemetryConfig and a key created with 6. submit
 * wraps the request in a call object and pairs it with a completion source. It posts the work to
 * the manager's handler as message 4, then returns the completion source's result holder at once,
 * so the caller does not wait for delivery.
 */
package app.telemetry;

import android.content.Context;
import android.os.Handler;

import c4.j;
import c4.r_2;

import com.google.android.gms.internal.measurement.m4;
import com.google.crypto.tink.internal.i0_2;

import g3.p_2;
import g3.s_2;

import app.wire.TelemetryData;
import app.wire.TelemetryOptions;

import h6.f_2;

import java.util.concurrent.atomic.AtomicInteger;

public final class TelemetryRequestClient extends f3.c_2 {
    public static final i0_2 registry;

    static {
        f_2 clientKey = new f_2(6);
        DefaultTelemetryConfig defaultTelemetryConfig = new DefaultTelemetryConfig();
        registry = new i0_2(defaultTelemetryConfig, clientKey);
    }

    public TelemetryRequestClient(Context context, i0_2 api, TelemetryOptions options, f3.b_2 settings) {
        super(context, api, options, settings);
    }

    public final r_2 submit(TelemetryData request) {
        a0.a builder = new a0.a(13);
        e3.d_2[] features = {r3.c_2.a};
        builder.p = new io.flutter.view.b_2(3, request);
        m4 call = new m4(builder, features, false);
        j completionSource = new j();
        g3.d_2 manager = this.h;
        // Dereferences the manager, so a missing one throws NullPointerException here, before any
        // message is built.
        manager.getClass();
        s_2 task = new s_2(call, completionSource, g);
        AtomicInteger atomicInteger = manager.w;
        // The counter is read once, at submission, and that value travels with the message.
        p_2 message = new p_2(task, atomicInteger.get(), this);
        Handler handler = manager.A;
        handler.sendMessage(handler.obtainMessage(4, message));
        return completionSource.a;
    }
}
