/*
 * Handles the result of an asynchronous call as a one-argument function, with kind choosing the
 * job. Kind 0 takes a pairing reply map, stores the outcome in the BridgeLauncher's preferences,
 * updates notifications, then runs a follow-up BridgeAction. Any other kind passes a boolean, with
 * the backoff state and saved config, to a RedialRestoreTask on the XrayVpnService's worker.
 */
package com.elronor.app.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.elronor.app.R;
import com.elronor.app.vpn.XrayVpnService;
import app.tunnel.BackoffState;
import app.tunnel.RedialRestoreTask;
import app.widget.SavedConfig;

import notifications.NotificationHelper;

import java.util.Map;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BridgeResultHandler implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind comes last here but decides how first, second and third are cast in invoke.
     */
    public BridgeResultHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        String result;
        Object third = this.third;
        switch (this.kind) {
            case 0:
                Object pairing = this.first;
                Object context = this.second;
                Map map = (Map) arg;
                map.getClass();
                // Only Boolean TRUE under "ok" counts as success; a missing key or the string
                // "true" counts as failure.
                boolean ok = Intrinsics.areEqual(map.get("ok"), Boolean.TRUE);
                Object error = map.get("error");
                String errorCode = error instanceof String ? (String) error : null;
                if (ok) {
                    result = "ok";
                } else {
                    // Unknown, null or non-string error codes collapse to failed; a reply of ok
                    // false with error "timeout" stores failed.
                    result = "wrong_code".equals(errorCode) ? "wrong_code" : "no_pairing_service".equals(errorCode) ? "no_pairing_service" : "failed";
                }
                result.getClass();
                ((BridgeLauncher) pairing).prefs.edit().putString("last_pairing_result", result).apply();
                if (ok) {
                    // On success the notification with id 4204 is cancelled; on failure a message
                    // chosen by the result code is shown instead.
                    NotificationManager notificationManager = ((Context) context).getSystemService(NotificationManager.class);
                    if (notificationManager != null) {
                        notificationManager.cancel(4204);
                    }
                } else {
                    int messageId = R.string.pairNotifFailed;
                    if (result.equals("wrong_code")) {
                        messageId = R.string.pairNotifWrongCode;
                    } else if (result.equals("no_pairing_service")) {
                        messageId = R.string.pairNotifNoService;
                    }
                    String message = ((Context) context).getString(messageId);
                    message.getClass();
                    NotificationHelper.showMessage((Context) context, message);
                }
                Log.i("CTPairReply", "pairing via notification: ".concat(result));
                ((BridgeAction) third).invoke();
                break;
            default:
                Object vpnService = this.first;
                Object backoff = this.second;
                boolean booleanValue = ((Boolean) arg).booleanValue();
                ((XrayVpnService) vpnService).runOnWorker(new RedialRestoreTask((XrayVpnService) vpnService, (BackoffState) backoff, booleanValue, (SavedConfig) third));
                break;
        }
        return Unit.INSTANCE;
    }
}
