// Stand-in for the gomobile binding of the Xray core (libv2ray.CoreCallbackHandler): how the core reports back.
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long code, String message);
}
