// Stand-in for kotlinx.coroutines.channels.BufferedChannelKt constants (g9.e).
package g9;

import j9.t_2;

/**
 * b is fixed; kotlinx's is configurable.
 */
public final class e {
    public static final int b = 32;
    public static final t_2 k = new t_2("INTERRUPTED_RCV");
    public static final t_2 m = new t_2("SUSPEND");
    public static final t_2 n = new t_2("SUSPEND_NO_WAITER");
    public static final t_2 o = new t_2("FAILED");

    private e() {
    }
}
