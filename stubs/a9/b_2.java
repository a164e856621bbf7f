// Stand-in for kotlin.ranges.IntProgressionIterator under the name R8 gave it in the app (a9.b_2): q is hasNext.
package a9;

import java.util.Iterator;
import kotlin.collections.IntIterator;

public final class b_2 implements Iterator<Integer> {
    public final IntIterator o;
    public boolean q;

    public b_2(IntIterator iterator) {
        this.o = iterator;
        this.q = iterator.hasNext();
    }

    public int nextInt() {
        int value = o.nextInt();
        q = o.hasNext();
        return value;
    }

    @Override
    public boolean hasNext() {
        return q;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
