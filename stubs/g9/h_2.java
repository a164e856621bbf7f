// Stand-in for kotlinx.coroutines.channels.ChannelResult.Closed (g9.h_2).
package g9;

public final class h_2 extends i_2 {
    public final Throwable a;

    public h_2(Throwable cause) {
        this.a = cause;
    }
}
