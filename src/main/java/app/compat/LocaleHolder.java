/*
 * Wraps a LocaleListWrapper as a value object, with EMPTY holding an empty LocaleList. Equality
 * defers to the wrapper's equals, while hashCode and toString read its inner LocaleList directly.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleHolder {
	public static final LocaleHolder EMPTY;
	public final LocaleListWrapper wrapped;

	static {
		LocaleList localeList = new LocaleList(new Locale[0]);
		EMPTY = new LocaleHolder(new LocaleListWrapper(localeList));
	}

	public LocaleHolder(LocaleListWrapper wrapper) {
		this.wrapped = wrapper;
	}

	public final boolean equals(Object obj) {
		if ((obj instanceof LocaleHolder) && this.wrapped.equals(((LocaleHolder) obj).wrapped)) {
			return true;
		}
		return false;
	}

	public final int hashCode() {
		return this.wrapped.localeList.hashCode();
	}

	public final String toString() {
		return this.wrapped.localeList.toString();
	}
}
