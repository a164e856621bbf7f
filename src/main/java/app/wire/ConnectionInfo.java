/*
 * Parcelable value holding a single int limit; it is compared and hashed by that int.
 */
package app.wire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection telemetry configuration: how many method invocations a connection may log.
 */
public final class ConnectionInfo implements Parcelable {
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new Parcelable.Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel parcel) {
            // Reads back the single int that writeToParcel writes; the two must stay in step.
            return new ConnectionInfo(parcel.readInt());
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };
    public final int maxMethodInvocationsLogged;

    public ConnectionInfo(int maxMethodInvocationsLogged) {
        this.maxMethodInvocationsLogged = maxMethodInvocationsLogged;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConnectionInfo && ((ConnectionInfo) other).maxMethodInvocationsLogged == maxMethodInvocationsLogged;
    }

    @Override
    public int hashCode() {
        // The int itself is the hash, consistent with equals comparing only that field.
        return maxMethodInvocationsLogged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(maxMethodInvocationsLogged);
    }
}
