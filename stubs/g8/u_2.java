// Stand-in for kotlin.collections.MapsKt helpers under the name R8 gave them in the app (g8.u_2).
package g8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class u_2 {
    private u_2() {
    }

    /** mapOf(vararg pairs). */
    public static Map a0(f8.e... pairs) {
        return b0(Arrays.asList(pairs));
    }

    /** toMap(Iterable of pairs). */
    public static Map b0(Iterable pairs) {
        ArrayList<Pair<Object, Object>> list = new ArrayList<>();
        for (Object pair : pairs) {
            list.add(((f8.e) pair).toPair());
        }
        return MapsKt.toMap(list);
    }
}
