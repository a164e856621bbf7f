// Stand-in for kotlin.text.StringsKt helpers under the name R8 gave them in the app (d9.o_2).
package d9;

import kotlin.text.StringsKt;

public final class o_2 {
    private o_2() {
    }

    /** isBlank. */
    public static boolean R(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
