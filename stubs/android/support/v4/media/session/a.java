// Stand-in for Gson's ReflectionHelper accessor helper (android.support.v4.media.session.a); a type only.
package android.support.v4.media.session;

public final class a {
}
