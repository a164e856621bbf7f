/*
 * Performs follow-up work on the bridge connection, chosen by mode. Mode 0 checks the bound
 * bridge's contract version and disconnects it on a mismatch. Otherwise, under the tether
 * controller's lock, it re-syncs the controller with the bridge's running state and then posts a
 * mode 2 task to the main handler. Mode 1 and the default both call k5_2.onBridgeDown, and modes 2
 * and 3 both call k5_2.refreshHotspotTile.
 */
package com.elronor.app.bridge;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.measurement.k5_2;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class BridgeMaintenanceTask implements Runnable {
    public final int mode;
    public final BridgeLauncher controller;

    public BridgeMaintenanceTask(BridgeLauncher bridgeLauncher, int mode) {
        this.mode = mode;
        this.controller = bridgeLauncher;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BridgeLauncher controller = this.controller;
                // With no service bound, mode 0 does nothing.
                IBridgeService iBridgeService = BridgeConnection.service;
                if (iBridgeService != null) {
                    Object contract;
                    try {
                        contract = iBridgeService.getContractVersion();
                    } catch (Throwable th) {
                        contract = new Result.Failure(th);
                    }

                    // A failed call becomes null and then -1, so it counts as a mismatch. Example:
                    // contract 4 logs "bridge contract 4 != 5; retiring it" and disconnects with
                    // false.
                    Integer num = (Integer) (contract instanceof Result.Failure ? null : contract);

                    int intValue = num != null ? num : -1;
                    String version = "bridge contract " + intValue + " != 5";

                    // Only a bridge speaking contract version 5 is kept.
                    if (intValue != 5) {
                        Log.w("CTBridge", version + "; retiring it");
                        Context context = controller.appContext;
                        BridgeConnection.disconnect(context, false);
                    } else {
                        TetherController tetherController = controller.tetherController;
                        // This is the same lock BridgeActionTask mode 1 takes, so this re-sync and
                        // a tether start do not interleave.
                        synchronized (tetherController) {
                            Object state;
                            try {
                                IBridgeService iBridgeService2 = BridgeConnection.service;
                                if (iBridgeService2 != null) {
                                    state = iBridgeService2.getState();
                                } else {
                                    state = null;
                                }
                            } catch (Throwable th) {
                                state = new Result.Failure(th);
                            }
                            // Only when the bridge reports running=1 is the controller marked on
                            // and its callback registered. The VPN handle is applied only if it is
                            // nonzero.
                            if (Intrinsics.areEqual(TetherController.parseKeyValues((String) (state instanceof Result.Failure ? null : state)).get("running"), "1")) {
                                tetherController.reportedOn = true;
                                tetherController.registerCallback();
                                long network = VpnNetworkCheck.vpnNetworkHandle(tetherController.context);
                                if (network != 0) {
                                    tetherController.applyLastValue(network);
                                }
                                k5_2.followTethering(tetherController.context, true);
                            }
                        }
                        // Posted whether or not tethering was running, so the tile refreshes after
                        // every accepted contract check.
                        controller.mainHandler.post(new BridgeMaintenanceTask(controller, 2));
                    }
                }
                return;
            case 1:
                k5_2.onBridgeDown(this.controller.appContext);
                return;
            case 2:
                k5_2.refreshHotspotTile(this.controller.appContext);
                return;
            case 3:
                k5_2.refreshHotspotTile(this.controller.appContext);
                return;
            default:
                k5_2.onBridgeDown(this.controller.appContext);
                return;
        }
    }
}
