// Stand-in for Gson's helper that throws a JsonIOException-like failure (errors.Failures).
package errors;

public final class Failures {
    private Failures() {
    }

    public static void raise(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
