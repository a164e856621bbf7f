// Stand-in for kotlinx.coroutines top-level functions (e9.x_2): CoroutineScope, async and unboxState.
package e9;

import kotlin.jvm.functions.Function2;

public final class x_2 {
    private x_2() {
    }

    /** CoroutineScope(context): the scope runs its work on the context's dispatcher. */
    public static Object a(e0_2 context) {
        // Returns the dispatcher itself, while kotlinx wraps the context in a scope with a new
        // Job.
        return context;
    }

    /** async: runs the block on the scope's dispatcher and completes the deferred with its value or failure. */
    public static a0_2 b(Object scope, Function2 block) {
        a0_2 deferred = new a0_2();
        ((e0_2) scope).execute(() -> {
            try {
                deferred.F(block.invoke(scope, null));
            } catch (Throwable e) {
                deferred.F(new n_2(e, false));
            }
        });
        return deferred;
    }

    /** unboxState: final states are stored unboxed here. */
    public static Object n(Object state) {
        return state;
    }
}
