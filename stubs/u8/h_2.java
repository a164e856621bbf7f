// Stand-in for kotlin.jvm.internal.Intrinsics under the name R8 gave it in the app (u8.h_2).
package u8;

import kotlin.jvm.internal.Intrinsics;

public final class h_2 {
    /** throwUninitializedPropertyAccessException. */
    public static void c(String name) {
        throw new kotlin.UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    private h_2() {
    }

    /** Intrinsics.areEqual. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
