// Stand-in for kotlinx.coroutines.Waiter (e9.h1_2): a suspended receiver parked in a channel cell.
package e9;

public interface h1_2 {
    void a(g9.k_2 segment, int index);
}
