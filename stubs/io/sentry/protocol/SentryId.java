// Stand-in for io.sentry.protocol.SentryId: an event or replay id; EMPTY_ID means none.
package io.sentry.protocol;

public final class SentryId {
    public static final SentryId EMPTY_ID = new SentryId();
}
