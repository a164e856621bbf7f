/*
 * Posts the pairing notification and its follow-up under one id, 4204, so a later message replaces
 * whatever pairing notification is showing. showPairing attaches a reply action whose typed code
 * is broadcast to BridgePairReceiver under KEY_CODE. showMessage posts a title-only,
 * auto-cancelling notification in its place, and both take their builder from
 * notify.NotificationHelper.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;

import com.elronor.app.R;
import com.elronor.app.bridge.BridgePairReceiver;

/** Pairing messages: a result replaces the pairing notification (4204). */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** Asks for the code from "Pair device with pairing code"; the reply goes to BridgePairReceiver. */
    public static void showPairing(Context context) {
        Intent intent = new Intent(context, BridgePairReceiver.class);
        // FLAG_MUTABLE lets the system add the typed reply to the intent, and FLAG_UPDATE_CURRENT
        // reuses the PendingIntent for request code 4204.
        PendingIntent reply = PendingIntent.getBroadcast(context, 4204, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteInput input = new RemoteInput.Builder(BridgePairReceiver.KEY_CODE)
                .setLabel(context.getString(R.string.pair_code)).build();
        context.getSystemService(NotificationManager.class).notify(4204, notify.NotificationHelper.builder(context)
                .setContentTitle(context.getString(R.string.pair_title))
                .addAction(new Notification.Action.Builder(null, context.getString(R.string.pair_code), reply)
                        .addRemoteInput(input).build()).build());
    }

    public static void showMessage(Context context, String message) {
        context.getSystemService(NotificationManager.class).notify(4204,
                notify.NotificationHelper.builder(context).setContentTitle(message).setAutoCancel(true).build());
    }
}
