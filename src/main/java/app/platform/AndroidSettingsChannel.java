/*
 * Answers method calls from the Dart side about battery and background state and opens system
 * settings screens, replying once on the passed result for each call. onMethodCall switches on the
 * method name. The screen-opening branches try screens in order through startActivitySafely, which
 * turns any launch failure into false, and fall back to openAppSettings when nothing more specific
 * opens. A reply of true means a specific screen opened, false means only the app details page
 * opened, and an error means even that page failed.
 */
package app.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.elronor.app.MainActivity;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Locale;

import app.reply.ReplyHandle;

import app.channel.MethodCall;
import app.channel.MethodCallHandler;
import app.channel.MethodChannel;
import app.channel.MethodResult;

import io.flutter.view.b_2;
import kotlin.Result;

public final class AndroidSettingsChannel implements MethodCallHandler {
    public final MethodChannel channel;
    public final Activity activity;

    /**
     * This instance is registered as the handler before the constructor returns, so calls can
     * arrive as soon as construction ends.
     */
    public AndroidSettingsChannel(MainActivity mainActivity, b_2 messenger) {
        this.activity = mainActivity;
        this.channel = new MethodChannel(messenger, "com.elronor.app/android_settings");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public final void onMethodCall(MethodCall call, final MethodResult result) {
        boolean ok;
        String method = call.method;
        // Each result is cast to ReplyHandle, so the caller must pass a MethodResult that is one;
        // any method name not listed gets notImplemented.
        switch (method) {
            case "powerState":
                PowerManager powerManager = this.activity.getSystemService(PowerManager.class);
                boolean backgroundRestricted = false;
                // Below API 28 backgroundRestricted stays false, and a missing PowerManager or
                // ActivityManager also reads as false instead of failing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ActivityManager activityManager = this.activity.getSystemService(ActivityManager.class);
                    backgroundRestricted = activityManager != null && activityManager.isBackgroundRestricted();
                }
                boolean ignoringBatteryOptimizations = (powerManager != null && powerManager.isIgnoringBatteryOptimizations(this.activity.getPackageName()));
                ((ReplyHandle) result).success(MapsKt.mapOf(new Pair[]{new Pair("ignoringBatteryOptimizations", Boolean.valueOf(ignoringBatteryOptimizations)), new Pair("backgroundRestricted", Boolean.valueOf(backgroundRestricted))}));
                return;
            case "openVpnSettings":
                // Replies null on success, or an unavailable error when no activity handles the
                // VPN settings action.
                ok = startActivitySafely(new Intent("android.settings.VPN_SETTINGS"));
                if (ok) {
                    ((ReplyHandle) result).success(null);
                    return;
                } else {
                    ((ReplyHandle) result).error("unavailable", "no VPN settings screen on this device", null);
                    return;
                }
            case "openBatteryExemption":
                // Tries three screens in turn: the per-app exemption request for this package,
                // then the general optimization list, then app details through openAppSettings;
                // only the first two reply true.
                Intent requestIgnore = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                Uri fromParts = Uri.fromParts("package", this.activity.getPackageName(), null);
                if (startActivitySafely(requestIgnore.setData(fromParts))) {
                    ((ReplyHandle) result).success(true);
                    return;
                } else if (startActivitySafely(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"))) {
                    ((ReplyHandle) result).success(true);
                    return;
                } else {
                    openAppSettings((ReplyHandle) result);
                    return;
                }
            case "lastProcessExit":
                Object exitReason = null;
                // Replies null below API 30, when the ActivityManager is missing, or when there is
                // no exit record; otherwise the reply is the record's integer reason code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityManager activityManager = this.activity.getSystemService(ActivityManager.class);
                    // pid 0 asks for any process of this package and maxNum 1 caps the list at the
                    // single latest record, so lastOrNull picks that record.
                    List<ApplicationExitInfo> historicalProcessExitReasons = activityManager != null ? activityManager.getHistoricalProcessExitReasons(this.activity.getPackageName(), 0, 1) : null;
                    if (historicalProcessExitReasons != null) {
                        ApplicationExitInfo exitInfo = (ApplicationExitInfo) CollectionsKt.lastOrNull(historicalProcessExitReasons);
                        if (exitInfo != null) {
                            exitReason = Integer.valueOf(exitInfo.getReason());
                        }
                    }
                }
                ((ReplyHandle) result).success(exitReason);
                return;
            case "openAutostart":
                Intent intent = null;
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer == null) {
                    manufacturer = "";
                }
                // Locale.ROOT keeps the match independent of the device language: "Xiaomi" becomes
                // "xiaomi" and takes the third case, while an unlisted maker leaves intent null
                // and goes straight to openAppSettings.
                String lowerCase = manufacturer.toLowerCase(Locale.ROOT);
                switch (lowerCase) {
                    case "samsung":
                        intent = new Intent().setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"));
                        break;
                    case "realme":
                    case "oppo":
                        intent = new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                        break;
                    case "xiaomi":
                    case "poco":
                    case "redmi":
                        intent = new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        break;
                    case "huawei":
                    case "honor":
                        intent = new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                        break;
                    case "vivo":
                        intent = new Intent().setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                        break;
                }
                if (intent != null) {
                    PackageManager packageManager = this.activity.getPackageManager();
                    // Only launch the vendor screen if it exists on this device
                    if (!packageManager.queryIntentActivities(intent, 0).isEmpty() && startActivitySafely(intent)) {
                        ((ReplyHandle) result).success(true);
                        return;
                    }
                }
                // Reached when no maker matched, the vendor screen did not resolve, or launching
                // it failed.
                openAppSettings((ReplyHandle) result);
                return;
            default:
                ((ReplyHandle) result).notImplemented();
                return;
        }
    }

    /**
     * Any Throwable from startActivity, such as no matching activity or a permission failure, is
     * caught and reported as false; the Unit or Result.Failure value only records which path ran.
     */
    public final boolean startActivitySafely(Intent intent) {
        Object unit;
        try {
            this.activity.startActivity(intent);
            unit = Unit.INSTANCE;
        } catch (Throwable th) {
            unit = new Result.Failure(th);
        }
        return !(unit instanceof Result.Failure);
    }

    /**
     * Last fallback for the screen-opening branches: success(false) tells the caller only the app
     * details page opened, and an unavailable error means that page could not open either.
     */
    public final void openAppSettings(final ReplyHandle callback) {
        Intent intentData = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", this.activity.getPackageName(), null));
        if (startActivitySafely(intentData)) {
            callback.success(false);
        } else {
            callback.error("unavailable", "no settings screen could be opened", null);
        }
    }
}
