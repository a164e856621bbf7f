// Stand-in for kotlin.jvm.internal.Ref.BooleanRef as used by the Sentry replay recorder (replay.RecorderHolder).
package replay;

public final class RecorderHolder {
    public boolean element;
}
