package com.elronor.app.quick;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.elronor.app.MainActivity;
import com.elronor.app.R;
import com.elronor.app.bridge.BridgeAction;
import com.elronor.app.bridge.TetherResultHandler;

import app.widget.TunnelLauncher;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;

// The Quick Settings tile — the one-tap VPN toggle in the pull-down panel.
// A tap is handed to TunnelLauncher; the tile's face is read off TunnelStatusHub.
public final class VpnTileService extends TileService {

  public static final int NONE = 0;

  // The tunnel state the tile last rendered.
  public volatile TunnelState state;

  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  // A live observer of TunnelStatusHub, registered for exactly the time the tile is on screen.
  public final TetherResultHandler stateListener = new TetherResultHandler(3, this);

  // Opens the app from the tile and collapses the panel. API 34+ takes a PendingIntent here.
  public static void openApp(VpnTileService service) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      service.startActivityAndCollapse(TunnelLauncher.launchIntent(service));
      return;
    }
    // Below API 34 a plain Intent is passed; NEW_TASK is needed because a service has no task of
    // its own.
    service.startActivityAndCollapse(
        new Intent(service, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public void updateTile() {
    Tile tile = getQsTile();
    // getQsTile() can return null while the tile is not bound; nothing is rendered then.
    if (tile == null) return;

    // Records the hub's state before rendering, so `state` always holds the state this tile last
    // drew.
    final TunnelState st = state = TunnelStatusHub.current.state;
    // Active or inactive comes from TunnelLauncher.isActive(), not from st; only the subtitle follows
    // the hub's state.
    tile.setState(TunnelLauncher.isActive() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
    tile.setLabel(getString(R.string.quick_tile_label));
    tile.setIcon(Icon.createWithResource(this, R.drawable.ic_tile_mark));
    // setSubtitle exists only from API 29, so older devices show the label alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // The subtitle follows the state's position in TunnelState.
      int ordinal = st.ordinal();
      String sub;
      // Matched by ordinal, so reordering TunnelState's constants changes which subtitle each
      // state gets.
      if (ordinal == 2) {
        String name = getApplicationContext()
            .getSharedPreferences("ct_last_tunnel", Context.MODE_PRIVATE)
            .getString("serverName", null);
        // A missing or empty saved server name falls back to the plain "on" string.
        sub = (name != null && !name.isEmpty()) ? name : getString(R.string.quick_status_on);
      } else if (ordinal == 1) {
        sub = getString(R.string.quick_status_connecting);
      } else if (ordinal == 3) {
        sub = getString(R.string.quick_status_stopping);
      } else if (ordinal == 5) {
        sub = getString(R.string.quick_status_reconnecting);
      } else {
        sub = getString(R.string.quick_status_off);
      }
      tile.setSubtitle(sub);
    }
    tile.updateTile();
  }

  @Override
  public void onClick() {
    super.onClick();
    TunnelLauncher.toggle(this, new BridgeAction(3, this));
    // Redraws at once from the current state; later changes reach the tile only while
    // stateListener is registered.
    updateTile();
  }

  @Override
  public void onStartListening() {
    super.onStartListening();
    TunnelStatusHub.observers.add(stateListener);
    // The redraw after registering catches any change made while the panel was closed and nothing
    // was listening.
    updateTile();
  }

  @Override
  public void onStopListening() {
    // Unobserve while the panel is closed.
    TunnelStatusHub.observers.remove(stateListener);
    super.onStopListening();
  }
}
