/*
 * Parcelable pair of a name and a long version, with value equality over both fields.
 */
package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A named service feature and its version.
 */
public final class ResponseItem implements Parcelable {
    public static final Parcelable.Creator<ResponseItem> CREATOR = new Parcelable.Creator<ResponseItem>() {
        @Override
        public ResponseItem createFromParcel(Parcel parcel) {
            // Reads the string, then the long, in the same order writeToParcel writes them;
            // changing one order without the other corrupts every read.
            return new ResponseItem(parcel.readString(), parcel.readLong());
        }

        @Override
        public ResponseItem[] newArray(int size) {
            return new ResponseItem[size];
        }
    };
    public final String name;
    public final long version;

    public ResponseItem(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals lets two items with null names compare equal; hashCode hashes the same
        // two fields, so equal items share a hash.
        return other instanceof ResponseItem && Objects.equals(name, ((ResponseItem) other).name) && version == ((ResponseItem) other).version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeLong(version);
    }
}
