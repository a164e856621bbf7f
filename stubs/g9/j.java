// Stand-in for kotlinx.coroutines.channels.ChannelResult companion (g9.j): a_2 is the failed result.
package g9;

public final class j {
    public static final i_2 a_2 = new i_2();

    private j() {
    }
}
