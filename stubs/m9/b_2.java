// Stand-in for kotlinx.coroutines.sync.MutexImpl under the name R8 gave it in the app (m9.b_2).
package m9;

import java.util.concurrent.Semaphore;

public class b_2 {
    public final Semaphore permit = new Semaphore(1);

    /** unlock(owner). */
    public void e(Object owner) {
        permit.release();
    }
}
