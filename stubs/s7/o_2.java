// Stand-in for the Flutter engine's MethodChannel.Result under the name R8 gave it in the app (s7.o_2).
package s7;

public interface o_2 {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
