// Stand-in for the GoogleApiManager api-call message (g3.p_2).
package g3;

public final class p_2 {
    public final s_2 task;
    public final f3.c_2 api;

    /**
     * signOutCount is not kept.
     */
    public p_2(s_2 task, int signOutCount, f3.c_2 api) {
        this.task = task;
        this.api = api;
    }
}
