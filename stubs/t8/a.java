// Stand-in for kotlin.jvm.functions.Function0 under the name R8 gave it in the app (t8.a).
package t8;

public interface a {
    Object invoke();
}
