/*
 * Watches VPN networks, forwards a timeout value to the bound bridge service, and tears both down
 * when status is read. registerCallback installs one NetworkWatcher, and unregisterCallback
 * cancels any pending scheduledRetry, removes the watcher and zeroes lastValue. getStatus runs
 * that teardown, then reads the service's last error, cancels notification 4203 and turns off
 * tethering follow. The ConnectivityManager is only looked up on first use, through the lazy
 * BridgeAction value.
 */
package com.elronor.app.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.lazy.LazyValue;

import com.google.android.gms.internal.measurement.k5_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Pattern;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class TetherController {
    private static final String TAG = "CTTetherController";

    public final Context context;
    public @Nullable NetworkWatcher networkCallback;
    /**
     * Only cleared here, at the start of getStatus.
     */
    public volatile boolean reportedOn;
    /**
     * The value is resolved on the first getValue call and cast to ConnectivityManager at each
     * use.
     */
    public final LazyValue connectivityManager =
            new LazyValue(new BridgeAction(1, this));

    public TetherController(Context context) {
        this.context = context;
    }

    /** Parses whitespace-separated key=value tokens; tokens without a key before '=' are skipped. */
    public static Map parseKeyValues(String input) {
        // A null input returns the shared MapsKt.emptyMap() rather than building a new map.
        if (input == null) return MapsKt.emptyMap();
        // Trimming first keeps split from yielding a leading empty token, and an empty input gives
        // a single empty token with no '=', so the map is empty.
        final String trimmed = StringsKt.trim(input).toString();
        final ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        for (String token : Pattern.compile("\\s+").split(trimmed)) {
            final int eq = token.indexOf('=');
            // Only the first '=' splits, so "a=1 =x c k=v=w" gives a to 1 and k to "v=w": "=x" has
            // eq 0 and "c" has eq -1, so both are skipped.
            if (eq > 0) pairs.add(new Pair<>(token.substring(0, eq), token.substring(eq + 1)));
        }
        // With a repeated key, the last token wins.
        return MapsKt.toMap(pairs);
    }

    /** Registers a callback for VPN networks. Idempotent. */
    public void registerCallback() {
        // networkCallback is only set after a successful register, so a failed attempt leaves it
        // null and a later call tries again.
        if (networkCallback != null) return;
        // Default requests carry NOT_VPN, so it is removed for a VPN transport to match.
        final NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        final NetworkWatcher cb = new NetworkWatcher(0, this);
        try { ((ConnectivityManager) connectivityManager.getValue()).registerNetworkCallback(request, cb); networkCallback = cb; }
        catch (Throwable err) { Log.e(TAG, "registerNetworkCallback failed", err); }
    }

    public volatile long lastValue;
    public volatile @Nullable java.util.concurrent.ScheduledFuture<?> scheduledRetry;
    public final ScheduledExecutorService scheduler =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(
                    new BridgeThreadFactory(1));

    // Forwards a changed value to the bound service; failures are ignored.
    public void applyLastValue(long newValue) {
        // After unregisterCallback resets the value to 0, a new value of 0 is not forwarded.
        if (newValue == lastValue) return;
        // The value is stored before the service call, so a failed call still counts as applied,
        // and the same value is not sent again.
        lastValue = newValue;
        try {
            final IBridgeService svc = BridgeConnection.service;
            if (svc != null) svc.setTimeoutMillis(newValue);
        } catch (Throwable ignored) {}
    }

    // Cancels the pending task, drops the network callback and resets the stored value.
    public void unregisterCallback() {
        final java.util.concurrent.ScheduledFuture<?> retry = scheduledRetry;
        // cancel(false) lets a task that is already running finish.
        if (retry != null) retry.cancel(false);
        scheduledRetry = null;
        final NetworkWatcher cb = networkCallback;
        // An unregister error is ignored, and the field is cleared anyway.
        if (cb != null) { try { ((ConnectivityManager) connectivityManager.getValue()).unregisterNetworkCallback(cb); } catch (Throwable ignored) {} }
        networkCallback = null;
        lastValue = 0;
    }

    // Stops watching, clears the notification and foreground state, and reports whether the hotspot is still on.
    public synchronized @NonNull Map<String, Object> getStatus() {
        reportedOn = false;
        unregisterCallback();

        String error;
        try {
            final IBridgeService svc = BridgeConnection.service;
            // A missing service and a throwing call both give a null error, which reports
            // hotspotStillOn as false.
            error = svc != null ? svc.getLastError() : null;
        } catch (Throwable err) {
            error = null;
        }

        final NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm != null) nm.cancel(4203);
        k5_2.followTethering(context, false);

        return MapsKt.mapOf(new Pair[] {
                new Pair("ok", Boolean.TRUE),
                new Pair("hotspotStillOn", error != null && StringsKt.contains(error, "hotspotStillOn=1", false))
        });
    }
}
