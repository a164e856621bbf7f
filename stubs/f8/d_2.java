// Stand-in for kotlin.NoWhenBranchMatchedException under the name R8 gave it in the app (f8.d_2).
package f8;

public final class d_2 extends RuntimeException {
}
