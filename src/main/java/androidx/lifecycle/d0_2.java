/*
 * Runnable whose kind selects one of four actions on target. target is cast to the type that kind
 * expects, so a mismatched target fails with ClassCastException only when run; unknown kinds throw
 * IllegalStateException.
 */
package androidx.lifecycle;

import kotlin.jvm.functions.Function0;

public final class d0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public d0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                // 4 s after the pinned VPN was lost: re-pin a VPN that came back, else tell the user.
                com.elronor.app.bridge.TetherController controller = (com.elronor.app.bridge.TetherController) this.target;
                // Nothing happens when reportedOn has been cleared since this was scheduled, so a
                // late check after a stop does nothing.
                if (controller.reportedOn) {
                    long handle = com.elronor.app.bridge.VpnNetworkCheck.vpnNetworkHandle(controller.context);
                    // A handle of 0 from vpnNetworkHandle means no VPN network was found.
                    if (handle != 0) {
                        controller.applyLastValue(handle);
                    } else {
                        // Notification id 4203 is fixed, so repeated losses replace one
                        // notification rather than stacking.
                        notify.NotificationHelper.show(controller.context, 4203, com.elronor.app.R.string.vpn_lost_title, com.elronor.app.R.string.vpn_lost_text);
                    }
                }
                return;
            }
            case 8: {
                tether.TetherSession session = (tether.TetherSession) this.target;
                // Pushes the current getNetworkTypes() result as a fresh event each time this
                // runs.
                session.events.success(session.connectivity.getNetworkTypes());
                return;
            }
            case 18:
                ((Function0) this.target).invoke();
                return;
            case 9:
                ((com.elronor.app.quick.VpnTileService) this.target).updateTile();
                return;
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
