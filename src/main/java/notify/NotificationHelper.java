/*
 * Supplies notification builders on the ct_bridge channel and posts auto-cancelling title-and-text
 * notifications. builder registers the channel on every call, so callers need no setup step first,
 * and posting with an id already showing replaces that notification.
 */
package notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.elronor.app.R;

/** The tether bridge's notifications, on the "ct_bridge" channel. */
public final class NotificationHelper {
    public static final String CHANNEL = "ct_bridge";

    private NotificationHelper() {
    }

    public static Notification.Builder builder(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists keeps its importance and only updates its
        // name, so this can run on every call.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.bridge_channel), NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_notification);
    }

    public static void show(Context context, int id, int titleRes, int textRes) {
        context.getSystemService(NotificationManager.class).notify(id, builder(context)
                .setContentTitle(context.getString(titleRes)).setContentText(context.getString(textRes)).setAutoCancel(true).build());
    }
}
