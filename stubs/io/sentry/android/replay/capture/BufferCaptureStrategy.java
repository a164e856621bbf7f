// Stand-in for io.sentry.android.replay.capture.BufferCaptureStrategy: its scope lambda.
package io.sentry.android.replay.capture;

import io.sentry.IScope;
import io.sentry.protocol.SentryId;

public final class BufferCaptureStrategy {
    public SentryId currentReplayId = SentryId.EMPTY_ID;

    /** Puts this strategy's replay id on the scope. */
    public static void a(BufferCaptureStrategy strategy, IScope scope) {
        scope.setReplayId(strategy.currentReplayId);
    }
}
