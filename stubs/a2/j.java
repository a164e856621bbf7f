// Stand-in for com.google.android.gms.common.internal.ClientSettings (a2.j).
package a2;

/**
 * Has no members here, unlike ClientSettings, which carries the account and requested scopes.
 */
public final class j {
}
