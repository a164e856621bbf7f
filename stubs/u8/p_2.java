// Stand-in for kotlin.jvm.internal.Ref.ObjectRef under the name R8 gave it in the app (u8.p_2).
package u8;

public final class p_2 {
    /** Ref.ObjectRef.element. */
    public Object o;
}
