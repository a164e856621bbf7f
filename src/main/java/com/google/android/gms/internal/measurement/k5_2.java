/*
 * Static glue between bridge events and the rest of the app. It starts or stops the bridge
 * foreground service in step with tethering, asks the system to refresh the hotspot tile, logs
 * through two helpers, and opens MainActivity with a pending route. onBridgeDown combines the tile
 * refresh with a service stop.
 */
package com.google.android.gms.internal.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.elronor.app.MainActivity;
import com.elronor.app.bridge.BridgeForegroundService;
import com.elronor.app.bridge.HotspotTileService;

public final class k5_2 {
    /** Tethering reported on or off: the bridge's foreground service follows it. */
    public static void followTethering(Context context, boolean on) {
        Intent intent = new Intent(context, BridgeForegroundService.class);
        if (on) {
            // startForegroundService needs API 26 and requires the started service to call
            // startForeground shortly afterwards.
            context.startForegroundService(intent);
        } else {
            context.stopService(intent);
        }
    }

    /** A compatible bridge came up: the hotspot tile refreshes. */
    public static void refreshHotspotTile(Context context) {
        try {
            // requestListeningState has the system bind the tile, so its onStartListening runs and
            // asks for status again; any failure is ignored.
            TileService.requestListeningState(context,
                    new ComponentName(context, HotspotTileService.class));
        } catch (Throwable ignored) {
        }
    }

    /** The bridge went down: the tile refreshes and a leftover foreground service stops. */
    public static void onBridgeDown(Context context) {
        refreshHotspotTile(context);
        // The service's static running flag is checked first, so stopService is not called when
        // the service is not running.
        if (BridgeForegroundService.running) {
            followTethering(context, false);
        }
    }

    /** TransportRuntime Logging.d: a debug line under "TRuntime."+tag when that tag is loggable. */
    public static void i(String tag, String format, Object arg) {
        String fullTag = "TRuntime.".concat(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            // The message is formatted only when the tag is loggable, so disabled debug logging
            // skips String.format.
            Log.d(fullTag, String.format(format, arg));
        }
    }

    /** TransportRuntime Logging.e: an error line under "TRuntime."+tag. */
    public static void j(String tag, String message, Throwable error) {
        Log.e("TRuntime.".concat(tag), message, error);
    }

    /** Opens the app; a non-null route is kept for MainActivity's takeLaunchAction. */
    public static void openApp(Context ctx, String route) {
        if (route != null) {
            // Route and timestamp are written together under MainActivity.lock, so a reader
            // holding the same lock sees a matching pair.
            synchronized (MainActivity.lock) {
                MainActivity.lastMessage = route;
                MainActivity.lastTimestamp = SystemClock.elapsedRealtime();
            }
        }
        // NEW_TASK is needed because ctx may be a service or receiver context rather than an
        // Activity.
        ctx.startActivity(new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
