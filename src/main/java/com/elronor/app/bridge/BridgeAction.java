/*
 * Runs one of several deferred actions when invoked as a no-argument function, with kind picking
 * the action and target supplying its object. Kind 0 finishes a broadcast's pending result, kind 1
 * fetches the connectivity service from a TetherController's context, kind 2 builds a list of
 * launchable apps, and kind 3 opens the app from a VpnTileService. Kinds 0 and 3 have no natural
 * result and return Unit.
 */
package com.elronor.app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.elronor.app.quick.VpnTileService;

import io.sentry.flutter.SafeReplayRecorderCallbacks;
import io.sentry.flutter.SentryFlutterPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import apps.ContextHolder;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The switch in invoke casts target to the type its kind expects, so a mismatched kind and target
 * fail with ClassCastException only when invoked.
 */
public final class BridgeAction implements Function0 {
    public final int kind;
    public final Object target;

    public BridgeAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object label;
        Unit unit = Unit.INSTANCE;
        Object value = this.target;
        switch (this.kind) {
            case 0:
                ((BroadcastReceiver.PendingResult) value).finish();
                return unit;
            case 1:
                TetherController bridgeState = (TetherController) value;
                Object systemService = bridgeState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Throws here if the service is missing, rather than handing null to the caller.
                systemService.getClass();
                return (ConnectivityManager) systemService;
            case 2:
                Context context = (Context) ((ContextHolder) value).context;
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.getClass();
                // With flags 0, the query matches activities that declare both the MAIN action and
                // the LAUNCHER category.
                Iterable resolveInfos = packageManager.queryIntentActivities(intent, 0);
                resolveInfos.getClass();
                ArrayList applications = new ArrayList();
                Iterator it = resolveInfos.iterator();
                while (it.hasNext()) {
                    ActivityInfo activityInfo = ((ResolveInfo) it.next()).activityInfo;
                    // Resolve entries lacking activity info or application info are skipped.
                    ApplicationInfo applicationInfo = activityInfo != null ? activityInfo.applicationInfo : null;
                    if (applicationInfo != null) {
                        applications.add(applicationInfo);
                    }
                }
                // One entry per package
                HashSet seenPackages = new HashSet();
                ArrayList distinctApplications = new ArrayList();
                Iterator distinctIt = applications.iterator();
                while (distinctIt.hasNext()) {
                    Object next = distinctIt.next();
                    // HashSet.add returns false for a package already seen, so the first resolve
                    // entry wins and an app with two launcher activities appears once.
                    if (seenPackages.add(((ApplicationInfo) next).packageName)) {
                        distinctApplications.add(next);
                    }
                }
                // Leave out this app itself
                ArrayList otherApplications = new ArrayList();
                Iterator otherIt = distinctApplications.iterator();
                while (otherIt.hasNext()) {
                    Object next = otherIt.next();
                    if (!Intrinsics.areEqual(((ApplicationInfo) next).packageName, context.getPackageName())) {
                        otherApplications.add(next);
                    }
                }
                ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(otherApplications, 10));
                Iterator appIt = otherApplications.iterator();
                while (appIt.hasNext()) {
                    ApplicationInfo app = (ApplicationInfo) appIt.next();
                    String packageName = app.packageName;
                    Pair packageEntry = new Pair("package", packageName);
                    // A failure reading the label is captured and then turned into null, so one
                    // unreadable app doesn't abort the whole list.
                    try {
                        label = packageManager.getApplicationLabel(app).toString();
                    } catch (Throwable error) {
                        label = new Result.Failure(error);
                    }
                    if (label instanceof Result.Failure) {
                        label = null;
                    }
                    String labelText = (String) label;
                    // Null or blank labels fall back to the package name; a label of only spaces
                    // becomes the package name.
                    if (labelText == null) {
                        labelText = app.packageName;
                    } else if (StringsKt.isBlank(labelText)) {
                        labelText = app.packageName;
                    }
                    // Each app becomes a map with keys package, label and isSystem, where isSystem
                    // is true when FLAG_SYSTEM is set in the app's flags.
                    result.add(MapsKt.mapOf(new Pair[]{packageEntry, new Pair("label", labelText), new Pair("isSystem", Boolean.valueOf((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0))}));
                }
                return result;
            case 3:
                VpnTileService.openApp((VpnTileService) value);
                return unit;
            default:
                return ((SentryFlutterPlugin.Companion) null).e((SafeReplayRecorderCallbacks) value);
        }
    }
}
