// Stand-in for kotlinx.coroutines.Dispatchers (e9.e0_2): a is the Default dispatcher, a shared thread pool.
package e9;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class e0_2 implements Executor {
    public static final e0_2 a = new e0_2();

    @Override
    public void execute(Runnable block) {
        // Uses ForkJoinPool, not the coroutine scheduler.
        ForkJoinPool.commonPool().execute(block);
    }
}
