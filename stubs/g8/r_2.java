// Stand-in for kotlin.collections.EmptyList under the name R8 gave it in the app (g8.r_2).
package g8;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class r_2 extends AbstractList implements RandomAccess {
    /** EmptyList.INSTANCE. */
    public static final r_2 o = new r_2();

    private r_2() {
    }

    @Override
    public Object get(int index) {
        return kotlin.collections.CollectionsKt.emptyList().get(index);
    }

    @Override
    public int size() {
        return 0;
    }
}
