// Stand-in for kotlin-stdlib / Pigeon helper sections that R8 merged into d4_2.
package com.google.android.gms.internal.measurement;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import kotlin.Result;

public final class d4_2 {
    /** listOf(element). */
    public static List y(Object element) {
        return java.util.Collections.singletonList(element);
    }

    private d4_2() {
    }

    /** Pigeon deepEquals: equals, by content for arrays. */
    public static boolean m(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    /** Pigeon deepHash: hashCode, by content for arrays. */
    public static int n(Object value) {
        return value instanceof Object[] ? Arrays.deepHashCode((Object[]) value) : Objects.hashCode(value);
    }

    /** createFailure: wraps a throwable as a Result failure. */
    public static Object j(Throwable exception) {
        return new Result.Failure(exception);
    }
}
