/*
 * Single-method listener that is told the new ConnectionState when it changes.
 */
package app.wire;

import app.connection.ConnectionState;

public interface StatusListener {
    void onStatusChanged(ConnectionState connectionState);
}
