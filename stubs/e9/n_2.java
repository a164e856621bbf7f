// Stand-in for kotlinx.coroutines.CompletedExceptionally (e9.n_2): the final state of a failed job.
package e9;

public class n_2 {
    public final Throwable a;

    /**
     * The handled flag is not kept.
     */
    public n_2(Throwable cause, boolean handled) {
        this.a = cause;
    }
}
