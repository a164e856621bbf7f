/*
 * Immutable snapshot of the tunnel: its state, optional error text, uplink and downlink byte
 * counts, and two flags. It has value-style equality and hashing, and copy$default builds a
 * changed copy for TunnelStatusHub to publish.
 */
package app.tunnel;

import kotlin.jvm.internal.Intrinsics;

public final class TunnelStatus {
    public final long downlinkBytes;
    public final String error;
    public final boolean hasUpstream;
    public final boolean nativeWatch;
    public final TunnelState state;
    public final long uplinkBytes;

    public TunnelStatus(TunnelState state, String error, long uplinkBytes, long downlinkBytes, boolean hasUpstream, boolean nativeWatch) {
        this.state = state;
        this.error = error;
        this.uplinkBytes = uplinkBytes;
        this.downlinkBytes = downlinkBytes;
        this.hasUpstream = hasUpstream;
        this.nativeWatch = nativeWatch;
    }

    /**
     * Each set mask bit keeps the existing field and each clear bit takes the argument: 1 state, 2
     * error, 4 uplink, 8 downlink, 16 hasUpstream, 32 nativeWatch. Mask 60 (4+8+16+32), which
     * updateState passes, replaces only state and error.
     */
    public static TunnelStatus copy$default(TunnelStatus tunnelStatus, TunnelState state, String error, long uplinkBytes, long downlinkBytes, boolean hasUpstream, boolean nativeWatch, int mask) {
        TunnelState newState = (mask & 1) != 0 ? tunnelStatus.state : state;
        String newError = (mask & 2) != 0 ? tunnelStatus.error : error;
        long newUplink = (mask & 4) != 0 ? tunnelStatus.uplinkBytes : uplinkBytes;
        long newDownlink = (mask & 8) != 0 ? tunnelStatus.downlinkBytes : downlinkBytes;
        boolean newHasUpstream = (mask & 16) != 0 ? tunnelStatus.hasUpstream : hasUpstream;
        boolean newNativeWatch = (mask & 32) != 0 ? tunnelStatus.nativeWatch : nativeWatch;
        return new TunnelStatus(newState, newError, newUplink, newDownlink, newHasUpstream, newNativeWatch);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TunnelStatus)) {
            return false;
        }
        TunnelStatus tunnelStatus = (TunnelStatus) obj;
        // Error text is compared null-safely, so two statuses with no error are equal when the
        // other fields match.
        if (this.state != tunnelStatus.state || !Intrinsics.areEqual(this.error, tunnelStatus.error)) {
            return false;
        }
        if (this.uplinkBytes != tunnelStatus.uplinkBytes || this.downlinkBytes != tunnelStatus.downlinkBytes || this.hasUpstream != tunnelStatus.hasUpstream || this.nativeWatch != tunnelStatus.nativeWatch) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int stateHash = this.state.hashCode() * 31;
        String str = this.error;
        // Combines the fields with a factor of 31 in the order state, error, uplink, downlink,
        // hasUpstream, nativeWatch, with a null error counting as 0; it must cover the same fields
        // that equals compares.
        return Boolean.hashCode(this.nativeWatch) + ((Boolean.hashCode(this.hasUpstream) + ((Long.hashCode(this.downlinkBytes) + ((Long.hashCode(this.uplinkBytes) + ((stateHash + (str == null ? 0 : str.hashCode())) * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        TunnelState tunnelState = this.state;
        String str = this.error;
        long uplink = this.uplinkBytes;
        long downlink = this.downlinkBytes;
        boolean upstream = this.hasUpstream;
        boolean watch = this.nativeWatch;
        // Produces text such as TunnelStatus(state=IDLE, error=null, uplinkBytes=0, ...).
        StringBuilder sb = new StringBuilder("TunnelStatus(state=");
        sb.append(tunnelState);
        sb.append(", error=");
        sb.append(str);
        sb.append(", uplinkBytes=");
        sb.append(uplink);
        sb.append(", downlinkBytes=");
        sb.append(downlink);
        sb.append(", hasUpstream=");
        sb.append(upstream);
        sb.append(", nativeWatch=");
        sb.append(watch);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Default status: IDLE, no error, zero counters, hasUpstream true and nativeWatch false;
     * TunnelStatusHub starts with it and resets to it.
     */
    public TunnelStatus() {
        this(TunnelState.IDLE, null, 0L, 0L, true, false);
    }
}
