/*
 * Supplies describeContents as 0, meaning no file descriptors, for every subclass.
 */
package app.parcel;

import android.os.Parcelable;

/**
 * Base of the safe-parcelable types: subclasses write their fields with SafeParcelWriter.
 */
public abstract class ParcelBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
