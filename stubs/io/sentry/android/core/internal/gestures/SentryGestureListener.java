// Stand-in for io.sentry.android.core.internal.gestures.SentryGestureListener: its scope lambdas.
package io.sentry.android.core.internal.gestures;

import io.sentry.IScope;
import io.sentry.ITransaction;

public final class SentryGestureListener {
    public ITransaction activeTransaction;

    /** clearScope: drops the scope's transaction if it is this listener's active one. */
    public static void e(SentryGestureListener listener, IScope scope) {
        if (scope.getTransaction() == listener.activeTransaction) {
            scope.clearTransaction();
        }
    }

    /** Reads the scope's current transaction into the holder. */
    public static void d(ITransaction[] holder, IScope scope) {
        holder[0] = scope.getTransaction();
    }
}
