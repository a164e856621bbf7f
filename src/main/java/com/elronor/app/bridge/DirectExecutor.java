/*
 * Runs each command immediately on the calling thread; both mode branches do the same, so mode has
 * no effect.
 */
package com.elronor.app.bridge;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int mode;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                command.run();
                break;
            default:
                command.run();
                break;
        }
    }
}
