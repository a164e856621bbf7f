// Stand-in for androidx.privacysandbox.ads.adservices.measurement.MeasurementManager (n3.a), a host API.
package n3;

import android.net.Uri;
import android.view.InputEvent;

public abstract class a {
    public abstract void registerTrigger(Uri trigger);

    public abstract void registerSource(Uri attributionSource, InputEvent inputEvent);

    public abstract int getMeasurementApiStatus();
}
