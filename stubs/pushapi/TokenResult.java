// Stand-in for the firebase_core Pigeon PigeonFirebaseOptions (pushapi.TokenResult).
package pushapi;

public final class TokenResult {
}
