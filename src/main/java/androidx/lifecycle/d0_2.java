package androidx.lifecycle;

/* loaded from: classes.dex */
public final class d0_2 implements Runnable {
    public final int o;
    public final Object p;

    public d0_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }

    @Override
    public final void run() {
        switch (this.o) {
            case 18:
                ((t8.a) this.p).invoke();
                return;
            case 9:
                ((com.elronor.app.quick.VpnTileService) this.p).updateTile();
                return;
            default:
                throw new IllegalStateException("unknown kind " + this.o);
        }
    }
}
