// Stand-in for kotlin.Result under the name R8 gave it in the app (f8.g): a boxed outcome.
package f8;

import kotlin.Result;

public final class g {
    public final Object o;

    public g(Object value) {
        this.o = value;
    }

    /** Result.exceptionOrNull: the failure's throwable, or null for a success. */
    public static Throwable a(Object outcome) {
        return outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
    }
}
