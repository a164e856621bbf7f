/*
 * Handles the reply action of the pairing notification. It reads the typed code from the
 * RemoteInput results, keeps the broadcast open with goAsync, and runs pairing on the launcher's
 * executor.
 */
package com.elronor.app.bridge;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Takes the pairing code typed into notification 4204 and pairs off the main thread. */
public final class BridgePairReceiver extends BroadcastReceiver {
    public static final String KEY_CODE = "code";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle input = RemoteInput.getResultsFromIntent(intent);
        CharSequence code = input != null ? input.getCharSequence(KEY_CODE) : null;
        PendingResult pending = goAsync();
        Context appContext = context.getApplicationContext();
        BridgeLauncher launcher = BridgeLauncher.get(appContext);
        launcher.executor.execute(() -> {
            // A missing results bundle or code still produces a failure map, so the
            // BridgeResultHandler holding the pending result runs in every case.
            Map reply = code != null ? launcher.pair(code.toString().trim())
                    : MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "failed"));
            new BridgeResultHandler(launcher, appContext, new BridgeAction(0, pending), 0).invoke(reply);
        });
    }
}
