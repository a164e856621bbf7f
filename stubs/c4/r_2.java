// Stand-in for com.google.android.gms.tasks.Task (c4.r_2): completes once, with a result or an exception.
package c4;

public final class r_2 implements tasks.TaskHandle {
    private boolean complete;
    private boolean successful;
    private Object result;
    private Exception exception;

    synchronized void complete(boolean ok, Object value, Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        successful = ok;
        result = value;
        exception = error;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return successful;
    }

    @Override
    public synchronized Object getResult() {
        // Returns null when pending or failed, where a Play services Task throws instead.
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }
}
