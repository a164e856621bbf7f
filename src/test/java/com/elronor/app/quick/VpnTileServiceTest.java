/*
 * Robolectric tests for VpnTileService, the Quick Settings tile. It must render TunnelStatusHub's
 * state and the serverName saved in ct_last_tunnel, follow the hub only between onStartListening
 * and onStopListening, and on a click stop, start or open the app. Hub updates reach the tile
 * through the main looper, so the tests idle that looper before reading the tile. tearDown removes
 * the tile's listener from the static observers list, because a test that fails before
 * onStopListening would leave it registered for later tests.
 */
package com.elronor.app.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import app.tunnel.TunnelState;
import app.tunnel.TunnelStatusHub;

import com.elronor.app.MainActivity;
import com.elronor.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnTileServiceTest {
    private Application ctx;
    private VpnTileService tile;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TunnelStatusHub.INSTANCE.reset();
        tile = Robolectric.setupService(VpnTileService.class);
    }

    @After
    public void tearDown() {
        TunnelStatusHub.observers.remove(tile.stateListener);
    }

    /** the tile renders the hub's state, follows it while listening and stops when the panel closes. */
    @Test
    public void tileFollowsHubWhileListening() {
        // The subtitle shows this saved name only while the tunnel runs; while inactive it shows
        // quick_status_off instead.
        ctx.getSharedPreferences("ct_last_tunnel", 0).edit().putString("serverName", "Frankfurt").commit();
        tile.onStartListening();
        Tile t = tile.getQsTile();
        assertEquals(ctx.getString(R.string.quick_tile_label), t.getLabel());
        // setUp reset the hub to its idle state, which the tile must render as STATE_INACTIVE.
        assertEquals(Tile.STATE_INACTIVE, t.getState());
        assertEquals(ctx.getString(R.string.quick_status_off), t.getSubtitle());
        assertTrue(TunnelStatusHub.observers.contains(tile.stateListener));

        TunnelStatusHub.INSTANCE.updateState(TunnelState.RUNNING, null);
        // The tile applies hub updates through the main looper, so its state only changes once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tile.STATE_ACTIVE, t.getState());
        assertEquals("Frankfurt", t.getSubtitle());

        // With the listener removed, the STOPPING update never reaches the tile, which keeps the
        // RUNNING subtitle.
        tile.onStopListening();
        assertFalse(TunnelStatusHub.observers.contains(tile.stateListener));
        TunnelStatusHub.INSTANCE.updateState(TunnelState.STOPPING, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Frankfurt", t.getSubtitle());
    }

    /** a click stops a running tunnel, starts the saved one with consent, otherwise opens the app. */
    @Test
    public void clickTogglesOrOpensApp() {
        TunnelStatusHub.INSTANCE.updateState(TunnelState.RUNNING, null);
        tile.onClick();
        // A click while RUNNING sends STOP to the VPN service rather than opening anything.
        assertEquals("com.elronor.app.vpn.STOP", shadowOf(ctx).getNextStartedService().getAction());

        TunnelStatusHub.INSTANCE.updateState(TunnelState.IDLE, null);
        tile.onClick();
        Intent open = shadowOf(ctx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // After the open-app path the tile must still read STATE_INACTIVE.
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // Consent given (null prepare result) plus a saved blob is the only case where a click
        // starts the tunnel.
        ShadowVpnService.setPrepareResult(null);
        ctx.getSharedPreferences("ct_last_tunnel", 0).edit().putString("blob", "{}").putString("serverName", "Oslo").commit();
        tile.onClick();
        Intent start = shadowOf(ctx).getNextStartedService();
        assertEquals("com.elronor.app.vpn.START", start.getAction());
        // The serverName saved in ct_last_tunnel is copied into the START intent as an extra.
        assertEquals("Oslo", start.getStringExtra("serverName"));
    }
}
