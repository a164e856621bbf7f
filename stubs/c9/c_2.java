// Stand-in for kotlin.io.LinesSequence (BufferedReader.lineSequence) under the name R8 gave it in the app (c9.c_2).
package c9;

import java.io.BufferedReader;
import java.util.Iterator;
import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;

public final class c_2 implements Sequence {
    public final int o;
    public final Object p;

    public c_2(int kind, Object source) {
        this.o = kind;
        this.p = source;
    }

    @Override
    public Iterator iterator() {
        return TextStreamsKt.lineSequence((BufferedReader) p).iterator();
    }
}
