// Stand-in for kotlin.Pair under the name R8 gave it in the app (f8.e).
package f8;

public final class e {
    public final Object o;
    public final Object p;

    public e(Object first, Object second) {
        this.o = first;
        this.p = second;
    }

    public kotlin.Pair<Object, Object> toPair() {
        return new kotlin.Pair<>(o, p);
    }
}
