package app.wire;

/**
 * Marker for the client callback stubs.
 */
public interface ClientEvents {
}
