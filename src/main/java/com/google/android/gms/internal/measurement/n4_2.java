/*
 * Helpers called when the tunnel service is created. They create the notification channel that
 * h4_2's builders post to, hook a widget refresh to every hub status once per process, and read
 * back the last tunnel settings saved under "ct_last_tunnel".
 */
package com.google.android.gms.internal.measurement;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.elronor.app.R;

import app.tunnel.TunnelStatusHub;
import app.widget.SavedConfig;
import app.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;

public final class n4_2 {
    /**
     * Flipped once by compareAndSet, so repeated service creations add only one observer to
     * TunnelStatusHub.observers.
     */
    private static final AtomicBoolean widgetsFollowHub = new AtomicBoolean(false);
    /**
     * Replaced on every service creation; the observer reads it on each status, so it always uses
     * the latest application context.
     */
    private static volatile Context widgetContext;

    /** Service created: makes the tunnel's notification channel, and once keeps the widgets in step with the hub. */
    public static void onServiceCreated(Context context) {
        final Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id updates that channel, so repeating this on
            // each creation still leaves one channel.
            appContext.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "ct_tunnel", appContext.getString(R.string.notif_channel), NotificationManager.IMPORTANCE_LOW));
        }
        widgetContext = appContext;
        if (widgetsFollowHub.compareAndSet(false, true)) {
            TunnelStatusHub.observers.add((Function1<Object, Object>) status -> {
                WidgetUpdater.updateAll(widgetContext);
                return Unit.INSTANCE;
            });
        }
    }

    /** The tunnel the start path saved in "ct_last_tunnel", or null when none was saved. */
    public static SavedConfig loadSavedTunnel(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE);
        String config = prefs.getString("blob", null);
        // Without a saved "blob" there is no saved tunnel, whatever other keys exist.
        if (config == null) {
            return null;
        }
        ArrayList<String> disallowed = new ArrayList<>();
        try {
            // If the stored list is not valid JSON, the error is logged and the tunnel still loads
            // with the apps read before the failure, which is none when the whole string is
            // unreadable.
            JSONArray apps = new JSONArray(prefs.getString("disallowedApps", "[]"));
            for (int i = 0; i < apps.length(); i++) {
                disallowed.add(apps.getString(i));
            }
        } catch (JSONException e) {
            Log.w("CTVpn", "saved excluded apps unreadable", e);
        }
        // Missing fields take defaults: an empty server name, a null country code and the kill
        // switch off.
        return new SavedConfig(config, prefs.getString("serverName", ""), prefs.getString("countryCode", null),
                disallowed, prefs.getBoolean("killSwitch", false));
    }

}
