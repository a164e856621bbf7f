/*
 * Wraps a tunnel status delivery in a Runnable so the send can be handed to another thread. kind
 * picks the action; target and argument are cast to the types that kind expects, and only kind 22
 * is handled.
 */
package a6;

import app.tunnel.TunnelStatus;

import com.google.android.gms.internal.measurement.TunnelStatusStream;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class StatusDelivery implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public StatusDelivery(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any other kind throws IllegalStateException when run, not when the object is
        // constructed.
        switch (this.kind) {
            case 22: {
                // Sends the status to the stream as a map; a stream cancelled meanwhile has no sink.
                r7.k_2 sink = ((TunnelStatusStream) this.target).sink;
                TunnelStatus st = (TunnelStatus) this.argument;
                if (sink != null) {
                    // state travels as the enum constant's name; the two byte counters are boxed
                    // as Long and the two flags as Boolean.
                    sink.success(MapsKt.mapOf(new Pair[]{new Pair("state", st.state.name()), new Pair("error", st.error), new Pair("uplinkBytes", Long.valueOf(st.uplinkBytes)), new Pair("downlinkBytes", Long.valueOf(st.downlinkBytes)), new Pair("hasUpstream", Boolean.valueOf(st.hasUpstream)), new Pair("nativeWatch", Boolean.valueOf(st.nativeWatch))}));
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
