// Stand-in for kotlin.ranges.IntRange (IntProgression) under the name R8 gave it in the app (a9.a).
package a9;

import java.util.Iterator;
import kotlin.ranges.IntRange;

public final class a implements Iterable<Integer> {
    public final IntRange o;

    public a(int first, int last) {
        this.o = new IntRange(first, last);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(o.iterator());
    }
}
