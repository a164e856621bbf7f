// Stand-in for kotlin's synchronized lazy under the name R8 gave it in the app (f8.h_2).
package f8;

public final class h_2 extends app.lazy.LazyValue {
    public h_2(t8.a initializer) {
        super(initializer);
    }
}
