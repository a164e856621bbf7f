package com.google.android.gms.internal.measurement;

import app.channel.EventChannel;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.bridge.TetherResultHandler;

/**
 * The tunnel status stream. While Dart listens, every TunnelStatus the hub publishes is posted on
 * the main-thread handler q and sent to the sink p (a6.a kind 22).
 */
public final class g4_2 implements EventChannel.StreamHandler {
    public volatile r7.k_2 p;
    public final Object q;

    public g4_2(Object handler) {
        this.q = handler;
    }

    @Override
    public final void onListen(Object arguments, r7.k_2 events) {
        this.p = events;
        TunnelStatusHub.listener = new TetherResultHandler(4, this);
    }

    @Override
    public final void onCancel(Object arguments) {
        TunnelStatusHub.listener = null;
        this.p = null;
    }
}
