package com.elronor.app.vpn;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.lifecycle.d0_2;

import app.net.NetworkRequestProvider;

import com.elronor.app.R;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.gms.internal.measurement.n4_2;


import app.core.XrayCallbacks;

import app.lazy.LazyValue;

import app.widget.SavedConfig;

import app.tunnel.BackoffState;
import app.tunnel.NetworkHandoverTask;
import app.tunnel.TunnelStartTask;
import app.tunnel.TunnelState;
import app.tunnel.TunnelStatus;
import app.tunnel.TunnelStatusHub;
import app.tunnel.TunnelToggleTask;
import app.tunnel.TunnelWatchdog;
import app.tunnel.VpnNetworkCallback;
import app.tunnel.VpnTaskSupplier;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import libv2ray.CoreController;
import libv2ray.Libv2ray;

// The VPN service: builds the TUN, runs xray, and owns connection persistence —
// a native redial, the self-heal watchdog, and the kill switch — so a drop can
// heal itself with the screen off and no UI ever needed alive.
//
// Every start — an ACTION_START intent, or the system starting the service and
// the last tunnel being brought back — goes through startTunnel().
public final class XrayVpnService extends VpnService {

  private static final String TAG = "CTVpn";

  // Debug-only: stops the core's loop without releasing the TUN.
  static final String ACTION_DEBUG_STOP_CORE = "com.elronor.app.vpn.DEBUG_STOP_CORE";

  static final String ACTION_STOP   = "com.elronor.app.vpn.STOP";
  static final String ACTION_START  = "com.elronor.app.vpn.START";
  // The tunnel has stalled; the check is serialized on the worker.
  static final String ACTION_CORE_STALLED = "com.elronor.app.vpn.CORE_STALLED";

  private static final long REDIAL_WINDOW_MS = 480_000L; // total budget of a native redial without the kill switch

  // When set, dropping the foreground keeps the notification (DETACH) instead of removing it.
  public static volatile boolean keepNotificationOnStop;

  // The core of the running tunnel, readable process-wide.
  public static volatile CoreController activeCore;

  public static final AtomicBoolean sharedFlag = new AtomicBoolean(false);

  // Set while the foreground service is running.
  public volatile boolean foregroundStarted;
  public volatile boolean killSwitchEnabled;
  public ParcelFileDescriptor tunDescriptor;
  public volatile CoreController core;
  public volatile boolean nativeMode;
  public volatile BackoffState redialState;                   // null = no native redial in progress
  public NetworkHandoverTask pendingRedial;

  // Our own single-thread dispatcher: every tunnel operation runs here, in order.
  public final ExecutorService worker = Executors.newSingleThreadExecutor();

  // The ONE source of truth for "is a VPN running" — true from the moment a
  // start is dispatched until the stop finishes.
  public final AtomicBoolean running = new AtomicBoolean(false);

  public final LazyValue watchdog = new LazyValue(new VpnTaskSupplier(this, 0));
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  // Set once the kill-switch alert has been posted; cleared when the guard clears.
  public final AtomicBoolean killSwitchEngaged = new AtomicBoolean(false);
  public final LazyValue connectivity = new LazyValue(new VpnTaskSupplier(this, 7));
  public final LazyValue networkRequest = new LazyValue(new NetworkRequestProvider(5));
  public final Handler networkHandler = new Handler(Looper.getMainLooper());
  public final NetworkHandoverTask networkCheck = new NetworkHandoverTask(this, 1);
  public final LazyValue networkListener = new LazyValue(new VpnTaskSupplier(this, 8));
  public final AtomicBoolean networkRegistered = new AtomicBoolean(false);
  // Set when the core dies without being asked, so the UI can tell a broken tunnel
  // from one that is merely going away at the user's request.
  public final AtomicBoolean coreFailed = new AtomicBoolean(false);
  public volatile int tunFd = -1;
  // The kill switch is holding traffic.
  public final AtomicBoolean blocked = new AtomicBoolean(false);

  // Debounces a network change: the check runs 500 ms after the latest one.
  public static void scheduleRedial(XrayVpnService service) {
    Handler handler = service.networkHandler;
    NetworkHandoverTask check = service.networkCheck;
    // Removing the pending check first means a burst of changes yields a single check, 500 ms
    // after the last one.
    handler.removeCallbacks(check);
    handler.postDelayed(check, 500L);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    n4_2.onServiceCreated(this);
  }

  @Override
  public void onDestroy() {
    // A torn-down service has nobody left to redial for; drop any armed redial
    // before the process dies under a pending handler tick.
    resetRedial();
    // Stopping, marking disposed and shutting the executor happen under the watchdog's own lock,
    // as one step for any code that locks on it.
    TunnelWatchdog dog = getWatchdog();
    synchronized (dog) {
      dog.stopWatch();
      dog.shutdown = true;
      ExecutorService executor = dog.executor;
      if (executor != null) {
        executor.shutdownNow();
      }
      dog.executor = null;
    }
    // stopTunnel runs before the worker is shut down; tasks queued afterwards are dropped by
    // runOnWorker.
    stopTunnel();
    worker.shutdown();
    super.onDestroy();
  }

  @Override
  public void onRevoke() {
    // Revocation is handled on the worker, behind any start or stop already queued.
    runOnWorker(new VpnTaskSupplier(this, 12));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent takes the same path as an unknown action: restoring the last tunnel.
    String action = intent == null ? null : intent.getAction();
    if (action != null) {
      switch (action) {
        case ACTION_DEBUG_STOP_CORE:
          // Only honoured on a debuggable build.
          if ((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            runOnWorker(new VpnTaskSupplier(this, 10));
          }
          return START_NOT_STICKY;

        case ACTION_STOP:
          showForeground(); // must promote before the teardown can throw or take the service
          runOnWorker(new VpnTaskSupplier(this, 9));
          return START_NOT_STICKY;

        // Only posts the "cleared" alert if the "engaged" alert was posted, so the two always come
        // in pairs.
        case "com.elronor.app.vpn.GUARD_CLEARED":
          // Clearing `engaged` re-arms the alert for the next time the kill switch engages.
          if (killSwitchEngaged.compareAndSet(true, false)) {
            showAlert(R.string.killswitch_cleared_title, R.string.killswitch_cleared_body);
          }
          return START_NOT_STICKY;

        case ACTION_START: {
          // Promote to the foreground service IMMEDIATELY — before
          // anything can throw — or Android kills the service for not
          // calling startForeground() and no tunnel comes up.
          showForeground();
          String config = intent.getStringExtra("config");
          String serverName = intent.getStringExtra("serverName");
          // A missing server name becomes empty; a missing or blank config fails before any task
          // is queued.
          if (serverName == null) serverName = "";
          if (config == null || StringsKt.isBlank(config)) {
            onStartFailed("empty config");
            return START_NOT_STICKY;
          }
          final boolean nativeStart = intent.getBooleanExtra("native", false);
          // A start that is not itself native, arriving while a native redial is pending,
          // restarts the tunnel even though one is running.
          final boolean forceRedial = !nativeStart && redialState != null;
          // Queued before startTunnel queues its TunnelStartTask, so on the single worker this
          // always runs first.
          runOnWorker(new TunnelToggleTask(this, nativeStart));
          List<String> disallowed = intent.getStringArrayListExtra("disallowedApps");
          startTunnel(
              config,
              serverName,
              disallowed == null
                  ? Collections.<String>emptyList()
                  : disallowed,
              intent.getBooleanExtra("killSwitch", false),
              intent.getBooleanExtra("reconnecting", false),
              forceRedial);
          return START_NOT_STICKY;
        }

        case ACTION_CORE_STALLED:
          // Serialized behind whatever the core is doing.
          runOnWorker(new VpnTaskSupplier(this, 11));
          return START_NOT_STICKY;

        default:
          break;
      }
    }
    // No known action: the system started us, so bring the last tunnel back.
    showForeground();
    // Restores only when nothing is running, the kill switch is not holding and no redial is
    // armed; otherwise the service just stays in the foreground.
    if (!running.get() && !blocked.get() && redialState == null) {
      SavedConfig saved = n4_2.loadSavedTunnel(this);
      if (saved == null) {
        runOnWorker(new VpnTaskSupplier(this, 1));
        return START_NOT_STICKY;
      }
      Log.i(TAG, "started by the system; bringing the last tunnel back");
      runOnWorker(new VpnTaskSupplier(this, 2));
      // reconnect and reset are both false, so startTunnel's already-running guard still applies.
      startTunnel(saved.config, saved.serverName, saved.disallowedApps, saved.killSwitch, false, false);
    }
    return START_NOT_STICKY;
  }

  /** Runs the connection on the single-thread worker so a stop can't race a start. */
  public void startTunnel(
      String config,
      String serverName,
      List<String> disallow,
      boolean killSwitch,
      boolean reconnect,
      boolean reset) {
    // reset bypasses this guard, so a forced redial restarts a tunnel that is still running.
    if (running.get() && !reset) {
      // Already connecting/connected — do NOT tear the tunnel down and reconnect;
      // answer with the current state instead.
      Log.i(TAG, "already running; answering with the current state");
      TunnelStatusHub.publishState(blocked.get() ? TunnelState.BLOCKED : TunnelState.RUNNING);
      if (!blocked.get()) {
        try {
          NotificationManager nm = getSystemService(NotificationManager.class);
          if (nm != null) {
            // Id 1 is the foreground notification's id, so this replaces it in place.
            nm.notify(1, h4_2.connected(this, serverName));
          }
        } catch (Exception e) {
          Log.e(TAG, "could not refresh the notification", e);
        }
      }
      return;
    }
    // Set before STARTING is published, so anything reacting to the new state sees the current
    // kill-switch choice.
    killSwitchEnabled = killSwitch;
    TunnelStatusHub.publishState(TunnelState.STARTING);
    // Called even after showForeground, to replace the placeholder notification with one naming
    // this server.
    startForeground(
        1,
        reconnect ? h4_2.reconnecting(this, serverName)
                  : h4_2.connected(this, serverName));
    foregroundStarted = true;
    runOnWorker(new TunnelStartTask(this, serverName, disallow, config));
  }

  public void stopTunnel() {
    // Clearing `engaged` here lets the next kill-switch engagement post its alert again.
    killSwitchEngaged.set(false);
    blocked.set(false);
    getWatchdog().stopWatch();
    // Read and cleared in one step, so `running` is false before any teardown below begins.
    boolean wasRunning = running.getAndSet(false);
    if (!wasRunning && core == null
        && tunDescriptor == null) {
      // Nothing is up: just leave the foreground and reset the hub if it is not idle yet.
      stopForeground(keepNotificationOnStop ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
      foregroundStarted = false;
      stopSelf();
      unregisterNetwork();
      setNativeMode(false);
      if (TunnelStatusHub.current.state != TunnelState.IDLE) TunnelStatusHub.INSTANCE.reset();
      return;
    }
    // Order matters: network callbacks go first so no handover check fires mid-teardown, and the
    // core stops before its TUN is closed.
    TunnelStatusHub.publishState(TunnelState.STOPPING);
    unregisterNetwork();
    try {
      CoreController core = this.core;
      // A throwing stopLoop is only logged, so the TUN is still closed and the state still
      // settles.
      if (core != null) core.stopLoop();
    } catch (Exception e) {
      Log.e(TAG, "failed to stop the core", e);
    }
    core = null;
    activeCore = null;
    stopForeground(keepNotificationOnStop ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
    foregroundStarted = false;
    stopSelf();
    try {
      ParcelFileDescriptor tun = this.tunDescriptor;
      if (tun != null) tun.close();
    } catch (Exception e) {
      Log.e(TAG, "failed to close the TUN", e);
    }
    tunDescriptor = null;
    tunFd = -1;
    setNativeMode(false);
    // Read and cleared together, so one core death reports FAILED once and the next stop resets to
    // IDLE.
    if (coreFailed.getAndSet(false)) {
      TunnelStatusHub.INSTANCE.updateState(TunnelState.FAILED, "core_stopped");
    } else {
      // Terminal teardown: back to IDLE.
      TunnelStatusHub.INSTANCE.reset();
    }
  }

  public void showAlert(int titleRes, int bodyRes) {
    try {
      NotificationManager nm = getSystemService(NotificationManager.class);
      if (nm != null) {
        String title = getString(titleRes);
        String body = getString(bodyRes);
        // Id 2 keeps alerts separate from the tunnel notification on id 1, so neither replaces the
        // other.
        nm.notify(2, h4_2.alert(this, title, body));
      }
    } catch (Exception e) {
      Log.e(TAG, "could not post the kill-switch alert", e);
    }
  }

  // Stops the core's loop without touching the TUN.
  public void releaseCore() {
    // Clears `running` before stopping the loop; Throwable is caught so the fields are always
    // cleared.
    running.set(false);
    try {
      CoreController core = this.core;
      if (core != null) {
        core.stopLoop();
      }
    } catch (Throwable e) {
      Log.w(TAG, "stopLoop threw", e);
    }
    this.core = null;
    activeCore = null;
  }

  public void resetRedial() {
    // State is cleared before the pending tick is removed, so a tick already running finds no
    // redial to continue.
    redialState = null;
    NetworkHandoverTask tick = this.pendingRedial;
    if (tick != null) {
      mainHandler.removeCallbacks(tick);
    }
    this.pendingRedial = null;
    getWatchdog().stopWatch();
  }

  // The kill switch takes over: traffic stays blocked until a tunnel comes back.
  public void enterBlockedState() {
    // The TUN is left open here; only `running` drops while `blocked` is set.
    blocked.set(true);
    running.set(false);
    try {
      NotificationManager nm = getSystemService(NotificationManager.class);
      if (nm != null) {
        nm.notify(1, h4_2.blocked(this));
      }
    } catch (Exception e) {
      Log.e(TAG, "could not switch the notification to blocked", e);
    }
    // Posts the engaged alert once per engagement, however often blocking is re-entered.
    if (killSwitchEngaged.compareAndSet(false, true)) {
      showAlert(R.string.killswitch_engaged_title, R.string.killswitch_engaged_body);
    }
    TunnelStatusHub.publishState(TunnelState.BLOCKED);
  }

  public boolean establishTunnel(String sessionName, List<String> disallow) {
    boolean established = false;
    Builder builder = new Builder()
        .setMtu(1280)
        .addAddress("10.10.14.1", 30)
        .addRoute("0.0.0.0", 0)
        .addDnsServer("1.1.1.1")
        .setSession(StringsKt.isBlank(sessionName)
            ? getApplicationInfo().loadLabel(getPackageManager()).toString()
            : sessionName);
    try {
      // A refused v6 route is only logged, leaving an IPv4-only tunnel.
      builder.addRoute("::", 0);
    } catch (Exception e) {
      Log.e(TAG, "device refused a v6 route with no v6 address", e);
    }
    try {
      // Excluding this package keeps the app's own traffic out of its TUN.
      builder.addDisallowedApplication(getPackageName());
    } catch (Exception e) {
      Log.e(TAG, "could not exclude self from the tunnel", e);
    }
    int missing = 0;
    for (String pkg : disallow) {
      try {
        builder.addDisallowedApplication(pkg);
      } catch (PackageManager.NameNotFoundException e) {
        // Uninstalled packages are counted and skipped; they never fail the establish.
        missing++;
      }
    }
    if (missing > 0) {
      Log.i(TAG, missing + " excluded app(s) are no longer installed");
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      builder.setMetered(false);
    }
    // The network callback is registered once; a failed request clears the flag so the next
    // establish tries again.
    if (networkRegistered.compareAndSet(false, true)) {
      try {
        ((ConnectivityManager) connectivity.getValue())
            .requestNetwork((NetworkRequest) networkRequest.getValue(),
                (VpnNetworkCallback) networkListener.getValue());
      } catch (Exception e) {
        networkRegistered.set(false);
        Log.e(TAG, "requestNetwork failed \u2014 needs CHANGE_NETWORK_STATE", e);
      }
    }
    // The previous TUN is closed only after the new one is up, so a failed establish leaves it in
    // place.
    ParcelFileDescriptor previous = this.tunDescriptor;
    try {
      ParcelFileDescriptor descriptor = builder.establish();
      if (descriptor == null) {
        throw new IllegalStateException("establish returned null");
      }
      this.tunDescriptor = descriptor;
      tunFd = descriptor.getFd();
      if (previous != null && previous != descriptor) {
        try {
          previous.close();
        } catch (Exception e) {
          Log.e(TAG, "failed to close the replaced TUN", e);
        }
      }
      established = true;
    } catch (Exception e) {
      Log.e(TAG, "failed to establish the TUN", e);
      // prepare() returning non-null means consent is gone, which onStartFailed treats as ending
      // any redial.
      onStartFailed(VpnService.prepare(this) != null ? "tun_consent_revoked" : "tun_establish_failed");
    }
    return established;
  }

  public void onStartFailed(String reason) {
    // Blocking wins over every failure: the kill switch keeps holding traffic and the service
    // stays up.
    if (blocked.get()) {
      Log.i(TAG, "attempt failed while blocked (" + reason + ") \u2014 staying blocked");
      TunnelStatusHub.publishState(TunnelState.BLOCKED);
      return;
    }
    if (redialState != null) {
      // A failed redial step keeps the redial going; reason must not be null here.
      if (!reason.equals("tun_consent_revoked")) {
        Log.i(TAG, "native redial attempt failed (" + reason + ")");
        TunnelStatusHub.publishState(TunnelState.STARTING);
        return;
      }
      Log.i(TAG, "native redial ended: the VPN permission is gone");
      resetRedial();
    }
    running.set(false);
    TunnelStatusHub.INSTANCE.updateState(TunnelState.FAILED, reason);
    stopForeground(keepNotificationOnStop ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
    foregroundStarted = false;
    stopSelf();
  }

  public TunnelWatchdog getWatchdog() {
    return (TunnelWatchdog) watchdog.getValue();
  }

  // Drops the TUN and shows the reconnecting state, unless the kill switch must block instead.
  public void showReconnecting(String serverName) {
    // With the kill switch on, the TUN is deliberately kept open and traffic blocked instead.
    if (killSwitchEnabled) {
      enterBlockedState();
      return;
    }
    try {
      ParcelFileDescriptor tun = this.tunDescriptor;
      if (tun != null) {
        tun.close();
      }
    } catch (Exception e) {
      Log.e(TAG, "failed to close the TUN", e);
    }
    this.tunDescriptor = null;
    // Kept in step with tunDescriptor: -1 always accompanies a null descriptor.
    tunFd = -1;
    try {
      NotificationManager nm = getSystemService(NotificationManager.class);
      if (nm != null) {
        nm.notify(1, h4_2.redialing(this, serverName));
      }
    } catch (Exception e) {
      Log.e(TAG, "could not show the reconnecting notification", e);
    }
    TunnelStatusHub.publishState(TunnelState.STARTING);
  }

  // The core stopped on its own; decide between a native redial, blocking, and a failed stop.
  public void onCoreExited() {
    // Core fields are cleared before deciding, so no later step can stop an already exited core.
    core = null;
    activeCore = null;
    if (nativeMode && running.get()) {
      runOnWorker(new VpnTaskSupplier(this, 3));
      return;
    }
    if (killSwitchEnabled && running.get()) {
      runOnWorker(new VpnTaskSupplier(this, 4));
      return;
    }
    // Set before the task is queued, so the following stopTunnel reports FAILED instead of
    // resetting to IDLE.
    coreFailed.set(true);
    runOnWorker(new VpnTaskSupplier(this, 5));
  }

  public void showForeground() {
    // Repeat calls are no-ops, so every start path can call this first without posting twice.
    if (foregroundStarted) {
      return;
    }
    SharedPreferences prefs = getApplicationContext().getSharedPreferences("ct_last_tunnel", MODE_PRIVATE);
    String name = null;
    String stored = prefs.getString("serverName", null);
    if (stored != null && stored.length() != 0) {
      name = stored;
    }
    startForeground(1, h4_2.connected(this, name == null ? "" : name));
    foregroundStarted = true;
  }

  public void restoreLastTunnel() {
    // Runs only in native mode with no redial armed; a second call during a redial does nothing.
    if (nativeMode && redialState == null) {
      getWatchdog().stopWatch();
      SavedConfig saved = n4_2.loadSavedTunnel(this);
      // Without a saved config there is nothing to redial: block under the kill switch, otherwise
      // stop.
      if (saved == null) {
        releaseCore();
        if (killSwitchEnabled) {
          enterBlockedState();
          return;
        }
        stopTunnel();
        return;
      }
      releaseCore();
      Log.i(TAG, "native redial of the last tunnel");
      // Shown before redialState is set; under the kill switch this blocks rather than closing the
      // TUN.
      showReconnecting(saved.serverName);
      redialState = new BackoffState(killSwitchEnabled);
      scheduleNextRedial();
    }
  }

  public void unregisterNetwork() {
    networkHandler.removeCallbacks(networkCheck);
    if (networkRegistered.getAndSet(false)) {
      try {
        ((ConnectivityManager) connectivity.getValue())
            .unregisterNetworkCallback((VpnNetworkCallback) networkListener.getValue());
      } catch (Exception e) {
        // an unregister that throws must not cost the service its clean stop
      }
    }
  }

  // Arms the next redial step, or gives up once the window is spent (never with the kill switch on).
  public void scheduleNextRedial() {
    BackoffState state = this.redialState;
    if (state == null) {
      return;
    }
    // stepIndex past 6 reuses entry 6, so backoffDelaysMs needs at least 7 entries.
    long delay = BackoffState.backoffDelaysMs[Math.min(state.stepIndex, 6)];
    Long next;
    // A step is counted only when taken; e.g. elapsed 470000 ms plus a 30000 ms delay gives 500000
    // > 480000, so it gives up. With enabled (the kill switch) the window never ends.
    if (!state.enabled && state.lastDelayMs + delay > REDIAL_WINDOW_MS) {
      next = null;
    } else {
      state.lastDelayMs += delay;
      state.stepIndex++;
      next = delay;
    }
    if (next == null) {
      this.redialState = null;
      pendingRedial = null;
      Log.i(TAG, "native redial gave up");
      showAlert(R.string.watchdog_gave_up_title, R.string.watchdog_gave_up_body);
      stopTunnel();
      return;
    }
    // Kept in pendingRedial so resetRedial can cancel this exact tick.
    NetworkHandoverTask tick = pendingRedial = new NetworkHandoverTask(this, 0);
    mainHandler.postDelayed(tick, next.longValue());
  }

  public void setNativeMode(boolean enabled) {
    this.nativeMode = enabled;
    TunnelStatusHub hub = TunnelStatusHub.INSTANCE;
    synchronized (hub) {
      // Checked under the hub's lock so a matching mode publishes nothing.
      if (TunnelStatusHub.current.nativeWatch != enabled) {
        hub.publish(TunnelStatus.copy$default(TunnelStatusHub.current, null, null, 0L, 0L, false, enabled, 31));
      }
    }
  }

  public boolean startCore(int fd, String config) {
    try {
      XrayCallbacks callbacks = new XrayCallbacks(this);
      CoreController controller = Libv2ray.newCoreController(callbacks);
      // The controller exists only after the callbacks are built, so it is attached to them
      // afterwards.
      callbacks.controller = controller;
      controller.startLoop(config, fd);
      // The core fields are set only once startLoop returns without throwing.
      core = controller;
      activeCore = controller;
      Log.i(TAG, "core started");
      return true;
    } catch (Exception e) {
      Log.e(TAG, "core failed to start: ".concat(e.getClass().getSimpleName()));
      onStartFailed("core_start_failed");
      return false;
    }
  }

  // Queues a task on the worker; one that arrives after the worker is shut down is dropped.
  public void runOnWorker(Function0 task) {
    try {
      worker.execute(new d0_2(18, task));
    } catch (RejectedExecutionException e) {
      Log.i(TAG, "worker already shut down; dropping a late task");
    }
  }

}
