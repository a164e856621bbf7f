// Stand-in for io.sentry.util.HintUtils: its hint-fallback lambdas.
package io.sentry.util;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

public final class HintUtils {
    private HintUtils() {
    }

    public interface SentryHintFallback {
        void accept(Object hint, Class clazz);
    }

    public interface SentryNullableConsumer {
        void accept(Object value);
    }

    /** runIfHasTypeLogIfNot's fallback: logs that the hint is not of the expected type. */
    public static void a(ILogger logger, Object hint, Class clazz) {
        logger.log(SentryLevel.DEBUG, "%s is not %s", hint == null ? "Hint" : hint.getClass().getCanonicalName(), clazz.getCanonicalName());
    }

    /** runIfDoesNotHaveType's fallback: hands the hint to the consumer. */
    public static void b(SentryNullableConsumer consumer, Object hint, Class clazz) {
        consumer.accept(hint);
    }
}
