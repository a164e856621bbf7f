package executor;

/* loaded from: classes.dex */
public final class TaskDispatcher implements Runnable {
    public final int o;
    public final Object p;
    public final Object q;

    public TaskDispatcher(int kind, Object target, Object argument) {
        this.o = kind;
        this.p = target;
        this.q = argument;
    }

    @Override
    public final void run() {
        switch (this.o) {
            default:
                throw new IllegalStateException("unknown kind " + this.o);
        }
    }
}
