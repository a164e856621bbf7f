// Stand-in for kotlin.text.Regex under the name R8 gave it in the app (d9.g).
package d9;

import kotlin.text.Regex;

public final class g {
    public final Regex o;

    public g(String pattern) {
        this.o = new Regex(pattern);
    }

    /** Regex.matches(input). */
    public boolean a(CharSequence input) {
        return o.matches(input);
    }
}
