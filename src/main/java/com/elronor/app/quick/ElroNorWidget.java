package com.elronor.app.quick;

import com.elronor.app.R;

import app.widget.BaseWidgetProvider;

/**
 * The large widget. The control logic is in {@link BaseWidgetProvider}; what lives here is
 * only the layout, so this and {@link ElroNorSmallWidget} cannot drift.
 */
public final class ElroNorWidget extends BaseWidgetProvider {

    public final int layoutId;

    public ElroNorWidget() {
        layoutId = R.layout.widget_large;
    }

    /**
     * Returns the layout fixed in the constructor, so every instance of this provider renders
     * R.layout.widget_large.
     */
    @Override public final int getLayoutId() {
        return layoutId;
    }
}
