/*
 * Runs one bridge or tethering request chosen by mode and passes the resulting map to
 * BridgeLauncher.deliver together with the stored callback. Mode 0 builds a status snapshot from
 * four sources: the bridge service's key-value state, its client JSON, the device's networks and
 * the ADB setting. Mode 1 starts tethering over the current VPN network, mode 2 makes sure the
 * bridge is bound or launched, and mode 3 reports the tether controller's status. Any other mode
 * tears the bridge down and clears its pairing. Errors thrown by bridge and system calls are
 * turned into fallback values instead of escaping, and modes 1 and 3 also ask the quick-settings
 * tile to refresh.
 */
package com.elronor.app.bridge;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.google.android.gms.internal.measurement.k5_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance carries one request. run() may block, because mode 2 can wait up to 2.5 s for a
 * bind and then launch the bridge.
 */
public final class BridgeActionTask implements Runnable {
    /**
     * Selects the branch in run(): 0 is status, 1 starts tethering, 2 ensures the bridge is up, 3
     * is tether status, and anything else is teardown.
     */
    public final int mode;
    public final BridgeLauncher controller;
    /**
     * Receives the result map. It is never invoked directly here; it is always handed to
     * controller.deliver.
     */
    public final Function1 callback;

    public BridgeActionTask(BridgeLauncher bridgeLauncher, Function1 callback, int mode) {
        this.mode = mode;
        this.controller = bridgeLauncher;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BridgeLauncher controller = this.controller;
                Function1 callback = this.callback;
                TetherController tetherController = controller.tetherController;
                EmptyList emptyList = EmptyList.INSTANCE;

                // Holds the raw state string, or null when no service is bound, or a
                // Result.Failure when the call threw. The cast below turns a failure into null.
                Object stateReply;
                try {
                    IBridgeService iBridgeService = BridgeConnection.service;
                    if (iBridgeService != null) {
                        stateReply = iBridgeService.getState();
                    } else {
                        stateReply = null;
                    }
                } catch (Throwable th) {
                    stateReply = new Result.Failure(th);
                }

                // A null or failed reply also reaches parseKeyValues, so every key lookup below
                // must tolerate a missing entry.
                Map<String, String> manifestMap = TetherController.parseKeyValues((String) (stateReply instanceof Result.Failure ? null : stateReply));

                // A flag is true only for the exact string "1". Any other value or a missing key
                // reads as false, and vpnBound also requires running.
                boolean running = Intrinsics.areEqual(manifestMap.get("running"), "1");
                boolean vpnBound = running && Intrinsics.areEqual(manifestMap.get("vpnBound"), "1");

                String clientsText = manifestMap.get("clients");
                // A missing or non-numeric client count becomes null here and is reported as -1.
                Integer clients = clientsText != null ? StringsKt.toIntOrNull(clientsText) : null;

                List devices;
                // The client list is only fetched while the bridge reports running; otherwise
                // devices stays empty.
                if (running) {
                    Object deviceResult;
                    try {
                        IBridgeService bridgeService = BridgeConnection.service;
                        String devicesJson = bridgeService != null ? bridgeService.getClientsJson() : null;
                        if (devicesJson != null) {
                            JSONArray array = new JSONArray(devicesJson);
                            IntRange range = RangesKt.until(0, array.length());
                            // Pre-sizes the list to the JSON array length. Each element becomes a
                            // map with name, ip and mac keys.
                            ArrayList deviceList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                            Iterator iterator = range.iterator();
                            while (((IntProgressionIterator) iterator).hasNext()) {
                                JSONObject device = array.getJSONObject(((IntProgressionIterator) iterator).nextInt());
                                // Empty fields are reported as null.
                                String deviceName = device.optString("name");
                                if (deviceName.length() <= 0) {
                                    deviceName = null;
                                }
                                String ip = device.optString("ip");
                                if (ip.length() <= 0) {
                                    ip = null;
                                }
                                String mac = device.optString("mac");
                                if (mac.length() <= 0) {
                                    mac = null;
                                }
                                deviceList.add(MapsKt.mapOf(new Pair("name", deviceName), new Pair("ip", ip), new Pair("mac", mac)));
                            }
                            deviceResult = deviceList;
                        } else {
                            deviceResult = emptyList;
                        }
                    } catch (Throwable th) {
                        // Any error, including one malformed element, discards the whole list, so
                        // devices becomes empty rather than partial.
                        deviceResult = new Result.Failure(th);
                    }
                    devices = (List) (deviceResult instanceof Result.Failure ? emptyList : deviceResult);
                } else {
                    devices = emptyList;
                }

                String tunRxText = manifestMap.get("tunRx");
                // Traffic counters are parsed as Long. Missing or unparsable values are reported
                // as -1.
                Long tunRx = tunRxText != null ? StringsKt.toLongOrNull(tunRxText) : null;
                String tunTxText = manifestMap.get("tunTx");
                Long tunTx = tunTxText != null ? StringsKt.toLongOrNull(tunTxText) : null;

                Object allNetworks;
                try {
                    allNetworks = ((ConnectivityManager) tetherController.connectivityManager.getValue()).getAllNetworks();
                } catch (Throwable th) {
                    allNetworks = new Result.Failure(th);
                }
                // If listing networks throws, an empty array is used, and source then stays none.
                Network[] networks = (Network[]) (allNetworks instanceof Result.Failure ? new Network[0] : allNetworks);
                // Networks with internet access, excluding VPN (4) and USB (8) transports.
                ArrayList<NetworkCapabilities> usable = new ArrayList<>();
                for (Network network : networks) {
                    NetworkCapabilities capabilities = ((ConnectivityManager) tetherController.connectivityManager.getValue())
                            .getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                        usable.add(capabilities);
                    }
                }

                // Validated networks are tried first, then all; Wi-Fi wins over cellular.
                String source = "none";
                // Runs two passes, validated networks first. Example: a validated cellular network
                // plus an unvalidated Wi-Fi network gives cell, because the first pass already
                // finds cellular. A single unvalidated Wi-Fi network gives wifi on the second
                // pass, and no match in either pass leaves none.
                Iterator passes = CollectionsKt.listOf(new Boolean[]{Boolean.TRUE, Boolean.FALSE}).iterator();
                search:
                while (passes.hasNext()) {
                    boolean validatedOnly = (Boolean) passes.next();
                    ArrayList<NetworkCapabilities> candidates = new ArrayList<>();
                    for (NetworkCapabilities capabilities : usable) {
                        if (validatedOnly && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            continue;
                        }
                        candidates.add(capabilities);
                    }
                    for (NetworkCapabilities capabilities : candidates) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            source = "wifi";
                            break search;
                        }
                    }
                    for (NetworkCapabilities capabilities : candidates) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            source = "cell";
                            break search;
                        }
                    }
                }

                Object adbEnabled;
                try {
                    adbEnabled = Settings.Global.getInt(tetherController.context.getContentResolver(), "adb_enabled", 0);
                } catch (Throwable th) {
                    adbEnabled = new Result.Failure(th);
                }
                // adb_enabled counts as on only when it equals 1. A read failure falls back to 0,
                // so usbDebugging is false.
                boolean usbDebugging = ((Number) (adbEnabled instanceof Result.Failure ? 0 : adbEnabled)).intValue() == 1;

                // ok is true even when the bridge is unreachable; the missing values then show as
                // false, none or -1. vpnStalled needs vpnBound plus tunnel=stalled, and upstream
                // is narrowed to tunnel, other or none.
                controller.deliver(callback, MapsKt.mapOf(
                        new Pair("ok", Boolean.TRUE),
                        new Pair("running", Boolean.valueOf(running)),
                        new Pair("vpnBound", Boolean.valueOf(vpnBound)),
                        new Pair("vpnStalled", Boolean.valueOf(vpnBound && Intrinsics.areEqual(manifestMap.get("tunnel"), "stalled"))),
                        new Pair("hotspotOn", Boolean.valueOf(Intrinsics.areEqual(manifestMap.get("hotspot"), "1"))),
                        new Pair("upstream", Intrinsics.areEqual(manifestMap.get("upstream"), "tunnel") ? "tunnel" : Intrinsics.areEqual(manifestMap.get("upstream"), "other") ? "other" : "none"),
                        new Pair("clients", clients != null ? clients : -1),
                        new Pair("devices", devices),
                        new Pair("tunRx", tunRx != null ? tunRx : -1L),
                        new Pair("tunTx", tunTx != null ? tunTx : -1L),
                        new Pair("source", source),
                        new Pair("usbDebugging", Boolean.valueOf(usbDebugging))
                ));
                return;
            case 1:
                Map result;
                // Locks the tether controller, so the start sequence does not interleave with
                // BridgeMaintenanceTask mode 0, which takes the same lock. deliver runs after the
                // lock is released.
                synchronized (this.controller.tetherController) {
                    IBridgeService iBridgeService2 = BridgeConnection.service;
                    if (iBridgeService2 == null) {
                        result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "bridge_down"));
                    } else {
                        // A zero handle means no VPN network was found, so the request is refused
                        // with vpn_down before the bridge is called.
                        long network = VpnNetworkCheck.vpnNetworkHandle(this.controller.tetherController.context);
                        if (network == 0) {
                            result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "vpn_down"));
                        } else {
                            Object reply;
                            try {
                                reply = iBridgeService2.startTether(network);
                            } catch (Throwable th) {
                                reply = new Result.Failure(th);
                            }
                            // When f8.g.a returns a throwable for the reply, it is logged and the
                            // reply becomes an error string. The parsing below then sees the same
                            // shape as a bridge-reported error.
                            Throwable failure = f8.g.a(reply);
                            if (failure != null) {
                                Log.e("CTTetherController", "startTether", failure);
                                reply = "error bridge_down";
                            }
                            String replyText = (String) reply;

                            // Any reply not starting with ok is an error. For example, "error
                            // no_upstream" gives no_upstream. "busy" has no "error " marker and
                            // gives tether_start_failed, and "error " trims to empty, which also
                            // gives tether_start_failed.
                            if (!replyText.startsWith("ok")) {
                                String error = StringsKt.trim(StringsKt.substringAfter(replyText, "error ", "tether_start_failed")).toString();
                                if (error.length() == 0) {
                                    error = "tether_start_failed";
                                }
                                result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", error));
                            } else {
                                // On success the controller is marked on and remembers the VPN
                                // network handle before its callback is registered. Then
                                // notification 4203 is cancelled.
                                this.controller.tetherController.reportedOn = true;
                                this.controller.tetherController.lastValue = network;
                                this.controller.tetherController.registerCallback();
                                NotificationManager notificationManager = this.controller.tetherController.context.getSystemService(NotificationManager.class);
                                if (notificationManager != null) {
                                    notificationManager.cancel(4203);
                                }
                                k5_2.followTethering(this.controller.tetherController.context, true);
                                Log.i("CTTetherController", "tether running");
                                result = Collections.singletonMap("ok", Boolean.TRUE);
                            }
                        }
                    }
                }
                // The result is delivered before the tile refresh, and a tile failure is swallowed
                // so it cannot change the reply.
                this.controller.deliver(this.callback, result);
                Context context = this.controller.appContext;
                try {
                    TileService.requestListeningState(context, new ComponentName(context, HotspotTileService.class));
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 2:
                Map response;
                // If already bound, the bridge is reported up with no waiting or launching.
                if (BridgeConnection.isBound()) {
                    response = MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    response = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", "unsupported"));
                } else {
                    SharedPreferences sharedPreferences = this.controller.appContext.getApplicationContext().getSharedPreferences("ct_bridge", Context.MODE_PRIVATE);
                    // A stored bridge_token marks an earlier pairing; only then does the code wait
                    // for the existing bridge.
                    if (sharedPreferences.contains("bridge_token")) {
                        if (BridgeConnection.service == null) {
                            // Give an already paired bridge a short while to bind.
                            BridgeConnection.bindLatch = new CountDownLatch(1);
                            CountDownLatch countDownLatch = BridgeConnection.bindLatch;
                            if (countDownLatch != null) {
                                try {
                                    // The latch is replaced just before waiting, so each call
                                    // waits on a fresh count. A timeout is not an error; the
                                    // service is simply checked again afterwards.
                                    countDownLatch.await(2500L, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException e) {
                                    // An interrupt is rethrown through rethrow, so no reply is
                                    // delivered on that path.
                                    throw rethrow(e);
                                }
                            }
                            // If the service is still missing, control falls through to the launch
                            // checks below, as if unpaired.
                            if (BridgeConnection.service != null) {
                                this.controller.deliver(this.callback, MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE)));
                                return;
                            }
                        } else {
                            this.controller.deliver(this.callback, MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE)));
                            return;
                        }
                    }
                    // Launching needs the advanced option and a Wi-Fi connection; each missing
                    // prerequisite gives its own error code.
                    if (!this.controller.prefs.getBoolean("advanced_enabled", false)) {
                        response = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", "need_pair"));
                    } else if (!this.controller.isWifiConnected()) {
                        response = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", "no_wifi"));
                    } else {
                        this.controller.prepareLaunch();
                        // prepareLaunch runs before the launch parameters are built. A failed
                        // launch passes its error value through unchanged, which may be null.
                        Map launchResult = this.controller.launchBridge(this.controller.launchParams());
                        if (Intrinsics.areEqual(launchResult.get("ok"), Boolean.TRUE)) {
                            this.controller.deliver(this.callback, MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE)));
                            return;
                        }
                        this.controller.deliver(this.callback, MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", launchResult.get("error"))));
                        return;
                    }
                }
                this.controller.deliver(this.callback, response);
                return;
            case 3:
                // Reports the controller's current status, then asks the tile to refresh, ignoring
                // any failure.
                this.controller.deliver(this.callback, this.controller.tetherController.getStatus());
                try {
                    TileService.requestListeningState(this.controller.appContext, new ComponentName(this.controller.appContext, HotspotTileService.class));
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            default:
                try {
                    // The status result is discarded and its errors are ignored, so teardown
                    // carries on either way.
                    this.controller.tetherController.getStatus();
                } catch (Throwable ignored) {
                }

                IInterface bridgeService = BridgeConnection.service;
                IBinder bridgeBinder;
                // The binder is captured before disconnecting, and only while the connection is
                // bound, so something remains to wait on afterwards.
                if (bridgeService == null || (bridgeBinder = bridgeService.asBinder()) == null || !BridgeConnection.isBound()) {
                    bridgeBinder = null;
                }

                try {
                    BridgeConnection.disconnect(this.controller.appContext, true);
                } catch (Throwable ignored) {
                }
                // With a live binder, the code waits for it to exit. Otherwise, if secure settings
                // are writable, it calls restoreAdbWifi(true) and puts adb_enabled back to the
                // saved value when that differs from the current one.
                if (bridgeBinder != null) {
                    BridgeLauncher.waitForBinderExit(bridgeBinder);
                } else if (this.controller.hasWriteSecureSettings()) {
                    this.controller.restoreAdbWifi(true);
                    // This must run before the preference edit below removes adb_usb_prior. When
                    // parseToggle returns null, the setting is left alone.
                    String parseToggle = BridgeLauncher.parseToggle(this.controller.prefs.getString("adb_usb_prior", null));
                    if (parseToggle != null && !Intrinsics.areEqual(String.valueOf(this.controller.readAdbEnabled()), parseToggle)) {
                        try {
                            Settings.Global.putString(this.controller.appContext.getContentResolver(), "adb_enabled", parseToggle);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // Posts BridgeMaintenanceTask mode 1 to the main handler, then cancels
                // notifications 4202, 4203 and 4204.
                this.controller.mainHandler.post(new BridgeMaintenanceTask(this.controller, 1));
                NotificationManager notificationManager = this.controller.appContext.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.cancel(4202);
                    notificationManager.cancel(4203);
                    notificationManager.cancel(4204);
                }
                // Forget the pairing and the saved ADB settings.
                this.controller.prefs.edit().putBoolean("advanced_enabled", false).remove("adbkey").remove("adb_wifi_prior").remove("adb_usb_prior").remove("last_pairing_result").apply();
                // The cached adbKeyClient is cleared along with the stored adbkey, so neither copy
                // remains.
                this.controller.adbKeyClient = null;
                this.controller.deliver(this.callback, Collections.singletonMap("ok", Boolean.TRUE));
                return;
        }
    }

    // Lets a checked exception escape run() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
