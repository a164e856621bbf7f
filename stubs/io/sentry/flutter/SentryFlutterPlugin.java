// Stand-in for sentry_flutter's SentryFlutterPlugin; only the companion member the app calls.
package io.sentry.flutter;

public class SentryFlutterPlugin {
    public static final class Companion {
        /** Returns the replay recorder callbacks it is handed (the plugin installs them). */
        public static Object e(SafeReplayRecorderCallbacks callbacks) {
            return callbacks;
        }
    }
}
