/*
 * While a listener is attached, it keeps the event sink and installs a TetherResultHandler of kind
 * 4 as the hub's only listener. Cancelling clears both.
 */
package com.google.android.gms.internal.measurement;

import app.channel.EventChannel;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.bridge.TetherResultHandler;

/**
 * The tunnel status stream. While Dart listens, every TunnelStatus the hub publishes is posted on
 * the main-thread handler and sent to the sink (a6.StatusDelivery kind 22).
 */
public final class TunnelStatusStream implements EventChannel.StreamHandler {
    /**
     * volatile, so a change made in onListen or onCancel is visible to other threads that read the
     * sink.
     */
    public volatile r7.k_2 sink;
    public final Object handler;

    public TunnelStatusStream(Object handler) {
        this.handler = handler;
    }

    @Override
    public final void onListen(Object arguments, r7.k_2 events) {
        this.sink = events;
        TunnelStatusHub.listener = new TetherResultHandler(4, this);
    }

    @Override
    public final void onCancel(Object arguments) {
        TunnelStatusHub.listener = null;
        this.sink = null;
    }
}
