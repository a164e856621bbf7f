package app.wire;

/**
 * Telemetry logging options: a is the api name, or null.
 */
public final class n_2 {
    public final String a;

    public n_2(String api) {
        this.a = api;
    }
}
