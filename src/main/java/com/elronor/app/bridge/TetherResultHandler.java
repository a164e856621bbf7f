/*
 * Packs several unrelated callbacks into one Function1, with kind picking the branch and target
 * holding the object that branch acts on. Kinds 0 to 4 each have their own case, and any other
 * kind falls to the default branch. The two-argument promise constructor fixes kind 5, so that
 * handler always takes the default path.
 */
package com.elronor.app.bridge;

import android.os.Handler;

import com.elronor.app.quick.VpnTileService;
import com.google.android.gms.internal.measurement.TunnelStatusStream;

import java.util.Map;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

public final class TetherResultHandler implements Function1 {

    public final int kind;
    public final Object target;

    public TetherResultHandler(m9.b_2 promise, m9.a scope) {
        // Kind 5 matches no case, so invoke runs the default branch.
        this(5, promise);
    }

    @Override
    public Object invoke(Object argument) {
        switch (kind) {
            case 0: {
                final BridgeForegroundService svc = (BridgeForegroundService) target;
                final Map<String, ?> status = (Map<String, ?>) argument;
                // The service stops whatever status map arrives.
                svc.stopSelf();
                break;
            }
            case 1: {
                final StringBuilder sb = (StringBuilder) target;
                final byte[] bytes = (byte[]) argument;
                // Each chunk is decoded as UTF-8 on its own and appended in call order.
                sb.append(new String(bytes, Charsets.UTF_8));
                break;
            }
            case 2: {
                // This branch returns a String, unlike the others, and an argument that is the
                // collection itself prints as "(this Collection)" rather than recursing.
                return argument == target ? "(this Collection)" : String.valueOf(argument);
            }
            case 3: {
                final VpnTileService tile = (VpnTileService) target;
                final app.tunnel.TunnelStatus st = (app.tunnel.TunnelStatus) argument;
                // The handler only posts when the state differs, so a repeated status causes no
                // work on the main thread.
                if (st.state != tile.state) {
                    tile.mainHandler.post(new androidx.lifecycle.d0_2(9, tile));
                }
                return Unit.INSTANCE;
            }
            case 4: {
                final TunnelStatusStream holder = (TunnelStatusStream) target;
                final app.tunnel.TunnelStatus st = (app.tunnel.TunnelStatus) argument;
                ((Handler) holder.handler).post(new a6.StatusDelivery(22, holder, st));
                break;
            }
            default: {
                final m9.b_2 promise = (m9.b_2) target;
                final Throwable err = (Throwable) argument;
                promise.e(null);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    public TetherResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
