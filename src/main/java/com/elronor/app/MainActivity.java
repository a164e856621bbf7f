/*
 * Creates one messenger in onCreate and attaches the settings, haptics, main, tunnel and bridge
 * channels to it. Every onCreate therefore builds a fresh messenger and a fresh set of channels.
 */
package com.elronor.app;

import android.app.Activity;
import android.os.Bundle;

import app.browser.MultiCallbackHandler;
import app.channel.MethodChannel;
import app.platform.AndroidSettingsChannel;
import app.platform.HapticsChannel;
import app.platform.TunnelChannel;

import io.flutter.view.b_2;

import locking.LaunchLock;

/**
 * Hosts the Flutter UI and registers every platform channel it calls on one messenger.
 */
public class MainActivity extends Activity {
    public static final LaunchLock lock = new LaunchLock();
    // The launch action (shortcut route) waiting for takeLaunchAction and its elapsedRealtime; both
    // are written only under lock.
    public static String lastMessage;
    public static long lastTimestamp;
    public b_2 messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b_2 m = new b_2(0, null);
        this.messenger = m;
        new AndroidSettingsChannel(this, m);
        new HapticsChannel(this, m);
        // The main channel's handler is MultiCallbackHandler of kind 0, holding this activity.
        new MethodChannel(m, "com.elronor.app/main").setMethodCallHandler(new MultiCallbackHandler(0, this));
        new TunnelChannel(this, m);
        com.elronor.app.bridge.BridgeChannel.register(m, this);
    }
}
