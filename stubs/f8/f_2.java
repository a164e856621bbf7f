// Stand-in for kotlin.Result.Failure under the name R8 gave it in the app (f8.f_2).
package f8;

public final class f_2 {
    public final Throwable o;

    public f_2(Throwable exception) {
        this.o = exception;
    }
}
