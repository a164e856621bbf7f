// Stand-in for kotlinx.coroutines.sync.MutexImpl under the name R8 gave it in the app (m9.b_2).
package m9;

/**
 * Its e(owner) never throws, while kotlinx's MutexImpl.unlock throws IllegalStateException on a
 * mutex that is not locked.
 */
public class b_2 {
    /** unlock(owner): nothing locks this stand-in, so there is nothing to release. */
    public void e(Object owner) {
    }
}
