package notifications;

import android.app.NotificationManager;
import android.content.Context;

/** Pairing messages: a result replaces the pairing notification (4204). */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** Asks for the code from "Pair device with pairing code"; the reply goes to BridgePairReceiver. */
    public static void showPairing(Context context) {
        android.content.Intent intent = new android.content.Intent(context, com.elronor.app.bridge.BridgePairReceiver.class);
        android.app.PendingIntent reply = android.app.PendingIntent.getBroadcast(context, 4204, intent,
                android.app.PendingIntent.FLAG_MUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.RemoteInput input = new android.app.RemoteInput.Builder(com.elronor.app.bridge.BridgePairReceiver.KEY_CODE)
                .setLabel(context.getString(com.elronor.app.R.string.pair_code)).build();
        context.getSystemService(NotificationManager.class).notify(4204, notify.NotificationHelper.builder(context)
                .setContentTitle(context.getString(com.elronor.app.R.string.pair_title))
                .addAction(new android.app.Notification.Action.Builder(null, context.getString(com.elronor.app.R.string.pair_code), reply)
                        .addRemoteInput(input).build()).build());
    }

    public static void showMessage(Context context, String message) {
        context.getSystemService(NotificationManager.class).notify(4204,
                notify.NotificationHelper.builder(context).setContentTitle(message).setAutoCancel(true).build());
    }
}
