/*
 * Declares the one method a reply handler implements; it returns Object.
 */
package com.elronor.app.bridge;

/** Callback of a Dart invokeMethod reply (app.tunnel.ResultAdapter mode 0): invoked with true or false. */
public interface BridgeCallback {
    Object invoke(Object accepted);
}
