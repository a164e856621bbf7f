// Stand-in for the Flutter engine's MethodChannel.Result, under one of the names the app's code uses.
package bridge;

public interface ResultReply {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
