package app.widget;

import android.content.Context;

import com.elronor.app.quick.ShortcutActivity;
import com.google.android.gms.internal.measurement.k5_2;

import f8.k_2;

/**
 * Kind 0, from the provider constructor, sends the launch intent. Kind 1 calls k5_2.F. The
 * provider argument is not kept.
 */
public final class WidgetAction implements t8.a {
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
		k_2 unit = k_2.a;
		Context context = this.context;
		switch (kind) {
			case 0:
				// Any send failure, such as a cancelled PendingIntent, is swallowed so invoke
				// still returns.
				try {
					TunnelLauncher.launchIntent(context).send();
				} catch (Throwable unused) {
				}
				return unit;
			default:
				int mode = ShortcutActivity.NONE;
				k5_2.F(context, null);
				return unit;
		}
	}
}
