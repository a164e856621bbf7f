// Stand-in for the Flutter engine's MethodChannel: it registers its handler on the messenger under its name,
// and the messenger's host delivers calls to it through dispatch().
package app.channel;

import io.flutter.view.b_2;

public final class MethodChannel {
    public final b_2 messenger;
    public final String name;

    public MethodChannel(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // A null handler throws NullPointerException here, where Flutter's channel clears the
        // registration.
        messenger.handlers.put(name, handler);
    }

    /** What the engine does when the Dart side calls a method on this channel. */
    public static void dispatch(b_2 messenger, String channel, MethodCall call, MethodResult result) {
        MethodCallHandler handler = messenger.handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
