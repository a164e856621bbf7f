// Stand-in for kotlin.collections.CollectionsKt helpers under the name R8 gave them in the app (g8.k_2).
package g8;

import java.util.Collection;

public final class k_2 {
    private k_2() {
    }

    /** collectionSizeOrDefault(Iterable, 10). */
    public static int R(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
