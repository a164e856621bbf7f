// Stand-in for the Flutter engine's MethodChannel.MethodCallHandler.
package app.channel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
