// Stand-in for kotlin.sequences.ConstrainedOnceSequence under the name R8 gave it in the app (c9.a).
package c9;

import java.util.Iterator;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class a implements Sequence {
    public final Sequence o;

    public a(Sequence sequence) {
        this.o = SequencesKt.constrainOnce(sequence);
    }

    @Override
    public Iterator iterator() {
        return o.iterator();
    }
}
