// Stand-in for com.google.android.gms.common.Feature (e3.d_2).
package e3;

public final class d_2 {
}
