/*
 * Quick Settings tile driven by the shared BridgeLauncher. Listening asks for status, and a click
 * chains requests: status first, then either stop, or bring the bridge up and then start
 * tethering.
 */
package com.elronor.app.bridge;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import java.util.Map;
import kotlin.Unit;

/** Quick Settings tile for VPN sharing over the hotspot: shows whether it runs, and a click starts or stops it. */
public class HotspotTileService extends TileService {
    public static final int DEFAULT_STATE = Tile.STATE_INACTIVE;

    @Override
    public void onStartListening() {
        BridgeLauncher.get(this).status(status -> show(Boolean.TRUE.equals(((Map) status).get("running"))));
    }

    @Override
    public void onClick() {
        BridgeLauncher launcher = BridgeLauncher.get(this);
        launcher.status(status -> {
            if (Boolean.TRUE.equals(((Map) status).get("running"))) {
                // After a stop the tile shows off, whatever the reply says.
                launcher.stopTether(reply -> show(false));
            } else {
                launcher.ensureUp(up -> {
                    // Tethering starts only when the reply has "up" true, and the tile turns on
                    // only when the start reply has "ok" true; otherwise the tile is left as it
                    // was.
                    if (Boolean.TRUE.equals(((Map) up).get("up"))) {
                        launcher.startTether(reply -> show(Boolean.TRUE.equals(((Map) reply).get("ok"))));
                    }
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
    }

    private Object show(boolean on) {
        Tile tile = getQsTile();
        // getQsTile can be null, and then nothing is updated.
        if (tile != null) {
            tile.setState(on ? Tile.STATE_ACTIVE : DEFAULT_STATE);
            tile.updateTile();
        }
        return Unit.INSTANCE;
    }
}
