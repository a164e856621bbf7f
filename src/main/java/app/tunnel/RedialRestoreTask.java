/*
 * Completion step for a native redial attempt, run with the attempt's outcome and the saved config
 * that was redialed. It acts only while the service's redialState is still the session object that
 * started the attempt. On success it clears the redial fields, publishes RUNNING, re-posts the
 * connected notification, clears an engaged kill switch with an alert, and restarts the watchdog.
 * On failure it releases the core, shows the reconnecting notice and schedules another attempt.
 */
package app.tunnel;

import android.app.NotificationManager;
import android.util.Log;

import com.elronor.app.R;
import com.elronor.app.vpn.XrayVpnService;
import com.google.android.gms.internal.measurement.h4_2;

import app.widget.SavedConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RedialRestoreTask implements Function0 {
    public final XrayVpnService service;
    public final BackoffState session;
    public final boolean success;
    public final SavedConfig savedConfig;

    public RedialRestoreTask(XrayVpnService service, BackoffState session, boolean success, SavedConfig savedConfig) {
        this.service = service;
        this.session = session;
        this.success = success;
        this.savedConfig = savedConfig;
    }

    @Override
    public final Object invoke() {
        XrayVpnService xrayVpnService = this.service;
        BackoffState tunnelSession = this.session;
        boolean success = this.success;
        SavedConfig savedConfig = this.savedConfig;
        // This is an identity comparison. If a newer attempt replaced the session or a reset
        // cleared it, this stale result is dropped.
        if (xrayVpnService.redialState == tunnelSession) {
            String str = savedConfig.serverName;
            if (success) {
                if (xrayVpnService.redialState != null) {
                    xrayVpnService.redialState = null;
                    xrayVpnService.pendingRedial = null;
                    Log.i("CTVpn", "native redial restored the tunnel");
                    TunnelStatusHub.publishState(TunnelState.RUNNING);
                    try {
                        NotificationManager notificationManager = xrayVpnService.getSystemService(NotificationManager.class);
                        if (notificationManager != null) {
                            // Posting under id 1 updates any notification already shown with that
                            // id. A failure here is only logged, so the remaining recovery steps
                            // still run.
                            notificationManager.notify(1, h4_2.connected(xrayVpnService, str));
                        }
                    } catch (Exception e) {
                        Log.e("CTVpn", "could not restore the notification", e);
                    }
                    // compareAndSet makes the cleared alert show once, and only when the kill
                    // switch had actually been engaged.
                    if (xrayVpnService.killSwitchEngaged.compareAndSet(true, false)) {
                        xrayVpnService.showAlert(R.string.killswitch_cleared_title, R.string.killswitch_cleared_body);
                    }
                    xrayVpnService.getWatchdog().startWatch();
                }
            } else if (xrayVpnService.redialState != null) {
                xrayVpnService.releaseCore();
                xrayVpnService.showReconnecting(str);
                xrayVpnService.scheduleNextRedial();
            }
        }
        return Unit.INSTANCE;
    }
}
