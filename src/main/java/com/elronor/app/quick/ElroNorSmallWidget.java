package com.elronor.app.quick;

import com.elronor.app.R;

import app.widget.BaseWidgetProvider;

/**
 * The small widget. Rendering and tap handling live in {@link BaseWidgetProvider}, shared with
 * {@link ElroNorWidget}; this class only supplies the layout.
 */
public final class ElroNorSmallWidget extends BaseWidgetProvider {

    public final int layoutId;

    public ElroNorSmallWidget() {
        layoutId = R.layout.widget_small;
    }

    /**
     * Returns the layout fixed in the constructor, so every instance of this provider renders
     * R.layout.widget_small.
     */
    @Override public final int getLayoutId() {
        return layoutId;
    }
}
