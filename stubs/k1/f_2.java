// Stand-in for androidx.privacysandbox.ads.adservices.measurement.SourceRegistrationRequest (k1.f_2).
package k1;

public final class f_2 {
}
