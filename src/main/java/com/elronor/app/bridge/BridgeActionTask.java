package com.elronor.app.bridge;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Binder;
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
 * Runs one bridge action picked by mode. Each mode hands a single result map to callback through
 * controller.deliver. Only an interrupted wait in mode 2 leaves without delivering.
 */
public final class BridgeActionTask implements Runnable {
    public final int mode;
    public final BridgeLauncher controller;
    public final Function1 callback;

    public BridgeActionTask(BridgeLauncher bridgeLauncher, Function1 callback, int mode) {
        this.mode = mode;
        this.controller = bridgeLauncher;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Modes: 0 builds a status snapshot, 1 starts tethering, 2 makes sure the bridge is up, 3
        // forwards getStatus, and any other value tears the bridge down and forgets pairing.
        switch (this.mode) {
            case 0:
                BridgeLauncher controller = this.controller;
                Function1 callback = this.callback;
                TetherController tetherController = controller.tetherController;
                EmptyList emptyList = EmptyList.INSTANCE;

                Object obj;
                // A failing getState call is caught and stored, not thrown. The snapshot is then
                // parsed from null, as if no bridge were bound.
                try {
                    Binder binder = BridgeConnection.localBinder;
                    IBridgeService iBridgeService = BridgeConnection.service;
                    if (iBridgeService != null) {
                        obj = iBridgeService.getState();
                    } else {
                        obj = null;
                    }
                } catch (Throwable th) {
                    obj = new Result.Failure(th);
                }

                // A null or failed reply also reaches parseKeyValues, so every key lookup below
                // must tolerate a missing entry.
                Map<String, String> manifestMap = TetherController.parseKeyValues((String) (obj instanceof Result.Failure ? null : obj));

                boolean running = Intrinsics.areEqual(manifestMap.get("running"), "1");
                // vpnBound is forced false whenever running is false, and vpnStalled below
                // inherits that through the && test.
                boolean vpnBound = running && Intrinsics.areEqual(manifestMap.get("vpnBound"), "1");

                String clientsText = manifestMap.get("clients");
                // A missing clients key leaves null here, which is reported as -1.
                Integer clients = clientsText != null ? StringsKt.toIntOrNull(clientsText) : null;

                List devices;
                // Devices are only queried while the bridge runs. Otherwise the list is empty.
                if (running) {
                    Object deviceResult;
                    try {
                        Binder binder2 = BridgeConnection.localBinder;
                        IBridgeService bridgeService = BridgeConnection.service;
                        String devicesJson = bridgeService != null ? bridgeService.getClientsJson() : null;
                        if (devicesJson != null) {
                            JSONArray array = new JSONArray(devicesJson);
                            IntRange range = RangesKt.until(0, array.length());
                            ArrayList deviceList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                            Iterator iterator = range.iterator();
                            while (((IntProgressionIterator) iterator).hasNext()) {
                                // getJSONObject throws when an element is not an object. The catch
                                // below then drops the whole list to empty, not just that entry.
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
                        deviceResult = new Result.Failure(th);
                    }
                    // Any failure while reading or parsing the device JSON yields the empty list.
                    devices = (List) (deviceResult instanceof Result.Failure ? emptyList : deviceResult);
                } else {
                    devices = emptyList;
                }

                String tunRxText = manifestMap.get("tunRx");
                // Missing traffic counters stay null and are reported as -1L.
                Long tunRx = tunRxText != null ? StringsKt.toLongOrNull(tunRxText) : null;
                String tunTxText = manifestMap.get("tunTx");
                Long tunTx = tunTxText != null ? StringsKt.toLongOrNull(tunTxText) : null;

                Object allNetworks;
                try {
                    allNetworks = ((ConnectivityManager) tetherController.connectivityManager.getValue()).getAllNetworks();
                } catch (Throwable th) {
                    allNetworks = new Result.Failure(th);
                }
                // If getAllNetworks fails, it counts as having no networks, so source stays
                // "none".
                Network[] networks = (Network[]) (allNetworks instanceof Result.Failure ? new Network[0] : allNetworks);
                // Networks with internet access, excluding VPN (4) and USB (8) transports.
                ArrayList<NetworkCapabilities> usable = new ArrayList<>();
                for (Network network : networks) {
                    NetworkCapabilities capabilities = ((ConnectivityManager) tetherController.connectivityManager.getValue())
                            .getNetworkCapabilities(network);
                    // getNetworkCapabilities can return null for a network that has gone away.
                    // Such networks are skipped.
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
                        usable.add(capabilities);
                    }
                }

                // Validated networks are tried first, then all; Wi-Fi wins over cellular.
                String source = "none";
                // The first match in either pass ends the search. If no usable network has Wi-Fi
                // or cellular transport, source stays "none".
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
                // An unreadable setting counts as 0. Only a value of exactly 1 reports USB
                // debugging as on.
                boolean usbDebugging = ((Number) (adbEnabled instanceof Result.Failure ? 0 : adbEnabled)).intValue() == 1;

                // Every key is always present. Unknown numbers are sent as -1. upstream is
                // narrowed to "tunnel", "other" or "none".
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
                BridgeLauncher controller2 = this.controller;
                Function1 callback2 = this.callback;
                TetherController tetherController2 = controller2.tetherController;
                Map result;
                // The start and the reportedOn/lastValue update happen under the controller's
                // lock. BridgeMaintenanceTask mode 0 takes the same lock when it restores a
                // running tether.
                synchronized (tetherController2) {
                    Binder binder2 = BridgeConnection.localBinder;
                    IBridgeService iBridgeService2 = BridgeConnection.service;
                    if (iBridgeService2 == null) {
                        result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "bridge_down"));
                    } else {
                        long network = VpnNetworkCheck.vpnNetworkHandle(tetherController2.context);
                        // A zero handle means no VPN network was found, and tethering is refused
                        // with vpn_down.
                        if (network == 0) {
                            result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "vpn_down"));
                        } else {
                            Object reply;
                            try {
                                reply = iBridgeService2.startTether(network);
                            } catch (Throwable th) {
                                reply = new Result.Failure(th);
                            }
                            // If the startTether call throws, the failure is logged and treated as
                            // the reply "error bridge_down".
                            Throwable failure = f8.g.a(reply);
                            if (failure != null) {
                                Log.e("CTTetherController", "startTether", failure);
                                reply = "error bridge_down";
                            }
                            String str = (String) reply;

                            // Any reply that does not start with "ok" is a failure. The text after
                            // "error " becomes the error code, with "tether_start_failed" used
                            // when nothing is left.
                            if (!str.startsWith("ok")) {
                                String error = StringsKt.trim(StringsKt.substringAfter(str, "error ", "tether_start_failed")).toString();
                                if (error.length() == 0) {
                                    error = "tether_start_failed";
                                }
                                result = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", error));
                            } else {
                                // Controller state is only updated after the bridge confirms the
                                // start.
                                tetherController2.reportedOn = true;
                                tetherController2.lastValue = network;
                                tetherController2.registerCallback();
                                NotificationManager notificationManager = (NotificationManager) tetherController2.context.getSystemService(NotificationManager.class);
                                if (notificationManager != null) {
                                    notificationManager.cancel(4203);
                                }
                                boolean serviceRunning = BridgeForegroundService.running;
                                k5_2.followTethering(tetherController2.context, true);
                                Log.i("CTTetherController", "tether running");
                                result = Collections.singletonMap("ok", Boolean.TRUE);
                            }
                        }
                    }
                }
                // The result is delivered after the lock is released.
                controller2.deliver(callback2, result);
                int state = HotspotTileService.DEFAULT_STATE;
                Context context = controller2.appContext;
                try {
                    // The tile refresh comes after delivery. Its failures are ignored because the
                    // caller already has the result.
                    TileService.requestListeningState(context, new ComponentName(context, (Class<?>) HotspotTileService.class));
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 2:
                BridgeLauncher controller3 = this.controller;
                Function1 callback3 = this.callback;
                Map response;
                // A bound bridge counts as up with no further work.
                if (BridgeConnection.isBound()) {
                    response = MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE));
                } else if (Build.VERSION.SDK_INT < 30) {
                    response = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", "unsupported"));
                } else {
                    Context context2 = controller3.appContext;
                    SharedPreferences sharedPreferences = context2.getApplicationContext().getSharedPreferences("ct_bridge", Context.MODE_PRIVATE);
                    // With a saved bridge_token, the service gets up to 2.5 s to appear before a
                    // fresh launch is tried.
                    if (sharedPreferences.contains("bridge_token")) {
                        if (BridgeConnection.service == null) {
                            // Give an already paired bridge a short while to bind.
                            BridgeConnection.bindLatch = new CountDownLatch(1);
                            CountDownLatch countDownLatch = BridgeConnection.bindLatch;
                            if (countDownLatch != null) {
                                try {
                                    countDownLatch.await(2500L, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException e) {
                                    // An interruption escapes run() unchanged, and no result is
                                    // delivered.
                                    throw rethrow(e);
                                }
                            }
                            if (BridgeConnection.service != null) {
                                controller3.deliver(callback3, MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE)));
                                return;
                            }
                        } else {
                            controller3.deliver(callback3, MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE)));
                            return;
                        }
                    }
                    // need_pair is checked before no_wifi, so an unpaired device reports need_pair
                    // even without Wi-Fi.
                    if (!controller3.prefs.getBoolean("advanced_enabled", false)) {
                        response = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", "need_pair"));
                    } else if (!controller3.isWifiConnected()) {
                        response = MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", "no_wifi"));
                    } else {
                        controller3.prepareLaunch();
                        Map launchResult = controller3.launchBridge(controller3.launchParams());
                        if (Intrinsics.areEqual(launchResult.get("ok"), Boolean.TRUE)) {
                            controller3.deliver(callback3, MapsKt.mapOf(new Pair("ok", Boolean.TRUE), new Pair("up", Boolean.TRUE)));
                            return;
                        }
                        // The launch's error value is passed through as-is and may be null.
                        controller3.deliver(callback3, MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("up", Boolean.FALSE), new Pair("error", launchResult.get("error"))));
                        return;
                    }
                }
                controller3.deliver(callback3, response);
                return;
            case 3:
                BridgeLauncher controller4 = this.controller;
                // The status is delivered before the tile is asked to refresh.
                controller4.deliver(this.callback, controller4.tetherController.getStatus());
                int state2 = HotspotTileService.DEFAULT_STATE;
                Context context3 = controller4.appContext;
                try {
                    TileService.requestListeningState(context3, new ComponentName(context3, (Class<?>) HotspotTileService.class));
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            default:
                BridgeLauncher controller5 = this.controller;
                Function1 callback4 = this.callback;

                try {
                    // The status result is discarded, and any failure is ignored so teardown
                    // continues.
                    controller5.tetherController.getStatus();
                } catch (Throwable ignored) {
                }

                Binder binder3 = BridgeConnection.localBinder;
                IInterface bridgeService3 = BridgeConnection.service;
                IBinder bridgeBinder;
                // The binder is captured before disconnect, and only if the service is present and
                // still bound, so it can be waited on afterwards.
                if (bridgeService3 == null || (bridgeBinder = bridgeService3.asBinder()) == null || !BridgeConnection.isBound()) {
                    bridgeBinder = null;
                }

                try {
                    Context context4 = controller5.appContext;
                    BridgeConnection.disconnect(context4, true);
                } catch (Throwable ignored) {
                }
                // With a live binder, the wait covers teardown. Otherwise, when
                // hasWriteSecureSettings allows, the saved ADB settings are restored here
                // directly.
                if (bridgeBinder != null) {
                    BridgeLauncher.waitForBinderExit(bridgeBinder);
                } else if (controller5.hasWriteSecureSettings()) {
                    controller5.restoreAdbWifi(true);
                    String parseToggle = BridgeLauncher.parseToggle(controller5.prefs.getString("adb_usb_prior", null));
                    // adb_enabled is only written when the saved prior value differs from the
                    // current one. A null toggle leaves it untouched.
                    if (parseToggle != null && !Intrinsics.areEqual(String.valueOf(controller5.readAdbEnabled()), parseToggle)) {
                        try {
                            Settings.Global.putString(controller5.appContext.getContentResolver(), "adb_enabled", parseToggle);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                controller5.mainHandler.post(new BridgeMaintenanceTask(controller5, 1));
                Context context5 = controller5.appContext;
                NotificationManager notificationManager2 = (NotificationManager) context5.getSystemService(NotificationManager.class);
                if (notificationManager2 != null) {
                    notificationManager2.cancel(4202);
                    notificationManager2.cancel(4203);
                    notificationManager2.cancel(4204);
                }
                // Forget the pairing and the saved ADB settings.
                controller5.prefs.edit().putBoolean("advanced_enabled", false).remove("adbkey").remove("adb_wifi_prior").remove("adb_usb_prior").remove("last_pairing_result").apply();
                // The in-memory client is cleared together with the stored adbkey.
                controller5.adbKeyClient = null;
                // Teardown always reports ok, because each failing step above is caught and
                // skipped.
                Map result2 = Collections.singletonMap("ok", Boolean.TRUE);
                controller5.deliver(callback4, result2);
                return;
        }
    }

    // Lets a checked exception escape run() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown as-is. The
        // RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
