// Stand-in for com.google.android.gms.tasks.TaskCompletionSource (c4.j): a is the task it completes.
package c4;

public final class j {
    public final r_2 a = new r_2();

    public void setResult(Object result) {
        a.complete(true, result, null);
    }

    public void setException(Exception error) {
        a.complete(false, null, error);
    }
}
