/*
 * Display states for the widgets; WidgetUpdater switches on their ordinals, so the order matters.
 */
package app.widget;

public enum WidgetState {
	ON,
	BUSY,
	OFF
}
