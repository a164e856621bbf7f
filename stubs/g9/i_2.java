// Stand-in for kotlinx.coroutines.channels.ChannelResult.Failed (g9.i_2).
package g9;

public class i_2 {
}
