// Stand-in for kotlinx.coroutines.JobSupport (e9.y0_2): a job state that completes once and then runs its handlers.
package e9;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlin.jvm.functions.Function1;

public class y0_2 {
    public static final AtomicReferenceFieldUpdater<y0_2, Object> o =
            AtomicReferenceFieldUpdater.newUpdater(y0_2.class, Object.class, "state");

    private volatile Object state = new Active();

    /** The running state: the handlers waiting for completion. */
    static final class Active implements o0_2 {
        final ArrayList<Function1> handlers = new ArrayList<>();
    }

    /** makeCompleting: the first update becomes the final state, then the handlers run with its cause. */
    public Object F(Object proposedUpdate) {
        Active active;
        synchronized (this) {
            Object current = o.get(this);
            if (!(current instanceof Active)) {
                return current;
            }
            active = (Active) current;
            o.set(this, proposedUpdate);
        }
        Throwable cause = proposedUpdate instanceof n_2 ? ((n_2) proposedUpdate).a : null;
        // A throwing handler stops the rest and escapes F, while kotlinx catches it and runs the
        // others.
        for (Function1 handler : active.handlers) {
            handler.invoke(cause);
        }
        return proposedUpdate;
    }

    /** invokeOnCompletion: runs the handler on completion, or at once if the job is already complete. */
    public void invokeOnCompletion(Function1 handler) {
        // No DisposableHandle is returned, unlike kotlinx's invokeOnCompletion.
        synchronized (this) {
            Object current = o.get(this);
            if (current instanceof Active) {
                ((Active) current).handlers.add(handler);
                return;
            }
        }
        Object done = o.get(this);
        handler.invoke(done instanceof n_2 ? ((n_2) done).a : null);
    }
}
