/*
 * Subclass that only passes 0 to its parent constructor and adds nothing else.
 */
package app.telemetry;

import p3.h_2;

public final class DefaultTelemetryConfig extends h_2 {
    public DefaultTelemetryConfig() {
        super(0);
    }
}
