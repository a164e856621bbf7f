/*
 * Parcelable response that holds extras, response items, a status code and connection info,
 * written as one framed object with fields numbered 1 to 4.
 */
package app.wire;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.connection.ResponseItem;

import app.common.SafeParcelWriter;

import app.parcel.ParcelBase;

public final class ResponseParcel extends ParcelBase {
    public static final Parcelable.Creator<ResponseParcel> CREATOR = new android.support.v4.media.a(20);
    public Bundle extras;
    public ConnectionInfo connectionInfo;
    public ResponseItem[] items;
    public int statusCode;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeBundle(parcel, 1, this.extras);
        SafeParcelWriter.writeTypedArray(parcel, 2, this.items, i);
        // The status int is written by hand right after the call that tags field 3, so those two
        // lines must stay together and in this order.
        int status = this.statusCode;
        SafeParcelWriter.writeInt(parcel, 3, 4);
        parcel.writeInt(status);
        SafeParcelWriter.writeParcelable(parcel, 4, this.connectionInfo, i);
        SafeParcelWriter.endObjectHeader(parcel, header);
    }
}
