/*
 * Immutable holder of one int code; there is no equals, so compare by code.
 */
package app.connection;

/**
 * A connection result code; CLOSED is code 0, the successful result.
 */
public final class ConnectionState {
    public static final ConnectionState CLOSED = new ConnectionState(0);
    public final int code;

    public ConnectionState(int code) {
        this.code = code;
    }
}
