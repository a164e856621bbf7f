// Stand-in for androidx.datastore.core.Message.Update (t0.n0_2): b is the ack the caller waits on.
package t0;

public final class n0_2 {
    public final e9.y0_2 b;

    public n0_2(e9.y0_2 ack) {
        this.b = ack;
    }
}
