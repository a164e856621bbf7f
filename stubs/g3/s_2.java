// Stand-in for com.google.android.gms.common.api.internal.zag (TaskApiCallRunner, g3.s_2).
package g3;

import com.google.android.gms.internal.measurement.m4;

public final class s_2 {
    public final m4 call;
    public final c4.j source;

    public s_2(m4 call, c4.j source, f3.b_2 mapper) {
        this.call = call;
        this.source = source;
    }

    /** Runs the call's RemoteCall on the connected client; a failure goes to the task. */
    public void run(Object client) {
        try {
            call.builder.p.accept(client, source);
        } catch (Exception e) {
            // The mapper argument is unused, so exceptions reach the task as thrown.
            source.setException(e);
        }
    }
}
