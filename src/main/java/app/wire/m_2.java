package app.wire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Telemetry data sent to the client telemetry service: the configuration version it was logged under.
 */
public final class m_2 implements Parcelable {
    public final int version;

    public m_2(int version) {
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
