// Stand-in for androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest (k1.g).
package k1;

public final class g {
}
