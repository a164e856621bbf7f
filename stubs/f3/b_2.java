// Stand-in for com.google.android.gms.common.api.GoogleApi.Settings (f3.b_2).
package f3;

public final class b_2 {
}
