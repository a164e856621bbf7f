// Stand-in for the firebase_core Pigeon PigeonInitializeResponse (pushapi.TokenInfo).
package pushapi;

public final class TokenInfo {
}
