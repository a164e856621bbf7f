/*
 * Delegates equality to the wrapped LocaleList; anything that is not a wrapper, null included,
 * compares unequal.
 */
package app.compat;

import android.os.LocaleList;

/**
 * Wraps the platform LocaleList; two wrappers are equal when their lists are.
 */
public final class LocaleListWrapper {
    public final LocaleList localeList;

    public LocaleListWrapper(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocaleListWrapper && this.localeList.equals(((LocaleListWrapper) obj).localeList);
    }
}
