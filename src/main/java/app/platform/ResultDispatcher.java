/*
 * A Runnable that sends one stored value to a ReplyHandle when it runs, either passed through as
 * is or unpacked into a Long or an error reply.
 */
package app.platform;

import app.reply.ReplyHandle;

public final class ResultDispatcher implements Runnable {
    // 0 passes the value through, 1 unwraps an outcome holding a number
    public final int kind;
    public final ReplyHandle callback;
    public final Object value;

    /**
     * The argument order picks the mode: value first gives kind 1, while the handle-first
     * constructor below gives kind 0.
     */
    public ResultDispatcher(Object value, ReplyHandle replyHandle) {
        this.kind = 1;
        this.value = value;
        this.callback = replyHandle;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.success(this.value);
                break;
            default:
                Object outcome = this.value;
                // When no Throwable comes back, the outcome must be a Number, because it is cast
                // and widened to Long; otherwise the reply is a measure_failed error carrying only
                // the exception's simple class name.
                Throwable error = f8.g.a(outcome);
                ReplyHandle replyHandle = this.callback;
                if (error == null) {
                    replyHandle.success(Long.valueOf(((Number) outcome).longValue()));
                } else {
                    replyHandle.error("measure_failed", error.getClass().getSimpleName(), null);
                }
                break;
        }
    }

    public ResultDispatcher(ReplyHandle replyHandle, Object value) {
        this.kind = 0;
        this.callback = replyHandle;
        this.value = value;
    }
}
