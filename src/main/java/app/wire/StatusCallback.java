/*
 * Single-method callback that receives a ConnectionState update.
 */
package app.wire;

import app.connection.ConnectionState;

public interface StatusCallback {
    void onStatusUpdate(ConnectionState connectionState);
}
