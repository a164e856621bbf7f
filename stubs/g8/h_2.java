// Stand-in for kotlin.collections.ArraysKt helpers under the name R8 gave them in the app (g8.h_2).
package g8;

import kotlin.collections.ArraysKt;

public final class h_2 {
    private h_2() {
    }

    /** getOrNull(array, index). */
    public static Object P(int index, Object[] array) {
        return ArraysKt.getOrNull(array, index);
    }
}
