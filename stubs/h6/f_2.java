// Stand-in for com.google.android.gms.common.api.Api.ClientKey (h6.f_2).
package h6;

public final class f_2 {
    public f_2(int kind) {
    }
}
