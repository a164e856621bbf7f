// Stand-in for kotlinx.coroutines.channels.BufferedChannel (g9.c_2): an unlimited channel of segmented cells.
package g9;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class c_2 {
    // The senders word keeps the send count in its low 60 bits and the close flag above them.
    private static final long MASK = 0xfffffffffffffffL;
    private static final Object TAKEN = new j9.t_2("TAKEN");
    public static final AtomicLongFieldUpdater<c_2> p = AtomicLongFieldUpdater.newUpdater(c_2.class, "senders");
    public static final AtomicLongFieldUpdater<c_2> q = AtomicLongFieldUpdater.newUpdater(c_2.class, "receivers");
    public static final AtomicReferenceFieldUpdater<c_2, Object> u =
            AtomicReferenceFieldUpdater.newUpdater(c_2.class, Object.class, "receiveSegment");

    private volatile long senders;
    private volatile long receivers;
    private volatile Object receiveSegment = new k_2(0);
    // Sends keep their own place, so only receives move receiveSegment.
    private k_2 sendSegment = (k_2) receiveSegment;
    private volatile Throwable closeCause;

    /** trySend: stores the element in the next free cell; false once the channel is closed. */
    public synchronized boolean s(Object element) {
        while (!r(p.get(this), false)) {
            long index = p.get(this);
            k_2 segment = sendSegment = walk(index / e.b, sendSegment);
            // A cell that already holds a receiver's waiter is skipped and the waiter is not
            // resumed, unlike BufferedChannel, which hands the element to it.
            boolean stored = segment.cells.compareAndSet((int) (index % e.b), null, element);
            p.incrementAndGet(this);
            if (stored) {
                return true;
            }
        }
        return false;
    }

    /** close: the first call records the cause and sets the close flag. */
    public synchronized boolean f(Throwable cause, boolean cancel) {
        if (r(p.get(this), false)) {
            return false;
        }
        // The cancel flag is ignored and parked receivers are not woken, while BufferedChannel
        // drops buffered elements on cancel and resumes waiters on close.
        closeCause = cause;
        p.getAndUpdate(this, word -> word | (1L << 60));
        return true;
    }

    /** isClosed; for a receive only once every sent element has been taken. */
    public boolean r(long sendersWord, boolean forReceive) {
        boolean closed = (sendersWord >>> 60) != 0;
        return forReceive ? closed && q.get(this) >= (sendersWord & MASK) : closed;
    }

    /** The close cause. */
    public Throwable m() {
        return closeCause;
    }

    /** findSegment: walks forward from the given segment, adding segments as needed. */
    public synchronized k_2 l(long id, k_2 from) {
        if (from.c > id) {
            return null;
        }
        k_2 segment = walk(id, from);
        u.set(this, segment);
        return segment;
    }

    private static k_2 walk(long id, k_2 segment) {
        while (segment.c < id) {
            if (segment.next == null) {
                segment.next = new k_2(segment.c + 1);
            }
            segment = segment.next;
        }
        return segment;
    }

    /** updateCellReceive: the element (taking it), e.m with the waiter stored if nothing was sent there, else e.o. */
    public Object A(k_2 segment, int cell, long index, Object waiter) {
        Object value = segment.cells.get(cell);
        if (value == null && segment.cells.compareAndSet(cell, null, waiter)) {
            return e.m;
        }
        if (value == null || value instanceof j9.t_2 || !segment.cells.compareAndSet(cell, value, TAKEN)) {
            return e.o;
        }
        return value;
    }

    /** waitExpandBufferCompletion: nothing to wait for in an unlimited channel. */
    public void C(long index) {
    }

    /** The number of sends. */
    public long p() {
        return p.get(this) & MASK;
    }
}
