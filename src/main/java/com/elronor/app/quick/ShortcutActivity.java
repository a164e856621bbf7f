package com.elronor.app.quick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.k5_2;

import app.widget.TunnelLauncher;
import app.widget.WidgetAction;

/**
 * Long-press shortcuts, routed by the incoming intent's action: the connect shortcut fires the
 * one-tap connect through {@link TunnelLauncher}; every other shortcut opens a screen of the app.
 */
public final class ShortcutActivity extends Activity {

    public static final int NONE = 0;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        Context ctx = getApplicationContext();
        Intent in = getIntent();
        String action = null;
        if (in != null) action = in.getAction();
        if (action != null) {
            // Each known shortcut action maps to exactly one call; an unrecognised action and a
            // missing action both end in k5_2.openApp with null.
            switch (action) {
                case "com.elronor.app.shortcut.SERVERS": k5_2.openApp(ctx, "servers"); break;
                case "com.elronor.app.shortcut.BEST":    k5_2.openApp(ctx, "best"); break;
                case "com.elronor.app.shortcut.HOTSPOT": k5_2.openApp(ctx, "hotspot"); break;
                // Only the connect shortcut goes through TunnelLauncher, with the application context
                // rather than this short-lived activity.
                case "com.elronor.app.shortcut.CONNECT": TunnelLauncher.toggle(ctx, new WidgetAction(ctx)); break;
                default:                                     k5_2.openApp(ctx, null); break;
            }
        } else {
            k5_2.openApp(ctx, null);
        }
        // Every branch reaches finish(), so this activity never stays on screen.
        finish();
    }
}
