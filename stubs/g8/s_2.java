// Stand-in for kotlin.collections.EmptyMap under the name R8 gave it in the app (g8.s_2).
package g8;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class s_2 {
    private s_2() {
    }

    /** EmptyMap.INSTANCE. */
    public static final Map o = MapsKt.emptyMap();
}
