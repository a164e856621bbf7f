// Stand-in for the Sentry SDK's R8-merged kotlin error helper (io.sentry.g): Kotlin's error(message).
package io.sentry;

public final class g {
    private g() {
    }

    public static void a(String message) {
        throw new IllegalStateException(message);
    }
}
