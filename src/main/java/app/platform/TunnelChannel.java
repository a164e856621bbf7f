/*
 * Binds a method channel and a status event channel on the given messenger, then routes each
 * method call by name. start writes the chosen tunnel to the ct_last_tunnel preferences and
 * launches it through TunnelLauncher; stop and the two core signals become intents to
 * XrayVpnService. delay, traffic, totalBytes and installedApps each run on a new thread, and their
 * reply is posted back through mainHandler.
 */
package app.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.elronor.app.MainActivity;
import com.elronor.app.bridge.BridgeAction;
import com.elronor.app.vpn.XrayVpnService;
import com.google.android.gms.internal.measurement.TunnelStatusStream;

import app.channel.EventChannel;
import app.channel.MethodCall;
import app.channel.MethodCallHandler;
import app.channel.MethodChannel;
import app.channel.MethodResult;
import app.tunnel.ProbeRace;
import app.tunnel.StatsProbe;
import app.tunnel.SuccessDelivery;
import app.tunnel.TrafficCounter;
import app.widget.TunnelLauncher;

import apps.ContextHolder;

import io.flutter.view.b_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.json.JSONArray;

/**
 * Answers the tunnel channel: starts and signals XrayVpnService, measures delay, reads traffic and
 * lists the installed apps; its status stream follows TunnelStatusHub. Blocking work runs on its
 * own thread and the reply is posted to the main thread.
 */
public final class TunnelChannel implements MethodCallHandler {
    public final MethodChannel channel;
    public final Activity activity;
    /**
     * Main-looper handler shared by the status stream and every background reply.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final TunnelStatusStream statusStream = new TunnelStatusStream(this.mainHandler);

    public TunnelChannel(MainActivity mainActivity, b_2 messenger) {
        this.activity = mainActivity;
        this.channel = new MethodChannel(messenger, "com.elronor.app/tunnel");
        this.channel.setMethodCallHandler(this);
        new EventChannel(messenger, "com.elronor.app/tunnel_status").setStreamHandler(this.statusStream);
    }

    @Override
    public final void onMethodCall(MethodCall call, final MethodResult result) {
        switch (call.method) {
            // Replies false after asking for VPN consent (Dart starts again once it is given), true
            // once the tunnel is saved for the widgets, tile and restarts, and the service started.
            case "start": {
                // prepare returns an Intent only while VPN consent has not been granted; null
                // means the service may start now.
                Intent consent = VpnService.prepare(this.activity);
                if (consent != null) {
                    this.activity.startActivityForResult(consent, 1);
                    // The reply goes out at once, before the user answers the consent dialog.
                    result.success(false);
                    return;
                }
                String config = call.argument("config");
                String serverName = call.argument("serverName");
                List<String> apps = call.argument("disallowedApps");
                // A missing disallowedApps list becomes an empty one; it is copied into an
                // ArrayList because the launcher's intent extra takes one.
                ArrayList<String> disallowedApps = apps == null ? new ArrayList<>() : new ArrayList<>(apps);
                // Boolean.TRUE.equals turns a missing or null killSwitch into false instead of
                // failing on unboxing.
                boolean killSwitch = Boolean.TRUE.equals(call.argument("killSwitch"));
                // apply writes asynchronously; the app list is stored as a JSON array string,
                // because preferences hold no lists.
                this.activity.getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE).edit().putString("blob", config).putString("serverName", serverName).putString("countryCode", (String) call.argument("countryCode")).putString("disallowedApps", new JSONArray(disallowedApps).toString()).putBoolean("killSwitch", killSwitch).apply();
                // The native flag also defaults to false when absent; the saved-tunnel path in
                // TunnelLauncher always passes false.
                TunnelLauncher.start(this.activity, config, serverName, disallowedApps, killSwitch, Boolean.TRUE.equals(call.argument("native")));
                result.success(true);
                return;
            }
            case "stop":
                sendToService("com.elronor.app.vpn.STOP", result);
                return;
            case "coreStalled":
                sendToService("com.elronor.app.vpn.CORE_STALLED", result);
                return;
            case "guardCleared":
                sendToService("com.elronor.app.vpn.GUARD_CLEARED", result);
                return;
            // Replies the fastest probe's delay in ms, or the error "measure_failed".
            case "delay":
                // ProbeRace races the probe urls through a StatsProbe of kind 1 on the active
                // core; the outcome and the result are dispatched on the main thread.
                new Thread(() -> this.mainHandler.post(new ResultDispatcher(ProbeRace.raceProbes(ProbeRace.probeUrls, new StatsProbe(XrayVpnService.activeCore, 1)), result))).start();
                return;
            // traffic replies the running totals {uplink, downlink}; totalBytes their sum.
            case "traffic":
            case "totalBytes": {
                // Decided before the thread starts, so the lambda captures a fixed flag.
                final boolean total = call.method.equals("totalBytes");
                new Thread(() -> {
                    // The sample holds uplink first and downlink second, read through a StatsProbe
                    // of kind 2.
                    Pair totals = TrafficCounter.INSTANCE.sample(XrayVpnService.activeCore, new StatsProbe(XrayVpnService.activeCore, 2));
                    if (total) {
                        // Replies the sum as a long; for example, 1200 up plus 3400 down replies
                        // 4600.
                        this.mainHandler.post(new SuccessDelivery(result::success, ((Number) totals.getFirst()).longValue() + ((Number) totals.getSecond()).longValue()));
                    } else {
                        this.mainHandler.post(new ResultDispatcher(result, MapsKt.mapOf(new Pair[]{new Pair("uplink", totals.getFirst()), new Pair("downlink", totals.getSecond())})));
                    }
                }).start();
                return;
            }
            // The launcher apps other than this one, each {package, label, isSystem}.
            case "installedApps":
                // The lister gets the application context rather than the activity.
                new Thread(() -> this.mainHandler.post(new ResultDispatcher(result, new BridgeAction(2, new ContextHolder(this.activity.getApplicationContext())).invoke()))).start();
                return;
            default:
                result.notImplemented();
                return;
        }
    }

    /**
     * Replies null as soon as the intent is handed to startService; the service acts on it later,
     * so success only means the request was sent.
     */
    public final void sendToService(String action, MethodResult result) {
        this.activity.startService(new Intent(this.activity, XrayVpnService.class).setAction(action));
        result.success(null);
    }
}
