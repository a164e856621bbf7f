/*
 * Wraps a Context in a no-argument callback that returns Unit, used by the widget toggle path.
 */
package app.widget;

import android.content.Context;

import com.elronor.app.quick.ShortcutActivity;
import com.google.android.gms.internal.measurement.k5_2;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Kind 0, from the provider constructor, sends the launch intent. Kind 1 calls k5_2.openApp. The
 * provider argument is not kept.
 */
public final class WidgetAction implements Function0 {
	public final int kind;
	public final Context context;

	public WidgetAction(Context context) {
		this.kind = 1;
		this.context = context;
	}

	public WidgetAction(BaseWidgetProvider provider, Context context) {
		this.kind = 0;
		this.context = context;
	}

	@Override
	public final Object invoke() {
		int kind = this.kind;
		Unit unit = Unit.INSTANCE;
		Context context = this.context;
		switch (kind) {
			case 0:
				// Any Throwable from building or sending the PendingIntent, such as
				// PendingIntent.CanceledException, is swallowed, so this branch always returns
				// Unit.
				try {
					TunnelLauncher.launchIntent(context).send();
				} catch (Throwable unused) {
				}
				return unit;
			default:
				int mode = ShortcutActivity.NONE;
				k5_2.openApp(context, null);
				return unit;
		}
	}
}
