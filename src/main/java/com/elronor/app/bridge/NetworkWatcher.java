/*
 * Receives connectivity callbacks and routes each to the target's own handling by kind. For
 * TetherController, a usable network cancels any pending retry and applies its handle, while
 * losing the applied network resets it to 0 and schedules a retry after 4 seconds. For
 * TetherState, losing the pinned VPN clears the pin and unpins the native forwarder. For
 * TetherSession, capabilities are read into a list and work is posted to the session's handler, so
 * session state changes on that handler's thread.
 */
package com.elronor.app.bridge;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import executor.TaskDispatcher;
import netinfo.NetworkCapsReader;
import tether.TetherSession;

/**
 * Kind 0 tracks TetherController, kind 1 tracks TetherState's pinned VPN, and kind 2 or other kinds
 * serve TetherSession. Callbacks a kind doesn't handle fall through to super.
 */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    /**
     * A target that doesn't match kind fails with ClassCastException at the first callback that
     * kind handles.
     */
    public final int kind;
    public final Object target;

    public NetworkWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onAvailable(Network network) {
        switch (this.kind) {
            case 2:
                TetherSession tetherSession = (TetherSession) this.target;
                // Capabilities are read on the callback thread and only the resulting list is
                // posted, with TaskDispatcher kind 9, to the session handler.
                ArrayList capabilityList = NetworkCapsReader.readCapabilities(((ConnectivityManager) tetherSession.connectivity.manager).getNetworkCapabilities(network));
                TaskDispatcher taskDispatcher = new TaskDispatcher(9, tetherSession, capabilityList);
                tetherSession.handler.post(taskDispatcher);
                return;
            default:
                super.onAvailable(network);
                return;
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (this.kind) {
            case 0:
                network.getClass();
                networkCapabilities.getClass();
                TetherController bridgeState = (TetherController) this.target;
                // Acts only while reportedOn is set and VpnNetworkCheck.isUsable accepts the
                // capabilities; otherwise the callback does nothing.
                if (bridgeState.reportedOn && VpnNetworkCheck.isUsable(networkCapabilities)) {
                    Future future = bridgeState.scheduledRetry;
                    if (future != null) {
                        // cancel(false) stops a retry still waiting but lets one already running
                        // finish.
                        future.cancel(false);
                    }
                    bridgeState.scheduledRetry = null;
                    NotificationManager notificationManager = bridgeState.context.getSystemService(NotificationManager.class);
                    if (notificationManager != null) {
                        notificationManager.cancel(4203);
                    }
                    // The handle of the network just found usable becomes the applied value.
                    bridgeState.applyLastValue(network.getNetworkHandle());
                    return;
                }
                return;
            case 2:
                TetherSession tetherSession = (TetherSession) this.target;
                tetherSession.connectivity.getClass();
                ArrayList capabilityList = NetworkCapsReader.readCapabilities(networkCapabilities);
                TaskDispatcher taskDispatcher = new TaskDispatcher(9, tetherSession, capabilityList);
                tetherSession.handler.post(taskDispatcher);
                return;
            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
                return;
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                network.getClass();
                TetherController bridgeState = (TetherController) this.target;
                // Only the network last applied triggers a reset; losing any other network leaves
                // state alone.
                if (bridgeState.reportedOn && network.getNetworkHandle() == bridgeState.lastValue) {
                    // 0 marks no network; the retry scheduled below replaces any earlier one, and
                    // a usable network arriving first cancels it through onCapabilitiesChanged.
                    bridgeState.applyLastValue(0L);
                    Future future = bridgeState.scheduledRetry;
                    if (future != null) {
                        future.cancel(false);
                    }
                    bridgeState.scheduledRetry = bridgeState.scheduler.schedule(new androidx.lifecycle.d0_2(5, bridgeState), 4L, TimeUnit.SECONDS);
                    return;
                }
                return;
            case 1:
                network.getClass();
                long networkHandle = network.getNetworkHandle();
                TetherState tetherState = (TetherState) this.target;
                // The nonzero check keeps an unset pin of 0 from matching; the pin is cleared
                // before the native call so state reads unpinned even if that call throws.
                if (networkHandle == tetherState.vpnNetworkHandle && tetherState.vpnNetworkHandle != 0) {
                    tetherState.vpnNetworkHandle = 0L;
                    long forwarder = tetherState.forwarderHandle;
                    if (forwarder != 0) {
                        try {
                            // Passing 0 detaches the forwarder from the lost network; a native
                            // failure is ignored.
                            TetherNative.nativeSetNetwork(forwarder, 0L);
                        } catch (Throwable ignored) {
                        }
                    }
                    Log.w("CTTetherSession", "pinned VPN lost; forwarder blocked until the app re-pins");
                    return;
                }
                return;
            default:
                TetherSession tetherSession = (TetherSession) this.target;
                androidx.lifecycle.d0_2 refresh = new androidx.lifecycle.d0_2(8, tetherSession);
                // The refresh is delayed 500 ms on the session handler rather than run at once.
                tetherSession.handler.postDelayed(refresh, 500L);
                return;
        }
    }
}
