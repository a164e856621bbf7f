// Stand-in for an R8-merged kotlin StringBuilder helper under the name org.conscrypt.a.
package org.conscrypt;

public final class a {
    private a() {
    }

    /** sb.append(value).append(suffix).toString(). */
    public static String g(StringBuilder sb, String value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }
}
