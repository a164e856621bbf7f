// Stand-in for androidx.privacysandbox.ads.adservices.measurement.DeletionRequest (k1.a).
package k1;

public final class a {
}
