// Stand-in for kotlin.text.Charsets under the name R8 gave it in the app (d9.a).
package d9;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class a {
    private a() {
    }

    /** Charsets.UTF_8. */
    public static final Charset a = Charsets.UTF_8;
    /** Charsets.US_ASCII. */
    public static final Charset b = Charsets.US_ASCII;
}
