/*
 * Base for the widget providers. Subclasses supply only the layout, and both updates and the
 * toggle broadcast render through WidgetUpdater.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import kotlin.jvm.internal.Intrinsics;


public abstract class BaseWidgetProvider extends AppWidgetProvider {
	public abstract int getLayoutId();

	public final void onReceive(Context context, Intent intent) {
		context.getClass();
		intent.getClass();
		super.onReceive(context, intent);
		// Only the TOGGLE broadcast, sent by the widget button, triggers toggling, after which
		// every widget is redrawn.
		if (!Intrinsics.areEqual(intent.getAction(), "com.elronor.app.widget.TOGGLE")) {
			return;
		}
		TunnelLauncher.toggle(context, new WidgetAction(this, context));
		WidgetUpdater.updateAll(context);
	}

	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
		context.getClass();
		appWidgetManager.getClass();
		iArr.getClass();
		for (int i : iArr) {
			// Views are rebuilt for each id using the subclass layout.
			appWidgetManager.updateAppWidget(i, WidgetUpdater.buildViews(context, getClass(), getLayoutId()));
		}
	}
}
