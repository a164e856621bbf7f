package com.google.android.gms.internal.measurement;

/* loaded from: classes.dex */
public final class n4_2 {
    private static final java.util.concurrent.atomic.AtomicBoolean widgetsFollowHub = new java.util.concurrent.atomic.AtomicBoolean(false);
    private static volatile android.content.Context widgetContext;

    /** Service created: makes the tunnel's notification channel, and once keeps the widgets in step with the hub. */
    public static void o(android.content.Context context) {
        final android.content.Context appContext = context.getApplicationContext();
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            appContext.getSystemService(android.app.NotificationManager.class).createNotificationChannel(new android.app.NotificationChannel(
                    "ct_tunnel", appContext.getString(com.elronor.app.R.string.notif_channel), android.app.NotificationManager.IMPORTANCE_LOW));
        }
        widgetContext = appContext;
        if (widgetsFollowHub.compareAndSet(false, true)) {
            app.tunnel.TunnelStatusHub.observers.add((kotlin.jvm.functions.Function1<Object, Object>) status -> {
                app.widget.WidgetUpdater.updateAll(widgetContext);
                return f8.k_2.a;
            });
        }
    }

    /** The tunnel the start path saved in "ct_last_tunnel", or null when none was saved. */
    public static app.widget.SavedConfig x(android.content.Context context) {
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("ct_last_tunnel", android.content.Context.MODE_PRIVATE);
        String config = prefs.getString("blob", null);
        if (config == null) {
            return null;
        }
        java.util.ArrayList<String> disallowed = new java.util.ArrayList<>();
        try {
            org.json.JSONArray apps = new org.json.JSONArray(prefs.getString("disallowedApps", "[]"));
            for (int i = 0; i < apps.length(); i++) {
                disallowed.add(apps.getString(i));
            }
        } catch (org.json.JSONException e) {
            android.util.Log.w("CTVpn", "saved excluded apps unreadable", e);
        }
        return new app.widget.SavedConfig(config, prefs.getString("serverName", ""), prefs.getString("countryCode", null),
                disallowed, prefs.getBoolean("killSwitch", false));
    }

    /** closeFinally. */
    public static void g(java.io.Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

}
