// Stand-in for io.sentry.Scope: holds the propagation context, the transaction and the replay id.
package io.sentry;

import io.sentry.protocol.SentryId;

public class Scope implements IScope {
    private PropagationContext propagationContext = new PropagationContext();
    private ITransaction transaction;
    private SentryId replayId = SentryId.EMPTY_ID;

    public interface IWithPropagationContext {
        void accept(PropagationContext propagationContext);
    }

    /**
     * Takes the transaction directly, where Sentry's Scope is built from SentryOptions and starts
     * with no transaction.
     */
    public Scope(ITransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public PropagationContext getPropagationContext() {
        return propagationContext;
    }

    @Override
    public void setPropagationContext(PropagationContext context) {
        this.propagationContext = context;
    }

    @Override
    public ITransaction getTransaction() {
        return transaction;
    }

    @Override
    public void clearTransaction() {
        transaction = null;
    }

    @Override
    public SentryId getReplayId() {
        return replayId;
    }

    @Override
    public void setReplayId(SentryId replayId) {
        this.replayId = replayId;
    }
}
