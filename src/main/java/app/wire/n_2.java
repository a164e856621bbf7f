package app.wire;

/**
 * Telemetry logging options: the api name, or null.
 */
public final class n_2 {
    public final String api;

    public n_2(String api) {
        this.api = api;
    }
}
