// Stand-in for io.sentry.ILogger.
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Object... args);
}
