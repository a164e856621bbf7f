// Stand-in for com.google.android.gms.tasks.Task's result accessors (tasks.TaskHandle).
package tasks;

public interface TaskHandle {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
