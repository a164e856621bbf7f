package com.google.android.gms.internal.measurement;

/* loaded from: classes.dex */
public final class k5_2 {
    /** Tethering reported on or off: the bridge's foreground service follows it. */
    public static void O(android.content.Context context, boolean on) {
        android.content.Intent intent = new android.content.Intent(context, com.elronor.app.bridge.BridgeForegroundService.class);
        if (on) {
            context.startForegroundService(intent);
        } else {
            context.stopService(intent);
        }
    }

    /** A compatible bridge came up: the hotspot tile refreshes. */
    public static void P(android.content.Context context) {
        try {
            android.service.quicksettings.TileService.requestListeningState(context,
                    new android.content.ComponentName(context, com.elronor.app.bridge.HotspotTileService.class));
        } catch (Throwable ignored) {
        }
    }

    /** The bridge went down: the tile refreshes and a leftover foreground service stops. */
    public static void Q(android.content.Context context) {
        P(context);
        if (com.elronor.app.bridge.BridgeForegroundService.running) {
            O(context, false);
        }
    }

    /** TransportRuntime Logging.d: a debug line under "TRuntime."+tag when that tag is loggable. */
    public static void i(String tag, String format, Object arg) {
        String fullTag = "TRuntime.".concat(tag);
        if (android.util.Log.isLoggable(fullTag, android.util.Log.DEBUG)) {
            android.util.Log.d(fullTag, String.format(format, arg));
        }
    }

    /** TransportRuntime Logging.e: an error line under "TRuntime."+tag. */
    public static void j(String tag, String message, Throwable error) {
        android.util.Log.e("TRuntime.".concat(tag), message, error);
    }

    /** Opens the app; a non-null route is kept for MainActivity's takeLaunchAction. */
    public static void F(android.content.Context ctx, String route) {
        if (route != null) {
            synchronized (com.elronor.app.MainActivity.lock) {
                com.elronor.app.MainActivity.lastMessage = route;
                com.elronor.app.MainActivity.lastTimestamp = android.os.SystemClock.elapsedRealtime();
            }
        }
        ctx.startActivity(new android.content.Intent(ctx, com.elronor.app.MainActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
