// Stand-in for kotlin.collections.CollectionsKt helpers under the name R8 gave them in the app (g8.i_2).
package g8;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class i_2 {
    private i_2() {
    }

    /** toList(Iterable). */
    public static List c0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }
}
