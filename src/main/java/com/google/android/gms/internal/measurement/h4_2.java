/*
 * Two unrelated helpers: one links a deferred result to a ListenableFuture, and the rest build the
 * tunnel service's notifications. d fills a new t.i_2 with the returned future and a label, then
 * registers a completion handler holding it and the deferred. The notification builders share one
 * channel, icon and title path, and the ongoing ones fall back to a starting title when no server
 * name is known.
 */
package com.google.android.gms.internal.measurement;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.elronor.app.R;
import com.google.common.util.concurrent.ListenableFuture;

import app.async.CompletionHandler;


public final class h4_2 {
    /** Deferred.asListenableFuture: a future that the deferred's completion resolves (CompletionHandler kind 0). */
    public static ListenableFuture d(e9.a0_2 deferred) {
        t.i_2 completer = new t.i_2();
        t.l_2 future = new t.l_2();
        // Fields b and a get the future and the label before the handler that holds this object is
        // registered.
        completer.b = future;
        completer.a = "Deferred.asListenableFuture";
        deferred.invokeOnCompletion(new CompletionHandler(0, completer, deferred));
        return future;
    }

    // The tunnel's notifications (channel "ct_tunnel", made by n4_2.onServiceCreated): id 1 is the ongoing one, id 2 the alerts.
    private static Notification.Builder tunnelBuilder(Context context, String title) {
        // Before API 26 there are no notification channels, so the two-argument builder is used
        // only from O on.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "ct_tunnel")
                : new Notification.Builder(context);
        return builder.setSmallIcon(R.drawable.ic_notification).setContentTitle(title);
    }

    private static Notification ongoing(Context context, int textRes, String serverName) {
        // A null or empty serverName gives the notif_starting text instead of formatting textRes,
        // so connected(ctx, "") shows the starting title.
        String title = serverName == null || serverName.isEmpty()
                ? context.getString(R.string.notif_starting)
                : context.getString(textRes, serverName);
        // setOngoing keeps the notification from being swiped away while the tunnel is in that
        // state.
        return tunnelBuilder(context, title).setOngoing(true).build();
    }

    /** An alert on id 2 (kill switch engaged/cleared, redial gave up). */
    public static Notification alert(Context context, String title, String body) {
        // Alerts are not ongoing and clear themselves when tapped.
        return tunnelBuilder(context, title).setContentText(body).setAutoCancel(true).build();
    }

    /** Id 1 while a tunnel to serverName is up or coming up. */
    public static Notification connected(Context context, String serverName) {
        return ongoing(context, R.string.notif_connected, serverName);
    }

    /** Id 1 while the kill switch blocks traffic. */
    public static Notification blocked(Context context) {
        return tunnelBuilder(context, context.getString(R.string.notif_blocked)).setOngoing(true).build();
    }

    /** Id 1 while the TUN is dropped and a native redial is pending. */
    public static Notification redialing(Context context, String serverName) {
        return ongoing(context, R.string.notif_redial, serverName);
    }

    /** Id 1 for a start that replaces a running tunnel (extra "reconnecting"). */
    public static Notification reconnecting(Context context, String serverName) {
        return ongoing(context, R.string.notif_reconnecting, serverName);
    }

}
