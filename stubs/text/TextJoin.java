// Stand-in for the string concatenation helper R8 outlined (text.TextJoin).
package text;

public final class TextJoin {
    private TextJoin() {
    }

    public static String concat(String first, Object middle, String last) {
        return first + middle + last;
    }
}
