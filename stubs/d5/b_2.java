// Stand-in for com.google.common.util.concurrent.ListenableFuture (d5.b_2).
package d5;

import java.util.concurrent.Future;

public interface b_2 extends Future {
}
