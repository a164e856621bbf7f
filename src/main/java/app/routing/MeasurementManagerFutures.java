/*
 * Turns measurement calls into ListenableFutures. Each implemented entry point builds one work
 * object from this manager, its call arguments and a trailing null, passes it with the e0_2.a
 * dispatcher through x_2.a and x_2.b, and returns what h4_2.d gives back.
 */
package app.routing;

import android.net.Uri;
import android.view.InputEvent;

import com.google.android.gms.internal.measurement.h4_2;
import com.google.common.util.concurrent.ListenableFuture;

import e9.e0_2;
import e9.x_2;

import i9.c_2;

import k1.e;
import k1.f_2;
import k1.g;

import t0.m_2;

/**
 * Every entry point that returns work builds it on the e0_2.a dispatcher and passes it through
 * h4_2.d; each work object receives this manager.
 */
public final class MeasurementManagerFutures {
    /**
     * Kept from construction; this class itself never reads it.
     */
    public final n3.a source;

    public MeasurementManagerFutures(n3.a source) {
        this.source = source;
    }

    public final ListenableFuture deleteRegistrationsAsync(k1.a request) {
        throw null;
    }

    public final ListenableFuture registerWebSourceAsync(g request) {
        throw null;
    }

    public final ListenableFuture registerWebTriggerAsync(e request) {
        throw null;
    }

    /**
     * Same path as handleUri, but the input event travels with the uri into the work object.
     */
    public final ListenableFuture registerSourceAsync(Uri uri, InputEvent inputEvent) {
        e0_2 dispatcher = e0_2.a;
        return h4_2.d(x_2.b(x_2.a(dispatcher), new i9.b_2(this, uri, inputEvent, null)));
    }

    public final ListenableFuture registerSourceAsync(f_2 request) {
        throw null;
    }

    public final ListenableFuture registerTriggerAsync(Uri uri) {
        e0_2 dispatcher = e0_2.a;
        return h4_2.d(x_2.b(x_2.a(dispatcher), new c_2(this, uri, null, 3)));
    }

    public final ListenableFuture getMeasurementApiStatusAsync() {
        e0_2 dispatcher = e0_2.a;
        // m_2 receives no request arguments, only the manager and kind 3.
        return h4_2.d(x_2.b(x_2.a(dispatcher), new m_2(this, null, 3)));
    }
}
