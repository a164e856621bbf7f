/*
 * Immutable options value holding one flag, showTitle, with equals, hashCode and toString all
 * based on that flag, so two instances with the same flag compare equal.
 */
package app.browser;

import com.google.android.gms.internal.measurement.d4_2;

public final class BrowserOptions {
    public final boolean showTitle;

    public BrowserOptions(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public final boolean equals(final Object other) {
        if (other == null) return false;
        // Only an exact BrowserOptions matches, and the null check above must come first because
        // getClass would fail on null.
        if (!other.getClass().equals(BrowserOptions.class)) return false;
        if (this == other) return true;
        BrowserOptions that = (BrowserOptions)other;
        return
                d4_2.m(this.showTitle, that.showTitle)
        ;
    }

    @Override
    public final String toString() {
        return "BrowserOptions(showTitle=" + this.showTitle + ")";
    }

    @Override
    public final int hashCode() {
        // The class's own hash seeds the result and the flag is mixed in with multiplier 31, so
        // equal flags give equal hashes within one run.
        int encoded = BrowserOptions.class.hashCode();
        encoded = 31 * encoded + d4_2.n(this.showTitle);
        return encoded;
    }
}
