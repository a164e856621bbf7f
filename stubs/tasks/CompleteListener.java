// Stand-in for com.google.android.gms.tasks.OnCompleteListener (tasks.CompleteListener).
package tasks;

public interface CompleteListener {
    void handleResult(TaskHandle task);
}
