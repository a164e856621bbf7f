/*
 * Stands in for the Dart caller of a channel. send dispatches one MethodCall through
 * MainActivity's messenger with this object as the MethodResult, and await pumps the main looper
 * until one of the three result methods has set kind. Only the most recent reply is kept; error
 * details are dropped.
 */
package com.elronor.app;

import app.channel.MethodCall;
import app.channel.MethodChannel;
import app.channel.MethodResult;

import org.robolectric.shadows.ShadowLooper;

/** Calls a channel registered on MainActivity's messenger as the Dart side does and records its one reply. */
public final class ChannelCall implements MethodResult {
    public String kind;
    public Object value;
    public String code;
    public String message;

    /**
     * The object is returned right after dispatch, so a reply may already be recorded, or it may
     * still be pending on another thread until await is called.
     */
    public static ChannelCall send(MainActivity act, String channel, String method, Object args) {
        ChannelCall r = new ChannelCall();
        MethodChannel.dispatch(act.messenger, channel, new MethodCall(method, args), r);
        return r;
    }

    /** Runs the main looper until a reply posted from a worker thread has arrived (at most 20 s). */
    public ChannelCall await() throws InterruptedException {
        // 2000 rounds of 10 ms give the 20 s limit. On timeout kind stays null and the caller's
        // own checks fail.
        for (int i = 0; i < 2000 && kind == null; i++) {
            ShadowLooper.idleMainLooper();
            // The sleep is skipped once the reply has arrived, so a fast reply returns without
            // delay.
            if (kind == null) {
                Thread.sleep(10);
            }
        }
        return this;
    }

    @Override
    public void success(Object result) {
        kind = "success";
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        kind = "error";
        this.code = code;
        this.message = message;
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }
}
