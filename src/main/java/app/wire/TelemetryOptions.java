/*
 * Immutable holder of one api string, set at construction.
 */
package app.wire;

/**
 * Telemetry logging options: the api name, or null.
 */
public final class TelemetryOptions {
    public final String api;

    public TelemetryOptions(String api) {
        this.api = api;
    }
}
