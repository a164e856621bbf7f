// Stand-in for io.sentry.ScopeCallback.
package io.sentry;

public interface ScopeCallback {
    void run(IScope scope);
}
