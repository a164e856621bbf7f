// Stand-in for Firebase's WakeLockHolder (messaging.BridgeContext).
package messaging;

import android.content.Intent;

public final class BridgeContext {
    static final String EXTRA_WAKEFUL_INTENT = "com.google.firebase.iid.WakeLockHolder.wakefulintent";

    private BridgeContext() {
    }

    /** completeWakefulIntent: a wakeful intent drops its mark (no wake lock is held in this host). */
    public static void completeIntent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_WAKEFUL_INTENT, false)) {
            intent.removeExtra(EXTRA_WAKEFUL_INTENT);
        }
    }
}
