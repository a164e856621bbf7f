/*
 * Started service that holds a foreground notification while tethering. running is true from a
 * normal start until onDestroy.
 */
package com.elronor.app.bridge;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elronor.app.R;

import notify.NotificationHelper;

/** Keeps the app in the foreground while the hotspot shares the VPN; its notification can stop tethering. */
public class BridgeForegroundService extends Service {
    public static final String ACTION_STOP = "com.elronor.app.bridge.STOP_TETHER";
    public static volatile boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action neither sets running nor posts the notification; it asks BridgeLauncher
        // to stop tethering with a TetherResultHandler of kind 0.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            BridgeLauncher.get(this).stopTether(new TetherResultHandler(0, this));
            // START_NOT_STICKY: after a process kill the service is not restarted.
            return START_NOT_STICKY;
        }
        running = true;
        // The notification's stop button starts this same service again with ACTION_STOP.
        PendingIntent stop = PendingIntent.getService(this, 0, new Intent(this, BridgeForegroundService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification id 4202 differs from the 4203 used for the lost-VPN notice, so the two
        // never replace each other.
        startForeground(4202, NotificationHelper.builder(this).setContentTitle(getString(R.string.bridge_running)).setOngoing(true)
                .addAction(new android.app.Notification.Action.Builder(null, getString(R.string.bridge_stop), stop).build()).build());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: onBind returns null.
        return null;
    }
}
