// Stand-in for io.sentry.PropagationContext: one trace's propagation data.
package io.sentry;

public final class PropagationContext {
}
