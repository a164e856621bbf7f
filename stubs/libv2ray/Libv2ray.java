// Stand-in for the gomobile binding of the Xray core (libv2ray.Libv2ray): the controller factory.
package libv2ray;

public final class Libv2ray {
    private Libv2ray() {
    }

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }
}
