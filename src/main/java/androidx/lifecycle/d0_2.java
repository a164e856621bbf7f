package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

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
            case 5: {
                // 4 s after the pinned VPN was lost: re-pin a VPN that came back, else tell the user.
                com.elronor.app.bridge.TetherController controller = (com.elronor.app.bridge.TetherController) this.p;
                if (controller.reportedOn) {
                    long handle = com.elronor.app.bridge.VpnNetworkCheck.vpnNetworkHandle(controller.context);
                    if (handle != 0) {
                        controller.applyLastValue(handle);
                    } else {
                        notify.NotificationHelper.show(controller.context, 4203, com.elronor.app.R.string.vpn_lost_title, com.elronor.app.R.string.vpn_lost_text);
                    }
                }
                return;
            }
            case 8: {
                tether.TetherSession session = (tether.TetherSession) this.p;
                session.events.success(session.connectivity.getNetworkTypes());
                return;
            }
            case 18:
                ((Function0) this.p).invoke();
                return;
            case 9:
                ((com.elronor.app.quick.VpnTileService) this.p).updateTile();
                return;
            default:
                throw new IllegalStateException("unknown kind " + this.o);
        }
    }
}
