// Stand-in for kotlinx.coroutines.CancellableContinuation (e9.g): resumed with a value or a Result failure.
package e9;

public interface g {
    void resumeWith(Object result);
}
