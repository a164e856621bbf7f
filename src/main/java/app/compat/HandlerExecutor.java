/*
 * Runs each runnable by posting it to the wrapped Android Handler; both kinds behave the same.
 */
package app.compat;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
	public final Handler handler;
	public final int kind;

	public HandlerExecutor(Handler handler, int kind) {
		this.kind = kind;
		this.handler = handler;
	}

	@Override
	public final void execute(Runnable runnable) {
		switch (kind) {
			case 0:
				// getClass() rejects a null runnable with NullPointerException; post returns false
				// when the handler's looper is quitting, so the runnable is rejected rather than
				// silently lost.
				runnable.getClass();
				if (!this.handler.post(runnable)) {
					throw new RejectedExecutionException(this.handler + " is shutting down");
				}
				break;
			default:
				runnable.getClass();
				if (!this.handler.post(runnable)) {
					throw new RejectedExecutionException(this.handler + " is shutting down");
				}
				break;
		}
	}
}
