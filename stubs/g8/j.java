// Stand-in for kotlin.collections.CollectionsKt helpers under the name R8 gave them in the app (g8.j).
package g8;

import java.util.List;
import kotlin.collections.ArraysKt;

public final class j {
    private j() {
    }

    /** listOf(vararg elements). */
    public static List P(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    /** throwIndexOverflow. */
    public static void Q() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
