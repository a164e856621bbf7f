package com.elronor.app.bridge;

import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

/** Mode 0 looks up the ConnectivityManager; any other mode schedules an upstream check while the session runs. */
public final class TetherSupplier implements t8.a {
    public final int mode;
    public final TetherState session;

    public TetherSupplier(TetherState session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                Object r;
                try { r = (ConnectivityManager) session.context.getSystemService(ConnectivityManager.class); }
                catch (Throwable err) { r = new f8.f_2(err); }
                // A lookup failure becomes null rather than an exception, so callers must handle
                // null.
                return r instanceof f8.f_2 ? null : r;
            }
            default: {
                // running is checked only when scheduling. The runnable checks it again under the
                // session lock after the 3000 ms delay.
                if (session.running) session.scheduler.schedule(new TetherRunnable(session, 1), 3000L, TimeUnit.MILLISECONDS);
                return f8.k_2.a;
            }
        }
    }
}
