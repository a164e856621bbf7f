// Stand-in for the Flutter engine's EventChannel: the Dart side's "listen" and "cancel" arrive as method calls under
// the channel's name (as the engine decodes them), and each event goes to the Dart-side receiver kept on the messenger.
package app.channel;

import io.flutter.view.b_2;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, r7.k_2 events);

        void onCancel(Object arguments);
    }

    public final b_2 messenger;
    public final String name;

    public EventChannel(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        new MethodChannel(messenger, name).setMethodCallHandler((call, result) -> {
            // Unlike Flutter's EventChannel, a second listen does not first cancel the earlier
            // stream, and cancel always succeeds, even with no stream active.
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, event -> {
                    r7.k_2 dart = messenger.receivers.get(name);
                    if (dart != null) {
                        dart.success(event);
                    }
                });
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }
}
