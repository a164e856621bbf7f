// Stand-in for sentry_flutter's SafeReplayRecorderCallbacks (a plain type here).
package io.sentry.flutter;

public class SafeReplayRecorderCallbacks {
}
