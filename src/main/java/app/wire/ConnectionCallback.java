/*
 * Callback tied to a ClientSession that forwards each connection state it gets to the session's
 * handler. On accept it reports CLOSED and returns true.
 */
package app.wire;

import android.os.Bundle;

import app.connection.ConnectionState;

public final class ConnectionCallback extends PostInitCallback {
    public final ClientSession client;

    public ConnectionCallback(ClientSession request, int statusCode, Bundle bundle) {
        super(request, statusCode, bundle);
        this.client = request;
    }

    @Override
    public final boolean accept() {
        this.client.handler.onStatusChanged(ConnectionState.CLOSED);
        return true;
    }

    @Override
    public final void onState(ConnectionState connectionState) {
        this.client.handler.onStatusChanged(connectionState);
        System.currentTimeMillis();
    }
}
