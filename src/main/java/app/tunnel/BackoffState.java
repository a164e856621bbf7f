/*
 * Holds a fixed table of seven delays in milliseconds, plus a mutable step index and the last
 * delay used.
 */
package app.tunnel;

public final class BackoffState {
    public static final long[] backoffDelaysMs = {0L, 2000L, 5000L, 10000L, 15000L, 20000L, 30000L};
    public final boolean enabled;
    public int stepIndex;
    public long lastDelayMs;

    public BackoffState(boolean enabled) {
        this.enabled = enabled;
    }
}
