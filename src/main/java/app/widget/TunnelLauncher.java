/*
 * Decides from TunnelStatusHub's current state whether a tap stops or starts the tunnel. It also
 * builds the START intent that both these taps and the tunnel channel send to XrayVpnService.
 * Saved tunnels come from n4_2.loadSavedTunnel, and launchIntent gives the PendingIntent that
 * opens MainActivity.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.MainActivity;
import com.elronor.app.vpn.XrayVpnService;
import com.google.android.gms.internal.measurement.n4_2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;
import kotlin.jvm.functions.Function0;

/**
 * One-tap connect shared by the widgets, the Quick Settings tile and the connect shortcut.
 */
public final class TunnelLauncher {
	/** The states that count as active: the widget's ON and BUSY faces. */
	public static final Set states = EnumSet.of(TunnelState.STARTING, TunnelState.RUNNING, TunnelState.STOPPING, TunnelState.BLOCKED);

	public static boolean isActive() {
		// STOPPING and BLOCKED count as active, so a tap during a stop sends another STOP rather
		// than starting a tunnel.
		return states.contains(TunnelStatusHub.current.state);
	}

	public static PendingIntent launchIntent(Context context) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent;
		// NEW_TASK is needed because the context may not be an activity.
		return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Stops an active tunnel; otherwise starts the saved one when VPN consent is granted and a
	 * tunnel is saved; otherwise runs the fallback (which opens the app).
	 */
	public static void toggle(Context context, Function0 fallback) {
		if (isActive()) {
			context.startService(new Intent(context, XrayVpnService.class).setAction("com.elronor.app.vpn.STOP"));
			return;
		}
		SavedConfig saved;
		// Short-circuit: the saved tunnel is only loaded once prepare returns null, meaning
		// consent is already granted.
		if (VpnService.prepare(context) == null && (saved = n4_2.loadSavedTunnel(context)) != null) {
			// A saved tunnel always starts with nativeStart false.
			start(context, saved.config, saved.serverName, saved.disallowedApps, saved.killSwitch, false);
			return;
		}
		fallback.invoke();
	}

	/** Starts XrayVpnService on a tunnel, in the foreground from API 26 (the tunnel channel's start too). */
	public static void start(Context context, String config, String serverName, ArrayList<String> disallowedApps, boolean killSwitch, boolean nativeStart) {
		Intent intent = new Intent(context, XrayVpnService.class).setAction("com.elronor.app.vpn.START")
				.putExtra("config", config)
				.putExtra("serverName", serverName)
				.putExtra("native", nativeStart)
				.putStringArrayListExtra("disallowedApps", disallowedApps)
				.putExtra("killSwitch", killSwitch);
		// From API 26 a service started this way must be a foreground service, and it must then
		// call startForeground promptly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}
}
