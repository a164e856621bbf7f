// Stand-in for the Flutter engine's BinaryMessenger, which R8 merged with a "kind + target" holder (b_2).
// Channels created on one messenger register their handler here by name, so the host (or a test) can
// deliver a platform message to the handler the app registered, as the engine does.
package io.flutter.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b_2 {
    public final int o;
    public final Object p;
    public final Map<String, app.channel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    public b_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }
}
