// Stand-in for kotlin.text.StringsKt helpers under the name R8 gave them in the app (d9.o_2).
package d9;

import kotlin.text.StringsKt;

public final class o_2 {
    /** toIntOrNull. */
    public static Integer a0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull. */
    public static Long b0(String text) {
        return StringsKt.toLongOrNull(text);
    }

    /** trim. */
    public static CharSequence c0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** substringAfter(delimiter, missingDelimiterValue). */
    public static String Y(String text, String delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    /** substringAfter(char), whole string when missing. */
    public static String Z(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** split(delimiter, ignoreCase = false, limit). */
    public static java.util.List V(CharSequence text, String delimiter, int limit) {
        return StringsKt.split(text, new String[]{delimiter}, false, limit);
    }

    /** startsWith(prefix). */
    public static boolean X(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    /** requireNonNegativeLimit. */
    public static void U(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }

    /** contains(other, ignoreCase). */
    public static boolean N(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    private o_2() {
    }

    /** isBlank. */
    public static boolean R(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
