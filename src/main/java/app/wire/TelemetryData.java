/*
 * Parcelable carrying one int version; writeToParcel writes just that int, and describeContents
 * reports no file descriptors.
 */
package app.wire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Telemetry data sent to the client telemetry service: the configuration version it was logged under.
 */
public final class TelemetryData implements Parcelable {
    public final int version;

    public TelemetryData(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.version);
    }
}
