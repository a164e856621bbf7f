// Stand-in for com.google.android.gms.common.api.internal.TaskApiCall.Builder (a0.a): p is the RemoteCall.
package a0;

public final class a {
    public io.flutter.view.b_2 p;

    public a(int kind) {
    }
}
