/*
 * Coordinates the app's side of the bridge. The five request methods queue BridgeActionTask runs
 * on one executor thread, and deliver posts each result map back to the main thread for the
 * caller's callback. Launching needs calls in order: prepareLaunch saves the current ADB toggles,
 * launchParams mints a token and builds the shell command carrying those saved toggles, and
 * launchBridge runs that command over ADB and waits for BridgeConnection to report a bound
 * service. pair and launchBridge both use publicKey, so the key presented when pairing is the same
 * one later shell calls present.
 */
package com.elronor.app.bridge;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function1;

/**
 * App side of the tether bridge: runs BridgeActionTask's five modes on one "ct-bridge" thread, delivers
 * each reply on the main thread, and pairs with and launches the shell-run bridge host over ADB.
 */
public final class BridgeLauncher {
    /**
     * Replaced by get when the application context changes, and only read or written under get's
     * class lock.
     */
    private static BridgeLauncher instance;

    public final Context appContext;
    public final TetherController tetherController;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so requests from the tile, receivers and UI run one at a time in submission
     * order; BridgePairReceiver queues pairing on it too.
     */
    public final Executor executor = Executors.newSingleThreadExecutor(new BridgeThreadFactory(0));
    public final SharedPreferences prefs;
    /** The ADB key pair built from the stored "adbkey"; null until first needed. */
    public volatile KeyPair adbKeyClient;
    /**
     * Kinds 0 and 1 of BridgeDiedCallback, kept as fields so get can remove exactly these objects
     * from BridgeConnection's listener sets when this launcher is replaced.
     */
    private final BridgeDiedCallback diedCallback = new BridgeDiedCallback(this, 0);
    private final BridgeDiedCallback connectCallback = new BridgeDiedCallback(this, 1);

    public BridgeLauncher(Context context) {
        this.appContext = context.getApplicationContext();
        this.tetherController = new TetherController(appContext);
        this.prefs = appContext.getSharedPreferences("ct_bridge", Context.MODE_PRIVATE);
        // Every new instance registers at once; get unregisters the previous instance first, so an
        // old launcher stops receiving connection events.
        BridgeConnection.listeners.add(diedCallback);
        BridgeConnection.connectListeners.add(connectCallback);
    }

    /** The process's launcher; a new application context (a fresh process) gets a new one. */
    public static synchronized BridgeLauncher get(Context context) {
        BridgeLauncher current = instance;
        // Compared by identity: a fresh process brings a different application context, so the old
        // launcher is dropped and a new one is built.
        if (current == null || current.appContext != context.getApplicationContext()) {
            if (current != null) {
                BridgeConnection.listeners.remove(current.diedCallback);
                BridgeConnection.connectListeners.remove(current.connectCallback);
            }
            instance = current = new BridgeLauncher(context);
        }
        return current;
    }

    public void status(Function1 callback) {
        // Mode numbers 0 to 4 pick the action inside BridgeActionTask; the five request methods
        // differ only in that number.
        executor.execute(new BridgeActionTask(this, callback, 0));
    }

    public void startTether(Function1 callback) {
        executor.execute(new BridgeActionTask(this, callback, 1));
    }

    public void ensureUp(Function1 callback) {
        executor.execute(new BridgeActionTask(this, callback, 2));
    }

    public void stopTether(Function1 callback) {
        executor.execute(new BridgeActionTask(this, callback, 3));
    }

    public void teardown(Function1 callback) {
        executor.execute(new BridgeActionTask(this, callback, 4));
    }

    public void deliver(Function1 callback, Map result) {
        // Callbacks therefore run on the main thread even though the work ran on the executor.
        mainHandler.post(() -> callback.invoke(result));
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = appContext.getSystemService(ConnectivityManager.class);
        // True if any network at all, not only the default one, has Wi-Fi transport.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWriteSecureSettings() {
        return appContext.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Saves the ADB toggles that teardown restores, then turns wireless debugging on when allowed. */
    public void prepareLaunch() {
        // readToggle stores only "0" or "1", which parseToggle later accepts. apply updates the
        // in-memory preferences at once, so launchParams reads the new values even before they
        // reach disk.
        prefs.edit().putString("adb_wifi_prior", readToggle("adb_wifi_enabled")).putString("adb_usb_prior", readToggle("adb_enabled")).apply();
        // Without WRITE_SECURE_SETTINGS the toggles are only saved, and adb_wifi_enabled is not
        // changed.
        if (hasWriteSecureSettings()) {
            Settings.Global.putString(appContext.getContentResolver(), "adb_wifi_enabled", "1");
        }
    }

    private String readToggle(String name) {
        // Any value other than 1, including a missing setting, reads as "0".
        return Settings.Global.getInt(appContext.getContentResolver(), name, 0) == 1 ? "1" : "0";
    }

    public int readAdbEnabled() {
        return Settings.Global.getInt(appContext.getContentResolver(), "adb_enabled", 0);
    }

    public static String parseToggle(String value) {
        // Accepts exactly "0" or "1"; null, "-" or anything else gives null, which callers treat
        // as nothing to restore.
        return "0".equals(value) || "1".equals(value) ? value : null;
    }

    public void restoreAdbWifi(boolean restore) {
        String prior = parseToggle(prefs.getString("adb_wifi_prior", null));
        // Writes only when asked to, when a valid prior value was saved, and when it differs from
        // the current value; a failed write is ignored.
        if (restore && prior != null && !prior.equals(readToggle("adb_wifi_enabled"))) {
            try {
                Settings.Global.putString(appContext.getContentResolver(), "adb_wifi_enabled", prior);
            } catch (Throwable ignored) {
            }
        }
    }

    /** The host command line: a fresh token (saved for the bind) and the ADB toggles to restore on retire. */
    public String launchParams() {
        // 16 random bytes encode to a 22-character URL-safe Base64 token, because NO_PADDING drops
        // the two trailing "=".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        String token = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        // commit writes synchronously, so the token is stored before the host can start binding
        // with it.
        prefs.edit().putString("bridge_token", token).commit();
        // Arguments follow the order of args[0] to args[2] in BridgeHost: the token, the prior
        // adb_wifi_enabled and the prior adb_enabled, with "-" where prepareLaunch saved nothing.
        return "CLASSPATH=" + appContext.getApplicationInfo().sourceDir + " app_process /system/bin " + BridgeHost.class.getName()
                + " " + token + " " + prefs.getString("adb_wifi_prior", "-") + " " + prefs.getString("adb_usb_prior", "-");
    }

    /** Runs the host over the paired ADB connection and waits for it to bind. */
    public Map launchBridge(String command) {
        CountDownLatch bound = new CountDownLatch(1);
        // The latch is set on BridgeConnection before the shell command runs, so a bind that
        // arrives right away can still release it.
        BridgeConnection.bindLatch = bound;
        try {
            adbd.Adbd.shell(publicKey(), command);
            // The await result is ignored; success is judged afterwards only by whether
            // BridgeConnection.service is set, and "bind_timeout" means it was still null after up
            // to 10 s.
            bound.await(10, TimeUnit.SECONDS);
        } catch (Throwable error) {
            Log.w("CTBridge", "bridge launch over adb failed", error);
            return MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "adb_failed"));
        }
        return BridgeConnection.service != null ? Collections.singletonMap("ok", Boolean.TRUE)
                : MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", "bind_timeout"));
    }

    /** Pairs with wireless debugging by the code the device shows: {"ok":Boolean,"error":String?}. */
    public Map pair(String code) {
        String result;
        try {
            // An exception becomes the error "failed"; any other result string besides "ok" is
            // passed through as the error.
            result = adbd.Adbd.pair(code, publicKey());
        } catch (Throwable error) {
            Log.w("CTBridge", "pairing failed", error);
            result = "failed";
        }
        if (!"ok".equals(result)) {
            return MapsKt.mapOf(new Pair("ok", Boolean.FALSE), new Pair("error", result));
        }
        // Only a successful pairing sets "advanced_enabled".
        prefs.edit().putBoolean("advanced_enabled", true).apply();
        return Collections.singletonMap("ok", Boolean.TRUE);
    }

    // The public half of the stored ADB key, creating and saving the key on first use.
    private String publicKey() throws Exception {
        // The cached pair is read once into a local; after the first load or generation, later
        // calls reuse it.
        KeyPair keys = adbKeyClient;
        if (keys == null) {
            String saved = prefs.getString("adbkey", null);
            if (saved != null) {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                // Only the PKCS#8 private key is stored; the public key is rebuilt from the
                // modulus and public exponent that an RSA CRT private key carries.
                RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(saved, Base64.NO_WRAP)));
                keys = new KeyPair(factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())), key);
            } else {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
                // The private key is saved so later launches present the same key that was paired.
                prefs.edit().putString("adbkey", Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP)).apply();
            }
            adbKeyClient = keys;
        }
        // The public key goes out in its standard X.509 encoding as Base64 without line breaks.
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Waits up to 5 s for a retired host's binder to die. */
    public static void waitForBinderExit(IBinder binder) {
        long deadline = System.currentTimeMillis() + 5000L;
        try {
            // Polls every 50 ms while the binder still answers pings and reports alive, stopping
            // at the 5000 ms deadline; a binder that is already dead returns at once.
            while (binder.pingBinder() && binder.isBinderAlive() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
