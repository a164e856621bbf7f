// Stand-in for io.sentry.flutter.SentryFlutterReplayRecorder: its scope lambda.
package io.sentry.flutter;

import io.sentry.IScope;
import io.sentry.protocol.SentryId;
import kotlin.jvm.internal.Ref;

public final class SentryFlutterReplayRecorder {
    private SentryFlutterReplayRecorder() {
    }

    /** Marks in the holder whether the scope has no replay id. */
    public static void a(Ref.BooleanRef holder, IScope scope) {
        holder.element = SentryId.EMPTY_ID.equals(scope.getReplayId());
    }
}
