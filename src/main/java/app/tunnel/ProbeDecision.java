/*
 * runTick's choice for each tick: skip because of traffic, skip because the screen is off, or
 * probe.
 */
package app.tunnel;

public enum ProbeDecision {
    SKIP_TRAFFIC,
    SKIP_SCREEN_OFF,
    PROBE
}
