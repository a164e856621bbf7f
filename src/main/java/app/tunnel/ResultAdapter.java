/*
 * Maps the three outcomes of one callback interface either to a yes/no BridgeCallback or to a
 * CountDownLatch release, chosen by mode.
 */
package app.tunnel;

import com.elronor.app.bridge.BridgeCallback;

import java.util.concurrent.CountDownLatch;
import kotlin.jvm.internal.Intrinsics;

public final class ResultAdapter implements s7.o_2 {
    /**
     * Mode 0 requires the target to be a BridgeCallback, and any other mode requires a
     * CountDownLatch; otherwise the casts throw ClassCastException.
     */
    public final int mode;
    public final Object target;

    public ResultAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // s7.o_2
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        switch (this.mode) {
            case 0:
                ((BridgeCallback) this.target).invoke(Boolean.FALSE);
                break;
            default:
                ((CountDownLatch) this.target).countDown();
                break;
        }
    }

    @Override // s7.o_2
    public final void notImplemented() {
        switch (this.mode) {
            case 0:
                ((BridgeCallback) this.target).invoke(Boolean.FALSE);
                break;
            default:
                ((CountDownLatch) this.target).countDown();
                break;
        }
    }

    @Override // s7.o_2
    public final void success(Object reply) {
        switch (this.mode) {
            case 0:
                ((BridgeCallback) this.target).invoke(Boolean.valueOf(Intrinsics.areEqual(reply, Boolean.TRUE)));
                break;
            default:
                ((CountDownLatch) this.target).countDown();
                break;
        }
    }
}
