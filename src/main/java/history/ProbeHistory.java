/*
 * Both fields start empty: lastTraffic is null, so there is no baseline, and idleTicks is zero.
 */
package history;

/**
 * The downlink total seen at the last tick (a Long, or null for no baseline) and the idle ticks since the last probe.
 */
public final class ProbeHistory {
    public Object lastTraffic;
    public int idleTicks;
}
