// Stand-in for kotlinx.coroutines.sync.MutexImpl.CancellableContinuationWithOwner under the name R8 gave it (m9.a).
package m9;

public class a {
}
