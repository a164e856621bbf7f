// Stand-in for io.sentry.SentryLevel.
package io.sentry;

public enum SentryLevel {
    DEBUG
}
