// Stand-in for a binder proxy to another process (BinderProxy): calls go through transact, and the
// process's exit makes it dead and notifies death recipients, which a local Binder never does.
package adbd;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RemoteBinder implements IBinder {
    public volatile IBinder target;
    private volatile boolean alive = true;
    private final List<DeathRecipient> recipients = new CopyOnWriteArrayList<>();

    /** The process's binder as seen from outside it. */
    public IBinder wrap(IBinder binder) {
        this.target = binder;
        return this;
    }

    /** The process exits. */
    public void kill() {
        alive = false;
        for (DeathRecipient recipient : recipients) {
            if (recipients.remove(recipient)) {
                // binderDied runs at once on the thread that called kill, where the platform
                // delivers it on a binder thread.
                recipient.binderDied();
            }
        }
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        check();
        return target.getInterfaceDescriptor();
    }

    @Override
    public boolean pingBinder() {
        return alive;
    }

    @Override
    public boolean isBinderAlive() {
        return alive;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        check();
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        check();
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args, ShellCallback callback,
            ResultReceiver resultReceiver) throws RemoteException {
        check();
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        check();
        data.setDataPosition(0);
        boolean handled = target.transact(code, data, reply, flags);
        if (reply != null) {
            reply.setDataPosition(0);
        }
        return handled;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        check();
        recipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        // Returns false for a recipient that was never linked, where the platform throws
        // NoSuchElementException.
        return recipients.remove(recipient);
    }

    private void check() throws DeadObjectException {
        if (!alive) {
            throw new DeadObjectException();
        }
    }
}
