/*
 * Runs in a separate process started by app_process. It builds a TetherState and exposes it
 * through the IBridgeService binder, and it keeps pushing that binder to the app's content
 * provider until it is retired. main prepares a looper and borrows the system context, then serve
 * creates the host and schedules the bind loop. Each binder call forwards to the shared
 * TetherState. setEnabled ends the process: it stops tethering, optionally writes back the ADB
 * toggles passed on the command line, stops the bind loop and runs the exit action on its own
 * thread.
 */
package com.elronor.app.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import org.json.JSONException;

/**
 * The bridge host. app_process runs it as shell (which may use the test-network and tethering APIs); it serves
 * IBridgeService from a TetherState and hands its binder with the launch token to the app's BridgeBindProvider.
 */
public final class BridgeHost extends IBridgeService.Stub {
    /**
     * Authority that the bind loop calls with method "bind"; the app-side provider has to answer
     * on this exact URI.
     */
    public static final Uri BIND_URI = Uri.parse("content://com.elronor.app.bridge");

    public final TetherState state;
    private final Context context;
    private final String[] args;
    private final Runnable exit;
    /**
     * Single thread that drives the repeated bind; setEnabled shuts it down with shutdownNow, so
     * no bind is scheduled after retirement.
     */
    private final ScheduledExecutorService binds = Executors.newSingleThreadScheduledExecutor(new BridgeThreadFactory(0));

    private BridgeHost(Context context, String[] args, Runnable exit) {
        this.state = new TetherState(context, "ct-bridge-host");
        this.context = context;
        this.args = args;
        this.exit = exit;
    }

    /** app_process entry: the token, then the adb_wifi_enabled and adb_enabled values to restore on retire. */
    public static void main(String[] args) throws Exception {
        Looper.prepareMainLooper();
        // A process started by app_process has no application of its own, so the system context is
        // fetched reflectively from ActivityThread.systemMain.
        Object thread = Class.forName("android.app.ActivityThread").getMethod("systemMain").invoke(null);
        Context context = (Context) thread.getClass().getMethod("getSystemContext").invoke(thread);
        // The identity export passes the binder out unchanged; the hook lets another caller wrap
        // it before it leaves the process.
        serve(context, args, () -> System.exit(0), binder -> binder);
        // Blocks the main thread for good; only the exit action run by setEnabled ends the
        // process.
        Looper.loop();
    }

    /** Starts serving; exit ends the process and export is the binder as it leaves the process. */
    public static BridgeHost serve(Context context, String[] args, Runnable exit, UnaryOperator<IBinder> export) {
        BridgeHost host = new BridgeHost(context, args, exit);
        Bundle extras = new Bundle();
        // One Bundle holding the exported binder is built once and reused for every bind call.
        extras.putBinder("binder", export.apply(host));
        // Bound again every second, so a restarted app process finds the host; the app ignores repeats.
        host.binds.scheduleWithFixedDelay(() -> {
            try {
                // args[0] is the token from launchParams, sent as the call's string argument; any
                // failure is only logged, and the next attempt follows a second later.
                context.getContentResolver().call(BIND_URI, "bind", args[0], extras);
            } catch (Throwable error) {
                Log.w("CTBridgeHost", "bind to the app failed", error);
            }
        }, 0, 1, TimeUnit.SECONDS);
        return host;
    }

    @Override
    public String getState() {
        return state.status();
    }

    @Override
    public String getClientsJson() {
        try {
            return state.clientsJson();
        } catch (JSONException e) {
            // A JSON failure becomes an empty array instead of an exception across the binder.
            return "[]";
        }
    }

    @Override
    public String startTether(long network) {
        return state.start(network);
    }

    @Override
    public String getLastError() {
        return state.stop();
    }

    @Override
    public void setTimeoutMillis(long network) {
        state.setVpnNetwork(network);
    }

    @Override
    public int getContractVersion() {
        return 5;
    }

    @Override
    public void setEnabled(boolean restore) {
        // Tethering is stopped before the settings are touched or the process exits.
        if (state.running) {
            state.stop();
        }
        if (restore) {
            String[] names = {"adb_wifi_enabled", "adb_enabled"};
            for (int i = 0; i < names.length; i++) {
                // args[1] holds the prior adb_wifi_enabled and args[2] the prior adb_enabled, and
                // parseToggle accepts only "0" or "1". A "-" placeholder from launchParams or a
                // missing argument therefore leaves that setting alone. For example, args {token,
                // "1", "-"} sets adb_wifi_enabled to 1 and leaves adb_enabled untouched.
                String prior = args.length > i + 1 ? BridgeLauncher.parseToggle(args[i + 1]) : null;
                if (prior != null) {
                    Settings.Global.putString(context.getContentResolver(), names[i], prior);
                }
            }
        }
        binds.shutdownNow();
        // Exits after this call has replied.
        new Thread(exit, "ct-bridge-exit").start();
    }
}
