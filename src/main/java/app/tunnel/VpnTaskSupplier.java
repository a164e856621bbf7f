/*
 * Function0 that maps a taskId to one action on the VPN service. Ids 0, 7 and 8 build and return
 * objects: a watchdog, the ConnectivityManager and a VpnNetworkCallback. Every other id performs a
 * side effect and returns Unit. Several ids share behavior: 1 and 5 stop the tunnel, 9 and 12
 * reset the redial and then stop, and 3 along with the default case restore the last tunnel. Id 6
 * runs one native redial attempt from the saved config, and NetworkHandoverTask posts it to the
 * worker.
 */
package app.tunnel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.elronor.app.R;
import com.elronor.app.bridge.BridgeResultHandler;
import com.elronor.app.vpn.XrayVpnService;
import com.google.android.gms.internal.measurement.n4_2;

import app.widget.SavedConfig;
import executor.TaskDispatcher;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import libv2ray.CoreController;

public final class VpnTaskSupplier implements Function0 {
    public final int taskId;
    public final XrayVpnService service;

    public VpnTaskSupplier(XrayVpnService service, int taskId) {
        this.taskId = taskId;
        this.service = service;
    }

    private final Object createWatchdog() {
        // Each call builds a new TunnelWatchdog; nothing here caches it.
        return new TunnelWatchdog(new io.flutter.view.b_2(2, this.service));
    }

    /**
     * Ids 1 and 5 both reach stopTunnel with no other step.
     */
    private final Object requestTunnelStop() {
        this.service.stopTunnel();
        return Unit.INSTANCE;
    }

    private final Object enableNativeMode() {
        this.service.setNativeMode(true);
        return Unit.INSTANCE;
    }

    private final Object restoreLastTunnel() {
        this.service.restoreLastTunnel();
        return Unit.INSTANCE;
    }

    private final Object enterBlockedState() {
        this.service.enterBlockedState();
        return Unit.INSTANCE;
    }

    private final Object stopTunnel() {
        this.service.stopTunnel();
        return Unit.INSTANCE;
    }

    /**
     * Acts only while a redial is pending (redialState non-null) in native mode;
     * otherwise it returns without touching the tunnel.
     */
    private final Object redialSavedConfig() {
        XrayVpnService xrayVpnService = this.service;
        BackoffState tunnelSession = xrayVpnService.redialState;
        if (tunnelSession != null && xrayVpnService.nativeMode) {
            // The saved tunnel is reloaded on every attempt, so a config saved since the previous
            // attempt is picked up.
            SavedConfig savedConfig = n4_2.loadSavedTunnel(xrayVpnService);
            // With no saved config there is nothing to redial. Under the kill switch the redial is
            // reset and traffic stays blocked; otherwise the redial state is cleared, the user is
            // alerted and the tunnel stops.
            if (savedConfig == null) {
                if (xrayVpnService.killSwitchEnabled) {
                    xrayVpnService.resetRedial();
                    xrayVpnService.enterBlockedState();
                } else {
                    xrayVpnService.redialState = null;
                    xrayVpnService.pendingRedial = null;
                    Log.i("CTVpn", "native redial gave up");
                    xrayVpnService.showAlert(R.string.watchdog_gave_up_title, R.string.watchdog_gave_up_body);
                    xrayVpnService.stopTunnel();
                }
            } else if (xrayVpnService.establishTunnel(savedConfig.serverName, savedConfig.disallowedApps)) {
                String str = savedConfig.config;
                ParcelFileDescriptor parcelFileDescriptor = xrayVpnService.tunDescriptor;
                if (xrayVpnService.startCore(parcelFileDescriptor != null ? parcelFileDescriptor.getFd() : 0, str)) {
                    // running is set as soon as the core starts, before any verification.
                    // redialState stays set, so the delayed check decides whether the redial is
                    // finished.
                    xrayVpnService.blocked.set(false);
                    xrayVpnService.running.set(true);
                    TunnelWatchdog stateMachine = xrayVpnService.getWatchdog();
                    // The handler captures this attempt's session object and saved config for the
                    // delayed check.
                    BridgeResultHandler bridgeResultHandler = new BridgeResultHandler(xrayVpnService, tunnelSession, savedConfig, 1);
                    stateMachine.getClass();
                    ScheduledExecutorService ensureExecutor = stateMachine.ensureExecutor();
                    // With no executor nothing is scheduled, and redialState stays set with no
                    // verification pending.
                    if (ensureExecutor != null) {
                        try {
                            // Verify the redial after three seconds.
                            ensureExecutor.schedule(new TaskDispatcher(20, stateMachine, bridgeResultHandler), 3000L, TimeUnit.MILLISECONDS);
                        } catch (RejectedExecutionException unused) {
                            Log.i("CTWatchdog", "watchdog already shut down; no verify");
                        }
                    }
                } else {
                    xrayVpnService.showReconnecting(savedConfig.serverName);
                    xrayVpnService.scheduleNextRedial();
                }
            } else if (xrayVpnService.redialState != null) {
                xrayVpnService.showReconnecting(savedConfig.serverName);
                xrayVpnService.scheduleNextRedial();
            }
        }
        return Unit.INSTANCE;
    }

    private final Object getConnectivityManager() {
        Object systemService = this.service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null system service throws NullPointerException here instead of being returned as
        // null.
        systemService.getClass();
        return (ConnectivityManager) systemService;
    }

    private final Object createNetworkCallback() {
        return new VpnNetworkCallback(this.service);
    }

    private final Object resetAndStopTunnel() {
        XrayVpnService xrayVpnService = this.service;
        xrayVpnService.resetRedial();
        xrayVpnService.stopTunnel();
        return Unit.INSTANCE;
    }

    /**
     * Stops the core loop without releasing the core or changing the running or blocked flags. Any
     * Throwable is swallowed without logging.
     */
    private final Object stopCoreSilently() {
        XrayVpnService xrayVpnService = this.service;
        Log.i("CTVpn", "debug: stopping the core silently");
        try {
            CoreController coreController = xrayVpnService.core;
            if (coreController != null) {
                coreController.stopLoop();
            }
        } catch (Throwable unused) {
        }
        return Unit.INSTANCE;
    }

    /**
     * In native mode, an idle core is not dropped and the last tunnel is restored
     * instead. Otherwise releaseCore still runs even if stopLoop throws.
     */
    private final Object dropIdleCore() {
        XrayVpnService xrayVpnService = this.service;
        if (xrayVpnService.nativeMode) {
            xrayVpnService.restoreLastTunnel();
        } else {
            Log.i("CTVpn", "the tunnel is carrying nothing; dropping the core");
            try {
                CoreController coreController = xrayVpnService.core;
                if (coreController != null) {
                    coreController.stopLoop();
                }
            } catch (Throwable th) {
                // A throw is logged here, unlike in stopCoreSilently.
                Log.w("CTVpn", "stopLoop threw", th);
            }
            xrayVpnService.releaseCore();
        }
        return Unit.INSTANCE;
    }

    /**
     * Performs the same reset-then-stop sequence as resetAndStopTunnel, reached through id 12.
     */
    private final Object resetRedialAndStop() {
        XrayVpnService xrayVpnService = this.service;
        xrayVpnService.resetRedial();
        xrayVpnService.stopTunnel();
        return Unit.INSTANCE;
    }

    /**
     * Makes the same call as restoreLastTunnel for id 3.
     */
    private final Object restoreTunnel() {
        this.service.restoreLastTunnel();
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke() {
        // Any id outside 0 to 12, including negative ones, falls through to restoreTunnel.
        switch (this.taskId) {
            case 0:
                return createWatchdog();
            case 1:
                return requestTunnelStop();
            case 2:
                return enableNativeMode();
            case 3:
                return restoreLastTunnel();
            case 4:
                return enterBlockedState();
            case 5:
                return stopTunnel();
            case 6:
                return redialSavedConfig();
            case 7:
                return getConnectivityManager();
            case 8:
                return createNetworkCallback();
            case 9:
                return resetAndStopTunnel();
            case 10:
                return stopCoreSilently();
            case 11:
                return dropIdleCore();
            case 12:
                return resetRedialAndStop();
            default:
                return restoreTunnel();
        }
    }
}
