/*
 * A Function0 with two uses chosen by mode. Mode 0 fetches the ConnectivityManager and turns any
 * thrown error into null. Any other mode schedules a kind 1 TetherRunnable three seconds later,
 * but only while the session is running.
 */
package com.elronor.app.bridge;

import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Mode 0 looks up the ConnectivityManager; any other mode schedules an upstream check while the session runs. */
public final class TetherSupplier implements Function0 {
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
                try { r = session.context.getSystemService(ConnectivityManager.class); }
                catch (Throwable err) { r = new Result.Failure(err); }
                // A thrown error becomes a Result.Failure and then null, so callers must handle
                // null either way.
                return r instanceof Result.Failure ? null : r;
            }
            default: {
                // running is only checked when the task is scheduled, and TetherRunnable checks it
                // again under session.lock before any restart.
                if (session.running) session.scheduler.schedule(new TetherRunnable(session, 1), 3000L, TimeUnit.MILLISECONDS);
                return Unit.INSTANCE;
            }
        }
    }
}
