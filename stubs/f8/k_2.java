// Stand-in for kotlin.Unit under the name R8 gave it in the app (f8.k_2).
package f8;

public final class k_2 {
    public static final k_2 a = new k_2();

    private k_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
