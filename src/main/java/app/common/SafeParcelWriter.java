/*
 * Writes safe-parcel fields into a Parcel. A variable-size field calls beginObjectHeader, writes
 * its payload, then calls endObjectHeader with the returned position, which goes back and patches
 * the size slot; each pair must use the same start or the size lands in the wrong place.
 */
package app.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Safe-parcel writer: each field is a header (0xFFFF0000|id followed by its size, or size<<16|id) and
 * its payload; null fields are left out.
 */
public final class SafeParcelWriter {
    private SafeParcelWriter() {
    }

    /**
     * Returns the position just after the zero size placeholder; endObjectHeader relies on that
     * placeholder being the 4 bytes before it.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void endObjectHeader(Parcel parcel, int start) {
        // Example: header at 100, placeholder at 104, start 108; a 20-byte payload ends at 128, so
        // 20 is written at 104 and the position returns to 128.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int size) {
        // Writes only the header of a fixed-size field; the caller writes a payload of that size
        // right after it.
        parcel.writeInt((size << 16) | id);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeBundle(bundle);
            endObjectHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            endObjectHeader(parcel, start);
        }
    }

    public static void writeTypedArray(Parcel parcel, int id, Parcelable[] values, int flags) {
        if (values != null) {
            int start = beginObjectHeader(parcel, id);
            // The element count comes first, then for each element either a 0 for null or a size
            // slot followed by its payload.
            parcel.writeInt(values.length);
            for (Parcelable value : values) {
                if (value == null) {
                    parcel.writeInt(0);
                } else {
                    // A placeholder that becomes the item's size: nonzero, as Parcel.createTypedArray expects.
                    parcel.writeInt(1);
                    int itemStart = parcel.dataPosition();
                    value.writeToParcel(parcel, flags);
                    endObjectHeader(parcel, itemStart);
                }
            }
            endObjectHeader(parcel, start);
        }
    }
}
