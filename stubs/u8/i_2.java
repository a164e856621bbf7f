// Stand-in for kotlin.jvm.internal.Lambda under the name R8 gave it in the app (u8.i_2).
package u8;

public abstract class i_2 extends kotlin.jvm.internal.Lambda {
    public i_2(int arity) {
        super(arity);
    }
}
