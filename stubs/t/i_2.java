// Stand-in for androidx.concurrent.futures.CallbackToFutureAdapter.Completer (t.i_2).
package t;

public final class i_2 {
    public Object a;
    public l_2 b;
    public Object c;
    public boolean d;
}
