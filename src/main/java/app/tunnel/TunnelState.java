/*
 * Lifecycle states carried in TunnelStatus; a default status holds IDLE.
 */
package app.tunnel;

public enum TunnelState {
    IDLE,
    STARTING,
    RUNNING,
    STOPPING,
    FAILED,
    BLOCKED
}
