/*
 * Abstract checked exception base for bridge failures, optionally carrying a message and cause.
 */
package com.elronor.app.bridge;

public abstract class BridgeException extends Exception {
    public BridgeException() {
        super();
    }

    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
