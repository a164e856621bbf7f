// Stand-in for kotlinx.coroutines.internal.Symbol (j9.t_2): a named marker value.
package j9;

public final class t_2 {
    public final String a;

    public t_2(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return "<" + a + ">";
    }
}
