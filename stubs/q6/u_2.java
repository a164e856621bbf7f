// Stand-in for androidx.datastore.core.SimpleActor (q6.u_2): r is its unlimited message queue.
package q6;

public final class u_2 {
    public final Object r = new g9.c_2();
}
