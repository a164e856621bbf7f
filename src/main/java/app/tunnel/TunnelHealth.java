/*
 * Ordinal order matters, because onProbeResult switches on the values 0, 1 and 2.
 */
package app.tunnel;

public enum TunnelHealth {
    HEALTHY,
    CONFIRM,
    STALLED
}
