/*
 * Registers a handler on the bridge channel that maps each method name to a BridgeLauncher mode.
 * One launcher, fetched at construction, serves every call.
 */
package com.elronor.app.bridge;

import android.content.Context;

import app.channel.MethodCall;
import app.channel.MethodCallHandler;
import app.channel.MethodChannel;
import app.channel.MethodResult;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/** The "com.elronor.app/bridge" channel: each method runs one BridgeLauncher mode and replies with its map. */
public final class BridgeChannel implements MethodCallHandler {
    public static final String NAME = "com.elronor.app/bridge";
    private final BridgeLauncher launcher;

    public BridgeChannel(Context context) {
        this.launcher = BridgeLauncher.get(context);
    }

    public static void register(io.flutter.view.b_2 messenger, Context context) {
        new MethodChannel(messenger, NAME).setMethodCallHandler(new BridgeChannel(context));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        // Every launcher mode receives this one reply, which forwards its map to result.success
        // and returns Unit, as Function1 requires.
        Function1 reply = map -> {
            result.success(map);
            return Unit.INSTANCE;
        };
        switch (call.method) {
            case "status": launcher.status(reply); break;
            case "startTether": launcher.startTether(reply); break;
            case "ensureUp": launcher.ensureUp(reply); break;
            case "stopTether": launcher.stopTether(reply); break;
            case "teardown": launcher.teardown(reply); break;
            case "showPairing":
                // showPairing answers null right after showing the notification.
                notifications.NotificationHelper.showPairing(launcher.appContext);
                result.success(null);
                break;
            default: result.notImplemented(); break;
        }
    }
}
