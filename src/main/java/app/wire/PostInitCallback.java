/*
 * Subclasses implement both methods; the constructor's client, status code and resolution are not
 * stored here.
 */
package app.wire;

import android.os.Bundle;

import app.connection.ConnectionState;

/**
 * The callback run after a client's service is initialised: accept() on success, onState() with the failure.
 */
public abstract class PostInitCallback {
    public PostInitCallback(ClientSession client, int statusCode, Bundle resolution) {
    }

    public abstract boolean accept();

    public abstract void onState(ConnectionState connectionState);
}
