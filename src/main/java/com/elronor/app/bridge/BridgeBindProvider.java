/*
 * Accepts a binder through ContentProvider.call and installs it as BridgeConnection's binder and
 * service, then wakes whoever waits: the bind latch and the connect listeners. It answers
 * Bundle.EMPTY for an accepted or already-held binder and null for a refusal.
 */
package com.elronor.app.bridge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import kotlin.jvm.functions.Function0;

/** Where the bridge host binds: takes its binder when the token matches the one saved for the launch. */
public final class BridgeBindProvider extends ContentProvider {
    @Override
    public Bundle call(String method, String token, Bundle extras) {
        Context context = getContext();
        IBinder binder = extras != null ? extras.getBinder("binder") : null;
        String expected = context.getSharedPreferences("ct_bridge", Context.MODE_PRIVATE).getString("bridge_token", null);
        // Refused: any method but "bind", a missing binder, no saved token, or a token that
        // differs from it.
        if (!"bind".equals(method) || binder == null || expected == null || !expected.equals(token)) {
            return null;
        }
        // BridgeConnection.class is the lock, so two binds cannot interleave their field writes.
        synchronized (BridgeConnection.class) {
            if (binder == BridgeConnection.binder) {
                // The same binder again returns success without relinking or rerunning the
                // listeners.
                return Bundle.EMPTY;
            }
            BridgeConnection.binder = binder;
            BridgeConnection.service = IBridgeService.Stub.asInterface(binder);
            try {
                // linkToDeath throws RemoteException when the binder is already dead; the fields
                // just set are then undone through unlinkBinder and the bind is refused.
                binder.linkToDeath(BridgeConnection.deathRecipient, 0);
            } catch (RemoteException dead) {
                BridgeConnection.unlinkBinder();
                return null;
            }
            BridgeConnection.token = token;
        }
        // A cold app process has no launcher yet; it registers the connect listeners.
        BridgeLauncher.get(context);
        // The latch and the listeners run after the lock is released, on the thread that called
        // the provider.
        if (BridgeConnection.bindLatch != null) {
            BridgeConnection.bindLatch.countDown();
        }
        for (Object listener : BridgeConnection.connectListeners) {
            ((Function0) listener).invoke();
        }
        return Bundle.EMPTY;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served: queries and types return null, and changes report 0 rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
