// Stand-in for the Flutter engine's EventChannel.EventSink under the name R8 gave it in the app (r7.k_2).
package r7;

public interface k_2 {
    void success(Object event);
}
