// Stand-in for kotlinx.coroutines.channels.ChannelSegment (g9.k_2): e.b cells of a buffered channel.
package g9;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class k_2 {
    public final long c;
    final AtomicReferenceArray<Object> cells = new AtomicReferenceArray<>(e.b);
    volatile k_2 next;

    k_2(long id) {
        this.c = id;
    }

    /** onSlotCleaned. */
    public void h() {
    }

    /** cleanPrev. */
    public void a() {
    }
}
