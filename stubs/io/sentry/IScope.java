// Stand-in for io.sentry.IScope: the members the scope callbacks use.
package io.sentry;

import io.sentry.protocol.SentryId;

public interface IScope {
    PropagationContext getPropagationContext();

    void setPropagationContext(PropagationContext context);

    ITransaction getTransaction();

    void clearTransaction();

    SentryId getReplayId();

    void setReplayId(SentryId replayId);
}
