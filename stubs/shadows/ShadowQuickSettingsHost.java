// Stand-in for the Quick Settings host (IQSService) behind TileService.startActivityAndCollapse(PendingIntent), which Robolectric lacks: it sends the PendingIntent as the host does.
package shadows;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTileService;

@Implements(TileService.class)
public class ShadowQuickSettingsHost extends ShadowTileService {
    @Implementation(minSdk = 34)
    protected void startActivityAndCollapse(PendingIntent pendingIntent) {
        try {
            // Only sends the intent; the real host also collapses the Quick Settings panel.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
