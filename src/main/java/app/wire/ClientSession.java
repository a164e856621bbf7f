/*
 * Base of ServiceClient; handler stays null until something assigns it.
 */
package app.wire;

/**
 * The base client's connection state: handler receives each connection progress report.
 */
public class ClientSession {
    public StatusListener handler;
}
