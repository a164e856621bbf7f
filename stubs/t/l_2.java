// Stand-in for androidx.concurrent.futures.CallbackToFutureAdapter.SafeFuture (t.l_2) over a resolvable delegate p.
package t;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class l_2 implements ListenableFuture<Object> {
    public final Resolvable p = new Resolvable();

    /** The delegate: set (j) and setException (k) on a CompletableFuture. */
    public static final class Resolvable extends CompletableFuture<Object> {
        public boolean j(Object value) {
            return complete(value);
        }

        public boolean k(Throwable error) {
            return completeExceptionally(error);
        }
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        p.whenComplete((value, error) -> executor.execute(listener));
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        // Cancels only the delegate; the real SafeFuture also fires the completer's cancellation
        // listeners.
        return p.cancel(mayInterrupt);
    }

    @Override
    public boolean isCancelled() {
        return p.isCancelled();
    }

    @Override
    public boolean isDone() {
        return p.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return p.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return p.get(timeout, unit);
    }
}
