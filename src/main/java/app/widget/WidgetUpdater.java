/*
 * Renders the home-screen widgets from the current TunnelStatusHub state and the last tunnel
 * stored in the ct_last_tunnel preferences. buildViews fills one RemoteViews for a provider class
 * and layout: it maps tunnel states to ON, BUSY or OFF, loads a circular country flag and wires
 * the click intents. The large layout also shows the server, the country name and a connection
 * timer. updateAll walks the provider table and pushes the result to every placed widget, and the
 * wired toggle returns through BaseWidgetProvider.onReceive.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.VpnService;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.R;
import com.elronor.app.quick.ElroNorSmallWidget;
import com.elronor.app.quick.ElroNorWidget;


import f8.g;


import java.io.InputStream;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public abstract class WidgetUpdater {
	/**
	 * Pairs of provider class and layout id; updateAll finds the widgets to refresh only through
	 * this table.
	 */
	public static final List providers;

	static {
		providers = CollectionsKt.listOf(new Pair[]{new Pair(ElroNorWidget.class, Integer.valueOf(R.layout.widget_large)), new Pair(ElroNorSmallWidget.class, Integer.valueOf(R.layout.widget_small))});
	}

	public static RemoteViews buildViews(Context context, Class cls, int layoutId) {
		WidgetState widgetState;
		int orbRes;
		int dotRes;
		String country;
		String serverLabel;
		Instant instant;
		Bitmap bitmap;
		cls.getClass();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		TunnelState tunnelState = TunnelStatusHub.current.state;
		int ordinal = tunnelState.ordinal();
		WidgetState on = WidgetState.ON;
		WidgetState off = WidgetState.OFF;
		// Tunnel ordinals 1, 3 and 5 show BUSY, 2 shows ON, and every other ordinal shows OFF; the
		// status text below switches on the same ordinals.
		if (ordinal != 1) {
			if (ordinal != 2) {
				if (ordinal != 3 && ordinal != 5) {
					widgetState = off;
				} else {
					widgetState = WidgetState.BUSY;
				}
			} else {
				widgetState = on;
			}
		} else {
			widgetState = WidgetState.BUSY;
		}
		boolean isLarge = layoutId == R.layout.widget_large;
		// Visibility 0 is VISIBLE and 8 is GONE, so the aura shows only when ON.
		remoteViews.setViewVisibility(R.id.widget_aura, widgetState == on ? 0 : 8);
		int widgetOrdinal = widgetState.ordinal();
		if (widgetOrdinal == 0) {
			orbRes = R.drawable.widget_orb_on;
		} else if (widgetOrdinal == 1) {
			orbRes = R.drawable.widget_orb_busy;
		} else if (widgetOrdinal == 2) {
			orbRes = R.drawable.widget_orb_off;
		} else {
			throw new NoWhenBranchMatchedException();
		}
		remoteViews.setInt(R.id.widget_button, "setBackgroundResource", orbRes);
		remoteViews.setImageViewResource(R.id.widget_mark, widgetState == off ? R.drawable.widget_mark_off : R.drawable.widget_mark);
		remoteViews.setInt(R.id.widget_sheen, "setImageAlpha", widgetState == off ? 45 : 255);
		// An empty stored string is treated like a missing one, for the server name and for the
		// country code.
		String serverName = context.getApplicationContext().getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE).getString("serverName", null);
		if (serverName != null && serverName.length() == 0) {
			serverName = null;
		}
		String countryCode = context.getApplicationContext().getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE).getString("countryCode", null);
		if (countryCode != null && countryCode.length() == 0) {
			countryCode = null;
		}
		if (countryCode != null) {
			Object flag;
			try {
				// Only two lowercase letters are accepted, e.g. "de" loads
				// flutter_assets/assets/flags/de.webp, while "DE" or "deu" gets no flag.
				Pattern compile = Pattern.compile("^[a-z]{2}$");
				compile.getClass();
				if (compile.matcher(countryCode).matches()) {
					InputStream open = context.getAssets().open("flutter_assets/assets/flags/" + countryCode + ".webp");
					Bitmap decodeStream;
					try {
						decodeStream = BitmapFactory.decodeStream(open);
					} catch (Throwable th) {
						// closeFinally closes the stream on both paths and attaches any close
						// failure to the decode failure.
						CloseableKt.closeFinally(open, th);
						throw th;
					}
					CloseableKt.closeFinally(open, null);
					if (decodeStream != null) {
						// Crop the flag into a circle
						int min = Math.min(decodeStream.getWidth(), decodeStream.getHeight());
						Bitmap circle = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
						Paint paint = new Paint(1);
						paint.setShader(new BitmapShader(decodeStream, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
						Canvas canvas = new Canvas(circle);
						float f = min / 2.0f;
						canvas.drawCircle(f, f, f, paint);
						flag = circle;
					} else {
						flag = null;
					}
				} else {
					flag = null;
				}
			} catch (Throwable th) {
				// Any failure, such as a missing asset, is caught and stored as a Result.Failure
				// instead of failing the whole update.
				flag = new Result.Failure(th);
			}
			Throwable error = g.a(flag);
			if (error != null) {
				Log.w("CTWidget", "no flag for ".concat(countryCode), error);
				flag = null;
			}
			bitmap = (Bitmap) flag;
		} else {
			bitmap = null;
		}
		if (bitmap != null) {
			remoteViews.setImageViewBitmap(R.id.widget_flag, bitmap);
		}
		// With no bitmap the flag view is GONE, and on the large layout the brand mark shows in
		// its place.
		remoteViews.setViewVisibility(R.id.widget_flag, bitmap != null ? 0 : 8);
		int tunnelOrdinal = tunnelState.ordinal();
		String statusText = context.getString(tunnelOrdinal != 1
				? tunnelOrdinal != 2
				? tunnelOrdinal != 3 ? tunnelOrdinal != 5 ? R.string.widget_status_off : R.string.quick_status_reconnecting
				: R.string.quick_status_stopping : R.string.quick_status_on : R.string.quick_status_connecting);
		int textColor = R.color.widget_accent;
		if (isLarge) {
			remoteViews.setViewVisibility(R.id.widget_flag_brand, bitmap == null ? 0 : 8);
			// Without a stored server, the large widget asks the user to pick one, and the country
			// line offers to open the app instead.
			if (serverName == null) {
				serverLabel = context.getString(R.string.widget_pick_server);
				serverLabel.getClass();
			} else {
				serverLabel = serverName;
			}
			remoteViews.setTextViewText(R.id.widget_server, serverLabel);
			if (serverName == null) {
				country = context.getString(R.string.widget_open_app);
			} else if (countryCode != null) {
				// The region's English name is used, e.g. "de" becomes "Germany"; an ill-formed
				// region throws and is caught, and a blank name or one that only echoes the code
				// is dropped and the line hidden.
				String upperCase = countryCode.toUpperCase(Locale.ROOT);
				Object displayCountry;
				try {
					displayCountry = new Locale.Builder().setRegion(upperCase).build().getDisplayCountry(Locale.ENGLISH);
				} catch (Throwable th) {
					displayCountry = new Result.Failure(th);
				}
				country = (String) (displayCountry instanceof Result.Failure ? null : displayCountry);
				if (country == null || StringsKt.isBlank(country) || country.equals(upperCase)) {
					country = null;
				}
			} else {
				country = null;
			}
			remoteViews.setTextViewText(R.id.widget_country, country == null ? "" : country);
			remoteViews.setViewVisibility(R.id.widget_country, country != null ? 0 : 8);
			remoteViews.setInt(R.id.widget_pill, "setBackgroundResource", widgetState == off ? R.drawable.widget_pill_off : R.drawable.widget_pill_on);
			int dotOrdinal = widgetState.ordinal();
			if (dotOrdinal == 0) {
				dotRes = R.drawable.widget_dot_on;
			} else if (dotOrdinal == 1) {
				dotRes = R.drawable.widget_dot_busy;
			} else if (dotOrdinal == 2) {
				dotRes = R.drawable.widget_dot_off;
			} else {
				throw new NoWhenBranchMatchedException();
			}
			remoteViews.setImageViewResource(R.id.widget_dot, dotRes);
			// When OFF, the status line becomes a tap-to-connect prompt in the secondary colour;
			// otherwise it shows the state text in the accent colour, which the timer also uses.
			remoteViews.setTextViewText(R.id.widget_status, widgetState == off ? context.getString(R.string.widget_tap_to_connect) : statusText);
			if (widgetState == off) {
				textColor = R.color.widget_text_secondary;
			}
			applyTextColor(remoteViews, context, R.id.widget_status, textColor);
			applyTextColor(remoteViews, context, R.id.widget_timer, textColor);
			// The start comes from the ISO-8601 instant under flutter.tunnel_open_since, read only
			// while RUNNING; a missing or unparsable value hides the timer.
			if (tunnelState == TunnelState.RUNNING) {
				Set set = TunnelLauncher.states;
				Object openSince;
				try {
					String saved = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("flutter.tunnel_open_since", null);
					if (saved != null) {
						openSince = Instant.parse(saved);
					} else {
						openSince = null;
					}
				} catch (Throwable th) {
					openSince = new Result.Failure(th);
				}
				instant = (Instant) (openSince instanceof Result.Failure ? null : openSince);
			} else {
				instant = null;
			}
			if (instant != null) {
				// The wall-clock start is moved onto the elapsedRealtime timeline, e.g. a tunnel
				// opened 90 s ago gives base = now - 90000 ms, so the chronometer starts at 1:30.
				remoteViews.setChronometer(R.id.widget_timer, SystemClock.elapsedRealtime() - (System.currentTimeMillis() - instant.toEpochMilli()), context.getString(R.string.widget_timer_format), true);
				remoteViews.setViewVisibility(R.id.widget_timer, 0);
			} else {
				remoteViews.setChronometer(R.id.widget_timer, SystemClock.elapsedRealtime(), null, false);
				remoteViews.setViewVisibility(R.id.widget_timer, 8);
			}
		} else {
			remoteViews.setTextViewText(R.id.widget_status, statusText);
			// The small layout keeps the state text even when OFF, coloured primary instead of
			// secondary, and shows the server name or a tap-to-connect prompt.
			applyTextColor(remoteViews, context, R.id.widget_status, widgetState == off ? R.color.widget_text_primary : textColor);
			remoteViews.setTextViewText(R.id.widget_server, serverName != null ? serverName : context.getString(R.string.widget_tap_to_connect));
		}
		// The root always uses the launch intent. The button sends a TOGGLE broadcast to this
		// provider class only when the tunnel is active, or when VPN permission is granted
		// (prepare returns null) and a blob is saved. That PendingIntent carries FLAG_IMMUTABLE
		// because API 31 targets must state mutability.
		remoteViews.setOnClickPendingIntent(R.id.widget_root, TunnelLauncher.launchIntent(context));
		// Open the app when the tunnel cannot be toggled from the widget
		remoteViews.setOnClickPendingIntent(R.id.widget_button, !TunnelLauncher.isActive() && (VpnService.prepare(context) != null || !context.getApplicationContext().getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE).contains("blob")) ? TunnelLauncher.launchIntent(context) : PendingIntent.getBroadcast(context, 0, new Intent(context, cls).setAction("com.elronor.app.widget.TOGGLE"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return remoteViews;
	}

	/**
	 * From API 31 the colour resource itself is handed to the view and resolved when the views are
	 * applied; older releases get the colour resolved now from this context.
	 */
	public static void applyTextColor(RemoteViews remoteViews, Context context, int viewId, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			remoteViews.setColorStateList(viewId, "setTextColor", colorRes);
		} else {
			remoteViews.setTextColor(viewId, context.getColor(colorRes));
		}
	}

	public static void updateAll(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		for (Pair entry : (List<Pair>) providers) {
			Class cls = (Class) entry.getFirst();
			int intValue = ((Number) entry.getSecond()).intValue();
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, cls));
			appWidgetIds.getClass();
			// Classes with no placed widgets are skipped; otherwise one RemoteViews is built and
			// shared by all of their ids.
			if (appWidgetIds.length != 0) {
				RemoteViews buildViews = buildViews(context, cls, intValue);
				for (int i : appWidgetIds) {
					appWidgetManager.updateAppWidget(i, buildViews);
				}
			}
		}
	}
}
