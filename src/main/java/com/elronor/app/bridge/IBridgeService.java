/*
 * Binder contract between the app and the host: seven calls numbered 0 to 6 from
 * FIRST_CALL_TRANSACTION, in the order the methods are declared. Stub.asInterface returns the
 * object itself when the binder is local and otherwise wraps it in Proxy. Proxy writes the
 * interface token and at most one long, sends the transaction, and reads one String or int back.
 * The numbering and argument layout in Proxy and onTransact must stay identical, because besides
 * the descriptor nothing checks that the two sides agree.
 */
package com.elronor.app.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The bridge host's interface, served from the shell-run host process (BridgeHost) and called by the app.
 * Some names do not say what the host does: getLastError stops tethering, setTimeoutMillis pins the VPN
 * network handle, and setEnabled retires the host (true restores the ADB settings from before the launch).
 */
public interface IBridgeService extends IInterface {
    String getState() throws RemoteException;

    String getClientsJson() throws RemoteException;

    String startTether(long network) throws RemoteException;

    String getLastError() throws RemoteException;

    void setTimeoutMillis(long network) throws RemoteException;

    int getContractVersion() throws RemoteException;

    void setEnabled(boolean restore) throws RemoteException;

    /** Binder side in the host and the client proxy in the app, as aidl writes them. */
    abstract class Stub extends Binder implements IBridgeService {
        /**
         * Written first in every request and checked by enforceInterface, so both sides have to
         * use this exact string.
         */
        public static final String DESCRIPTOR = "com.elronor.app.bridge.IBridgeService";

        public Stub() {
            // attachInterface lets queryLocalInterface find this object, so callers in the same
            // process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBridgeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local interface that is not an IBridgeService still gets a Proxy around the
            // binder.
            return local instanceof IBridgeService ? (IBridgeService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the seven calls go to Binder's own handling, which covers the
            // framework's built-in transactions.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 6) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: reply.writeString(getState()); break;
                case 1: reply.writeString(getClientsJson()); break;
                case 2: reply.writeString(startTether(data.readLong())); break;
                case 3: reply.writeString(getLastError()); break;
                case 4: setTimeoutMillis(data.readLong()); break;
                case 5: reply.writeInt(getContractVersion()); break;
                // Any code not matched above (only 6 can reach here) is setEnabled; the flag
                // travels as a long, and any nonzero value means true, matching the proxy's 1 or
                // 0.
                default: setEnabled(data.readLong() != 0); break;
            }
            return true;
        }

        static final class Proxy implements IBridgeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Sends call number n with an optional long argument and returns the reply for reading.
            private Parcel call(int n, Long argument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (argument != null) {
                        data.writeLong(argument);
                    }
                    // Flags 0 makes the call synchronous, so the caller blocks until the host
                    // replies.
                    remote.transact(FIRST_CALL_TRANSACTION + n, data, reply, 0);
                    // readException rethrows an exception that the remote side recorded at the
                    // head of the reply.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    // On failure the reply is recycled here; on success it goes to the caller, who
                    // has to recycle it.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled whether the call succeeded or failed.
                    data.recycle();
                }
            }

            private String text(int n, Long argument) throws RemoteException {
                Parcel reply = call(n, argument);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override public String getState() throws RemoteException { return text(0, null); }

            @Override public String getClientsJson() throws RemoteException { return text(1, null); }

            @Override public String startTether(long network) throws RemoteException { return text(2, network); }

            @Override public String getLastError() throws RemoteException { return text(3, null); }

            /**
             * Calls with no result still read the reply header inside call, so a remote exception
             * surfaces before the reply is recycled.
             */
            @Override public void setTimeoutMillis(long network) throws RemoteException { call(4, network).recycle(); }

            @Override
            public int getContractVersion() throws RemoteException {
                Parcel reply = call(5, null);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * true is sent as 1 and false as 0.
             */
            @Override public void setEnabled(boolean restore) throws RemoteException { call(6, restore ? 1L : 0L).recycle(); }
        }
    }
}
