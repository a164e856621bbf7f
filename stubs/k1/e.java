// Stand-in for androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest (k1.e).
package k1;

public final class e {
}
