// Stand-in for an R8-merged Parcelable.Creator (android.support.v4.media.a); kind 20 reads a safe-parcel ResponseParcel.
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;
import app.connection.ResponseItem;
import app.wire.ConnectionInfo;
import app.wire.ResponseParcel;

public final class a implements Parcelable.Creator {
    /**
     * kind is ignored here, and every instance reads a ResponseParcel.
     */
    public a(int kind) {
    }

    /** A field's size: in the next int for a long header, else in the header's high half. */
    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF) != 20293) {
            // Throws IllegalArgumentException on a bad header, where the safe-parcel reader throws
            // its own ParseException.
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = size(parcel, header) + parcel.dataPosition();
        ResponseParcel result = new ResponseParcel();
        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            int next = size(parcel, field) + parcel.dataPosition();
            switch (field & 0xFFFF) {
                case 1:
                    result.extras = parcel.readBundle(getClass().getClassLoader());
                    break;
                case 2:
                    result.items = parcel.createTypedArray(ResponseItem.CREATOR);
                    break;
                case 3:
                    result.statusCode = parcel.readInt();
                    break;
                case 4:
                    result.connectionInfo = ConnectionInfo.CREATOR.createFromParcel(parcel);
                    break;
                default:
                    break;
            }
            parcel.setDataPosition(next);
        }
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        return new ResponseParcel[size];
    }
}
