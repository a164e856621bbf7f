// Stand-in for io.sentry.util.TracingUtils: its scope lambdas.
package io.sentry.util;

import io.sentry.IScope;
import io.sentry.PropagationContext;

public final class TracingUtils {
    private TracingUtils() {
    }

    /** startNewTrace: the scope gets a fresh propagation context. */
    public static void b(IScope scope, PropagationContext ignored) {
        scope.setPropagationContext(new PropagationContext());
    }

    /** setTrace: the scope gets the given propagation context. */
    public static void c(IScope scope, PropagationContext context) {
        scope.setPropagationContext(context);
    }
}
