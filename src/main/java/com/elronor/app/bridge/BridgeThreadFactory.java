/*
 * Makes the threads for the bridge's background executors, naming each one by the kind passed in.
 * Every thread is a daemon, so none of them keeps the process alive on its own.
 */
package com.elronor.app.bridge;

import java.util.concurrent.ThreadFactory;

/** Creates named daemon threads for the bridge's background work; the kind picks the thread name. */
public final class BridgeThreadFactory implements ThreadFactory {
    public final int kind;

    public BridgeThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Kinds 0 to 3 each get their own name. Any other value, including a negative one, falls
        // through to "ct-tether-events".
        switch (kind) {
            case 0: {
                Thread t = new Thread(r, "ct-bridge");
                t.setDaemon(true);
                return t;
            }
            case 1: {
                Thread t = new Thread(r, "ct-tether-watch");
                t.setDaemon(true);
                return t;
            }
            case 2: {
                Thread t = new Thread(r, "ct-tether-heal");
                t.setDaemon(true);
                return t;
            }
            case 3: {
                Thread t = new Thread(r, "ct-tunnel-probe");
                t.setDaemon(true);
                return t;
            }
            default: {
                Thread t = new Thread(r, "ct-tether-events");
                t.setDaemon(true);
                return t;
            }
        }
    }
}
