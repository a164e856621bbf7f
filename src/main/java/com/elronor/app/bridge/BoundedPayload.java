/*
 * Pairs a type byte with a copy of input bytes held in a fixed 8191-byte buffer.
 */
package com.elronor.app.bridge;

public final class BoundedPayload {
    public final byte[] data;
    public final byte type;

    public BoundedPayload(byte type, byte[] bytes) {
        bytes.getClass();
        int length = bytes.length;
        // Fixed-size buffer; longer input is cut off
        int copyLength = length <= 8191 ? length : 8191;
        // A 10-byte input leaves bytes 10 through 8190 zero, so data.length never tells the input
        // length.
        byte[] buffer = new byte[8191];
        this.type = type;
        this.data = buffer;
        System.arraycopy(bytes, 0, buffer, 0, copyLength);
    }
}
